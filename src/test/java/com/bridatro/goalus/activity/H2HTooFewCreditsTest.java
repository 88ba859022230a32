/*
 * Checks that a head-to-head challenge with too few credits leads to the credit store. Manager 103
 * signs in through H2HSteps.signIn, opens the team summary of team 501 and taps Challenge. The
 * challenge screen is built from the intent that StandIn.nextStarted returns. After the first
 * gameweek, "Nothing" and a 10-credit stake are chosen and confirmed, a dialog starting "You need
 * 10 credits" must show, and its OK button must start StoreCreditsActivity.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class H2HTooFewCreditsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tooFewCreditsOffersTheStore() throws Exception {
        H2HSteps.signIn("kofi.mensah@example.com", "103", 503);
        // Static state, set before the activity is built because setup runs its creation at once.
        // 501 is not the manager's own team 503, which the sign-in step checked.
        FiTState.ID_TEAM_SELECTED = 501;
        Activity team = Robolectric.buildActivity(ITeamSummaryPlayersTransfersH2HActivity.class).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(team, "Taylor Made"), 10000));
        StandIn.click(team, "Challenge");

        Activity ch = Robolectric.buildActivity(ChallengeITeamActivity.class, StandIn.nextStarted(app)).setup().get();
        ViewGroup weeks = ch.findViewById(R.id.gameweeks_container);
        // The gameweek list fills later, so this waits up to 10 s for a child; without the wait,
        // getChildAt(0) below would be null.
        assertTrue(StandIn.waitFor(() -> weeks.getChildCount() > 0, 10000));
        weeks.getChildAt(0).performClick();
        StandIn.click(ch, "Nothing");
        StandIn.click(ch, "10 credits");
        StandIn.click(ch, "Confirm");
        // dialogText gives "" while no dialog shows, so this keeps polling until the dialog
        // appears with its text.
        assertTrue(StandIn.waitFor(() -> H2HSteps.dialogText().startsWith("You need 10 credits"), 10000));
        H2HSteps.dialogOk();
        // The intent started by the dialog's OK button must name the store activity.
        assertEquals(StoreCreditsActivity.class.getName(), StandIn.nextStarted(app).getComponent().getClassName());
    }
}
