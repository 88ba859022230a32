/*
 * Walks a manager through credit competitions. The manager enters a monthly competition and pays
 * its fee, then the standings and prize dialog are checked. With the credits now gone, the manager
 * tries a weekly cup and is sent to the store, and the Upcoming and Previous tabs are checked
 * last. Two helpers share the flow: open taps a hub row and then a competition row, and dialog
 * polls the newest dialog for a text and returns its root view so that buttons inside it can be
 * clicked.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreditCompTest {

    /**
     * Both conditions are polled: a dialog must exist and its decor view must contain the text. A
     * latest dialog without that text does not pass, and the failure message names the missing
     * text.
     */
    private static View dialog(String text) {
        assertTrue("no dialog " + text, StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text), 10000));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static CreditCompetitionsActivity open(CompetitionActivity comps, String row, String comp) {
        LeagueSteps.row(comps.findViewById(R.id.linear_competitions), row).performClick();
        CreditCompetitionsActivity cc = StandIn.follow(CreditCompetitionsActivity.class);
        ListView list = cc.findViewById(android.R.id.list);
        View r = LeagueSteps.row(list, comp);
        // The row's real adapter position from getPositionForView is passed, so the list listener
        // sees the tapped competition rather than position 0.
        list.performItemClick(r, list.getPositionForView(r), 0);
        return cc;
    }

    @Test
    public void enteringPaysTheFeeAndTooFewCreditsLeadsToTheStore() {
        TeamSteps.home("ana.ruiz@example.com", "102", "Ruiz Rockets").comps(null);
        CompetitionActivity comps = StandIn.follow(CompetitionActivity.class);
        CreditCompetitionsActivity monthly = open(comps, "Monthly credit competitions", "Monthly Masters");
        StandIn.capture(monthly, "credit_comps");
        // The entry dialog is kept here so that the Enter now click targets it even after later
        // dialogs appear.
        Dialog entry = ShadowDialog.getLatestDialog();
        dialog("10 credits");
        StandIn.click(entry.getWindow().getDecorView(), "Enter now");
        // The confirmation text names the competition just entered, and the standings screen is
        // followed only after it shows.
        dialog("Your team has been entered into Monthly Masters");
        CreditCompStandingsActivity standings = StandIn.follow(CreditCompStandingsActivity.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(standings, "Ruiz Rockets"), 10000));
        StandIn.capture(standings, "credit_comp_standings");
        // prizes is called directly with a null View, like an onClick handler. Its dialog lists
        // prize places starting at 1st.
        standings.prizes(null);
        dialog("1st");
        StandIn.capture(standings, "credit_comp_prizes");

        // the fee left Ana with no credits: the weekly cup now asks her to buy some
        CreditCompetitionsActivity weekly = open(comps, "Weekly credit competitions", "Weekly Cash Cup");
        StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Enter now");
        // The weekly cup's 5-credit fee cannot be paid, so the app's own ok string is clicked and
        // must lead to the store screen checked next.
        StandIn.click(dialog("You need 5 credits"), weekly.getString(R.string.ok));
        Intent store = StandIn.nextStarted(TeamSteps.app);
        assertEquals(StoreCreditsActivity.class.getName(), store.getComponent().getClassName());

        StandIn.click(weekly, "Upcoming");
        assertTrue(StandIn.shows(weekly, "Next Week Cup"));
        StandIn.capture(weekly, "credit_comps_upcoming");
        // last week's cup, seeded with all three managers: Ana's 47 points were the week's best
        StandIn.click(weekly, "Previous");
        View last = LeagueSteps.row(weekly.findViewById(android.R.id.list), "Last Week Cup");
        // The position and spaces texts are read together: position 1, with 3/20 in spaces for the
        // cup that was seeded with three managers.
        assertEquals("1 3/20", StandIn.texts(last, R.id.text_cc_position, R.id.text_cc_spaces));
        StandIn.capture(weekly, "credit_comps_previous");
    }
}
