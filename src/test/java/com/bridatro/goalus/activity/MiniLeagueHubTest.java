/*
 * Works as user 101 from the home screen's mini-league button. The hub shows the league in 2nd
 * place, and a broadcast is sent by feeding a comment result straight back to the hub. The weekly
 * standings are opened and switched to the month. Last, a team is removed by long press, and the
 * list must shrink to two rows.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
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

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniLeagueHubTest {

    @Test
    public void theChairmanBroadcastsReadsStandingsByPeriodAndRemovesATeam() {
        StandIn.signIn("sam.taylor@example.com", "101");
        Robolectric.buildActivity(SplashActivity.class).setup();
        FiTHomeScreen home = StandIn.follow(FiTHomeScreen.class);
        // The wait's result is not asserted, so a missing button fails on the click below instead.
        StandIn.waitFor(() -> home.getWindow().getDecorView().findViewWithTag(FiTHomeScreen.HomeBtns.EMinileagueButton) != null, 10000);
        home.getWindow().getDecorView().findViewWithTag(FiTHomeScreen.HomeBtns.EMinileagueButton).performClick();
        MinileagueSummaryActivity hub = StandIn.follow(MinileagueSummaryActivity.class);
        assertTrue(StandIn.waitShows(hub, "Friday Five-a-side"));
        assertTrue(StandIn.shows(hub, "2nd"));
        StandIn.capture(hub, "ml_hub");

        // broadcast is called as a click handler with a null view. The comment screen it starts
        // for a result is answered directly with RESULT_OK and the text under COMMENT_KEY, without
        // building CommentActivity.
        hub.broadcast(null);
        Intent comment = shadowOf(hub).getNextStartedActivityForResult().intent;
        shadowOf(hub).receiveResult(comment, Activity.RESULT_OK, new Intent().putExtra(CommentActivity.COMMENT_KEY, "Deadline is Friday"));
        StandIn.okDialog("Your message has been sent to Friday Five-a-side");

        View week = LeagueSteps.row(hub.findViewById(R.id.linear_ml_standings), "This week");
        week.performClick();
        MiniLeagueActivity league = StandIn.follow(MiniLeagueActivity.class);
        ListView list = league.findViewById(R.id.miniLeagueStandingsListView);
        // The weekly row is found by its points, 52, and must belong to the expected team.
        assertTrue(StandIn.shows(LeagueSteps.row(list, "52"), "Ruiz Rockets"));
        // After these two calls, the same team's row must show its month total of 156 instead of
        // 52.
        league.viewMini(null);
        league.selectMonth(null);
        assertTrue(StandIn.shows(LeagueSteps.row(list, "156"), "Ruiz Rockets"));
        StandIn.capture(league, "ml_standings");

        View kofi = LeagueSteps.row(list, "Mensah Magic");
        // The position is worked out from the row's view, because where the row sits in the list
        // is not fixed.
        list.getOnItemLongClickListener().onItemLongClick(list, kofi, list.getPositionForView(kofi), 0);
        StandIn.alert("delete this team").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A second alert must confirm the removal before the list is checked.
        StandIn.alert("The team has been removed");
        // Three rows become two once the removed team is gone.
        assertTrue(StandIn.waitFor(() -> list.getCount() == 2, 10000));
        assertFalse(StandIn.shows(list, "Mensah Magic"));
    }
}
