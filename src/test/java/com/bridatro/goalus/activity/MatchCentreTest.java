/*
 * Walks the match centre from the home screen. Week 4 shows a match in play at 67 minutes, and its
 * match info is opened. The previous week's full-time results load while the screen is paused and
 * resumed. A month choice leads to gameweek 1, and a pull-to-refresh must end. followC keeps the
 * ActivityController so the test can pause and resume the activity.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchCentreTest {

    @Test
    public void theMatchCentreShowsTheWeeksFixturesAndResultsWeekByWeek() {
        FiTHomeScreen home = TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made");
        // Home buttons are found by their HomeBtns tag. The wait's result is not asserted, so a
        // missing button fails on the click below instead.
        StandIn.waitFor(() -> home.getWindow().getDecorView().findViewWithTag(FiTHomeScreen.HomeBtns.EMatchCentreButton) != null, 10000);
        home.getWindow().getDecorView().findViewWithTag(FiTHomeScreen.HomeBtns.EMatchCentreButton).performClick();
        ActivityController<MatchCentreActivity> c = StandIn.followC(MatchCentreActivity.class);
        MatchCentreActivity mc = c.get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(mc, "Glenbury Albion"), 10000));
        assertTrue(StandIn.shows(mc, "67"));
        StandIn.capture(mc, "match_centre_week4");
        // the match in play (Eastwick Wanderers 1 - 0 Ashford Rovers, 67 minutes) opens with its match time
        StandIn.click(mc, "Match info");
        MatchInfoActivity live = StandIn.follow(MatchInfoActivity.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(live, "67"), 20000));
        StandIn.capture(live, "match_info_live");
        // Steps back one week, from week 4 to week 3.
        mc.findViewById(R.id.btn_res_fix_prev).performClick();
        // the screen is paused (an interstitial, a call) before week 3 arrives; it shows once back
        c.pause();
        // The condition is never true, so this waits the full second while paused, giving the week
        // 3 reply time to arrive before resume.
        StandIn.waitFor(() -> false, 1000);
        c.resume();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(mc, "FT"), 10000));
        StandIn.capture(mc, "match_centre_week3");
        StandIn.click(mc, "Nov");
        assertTrue(StandIn.waitFor(() -> StandIn.shows(mc, "Gameweek 1") && StandIn.shows(mc, "Harrowgate FC"), 10000));
        SwipeRefreshLayout refresh = mc.findViewById(R.id.matchCentreRefreshLayout);
        // Refreshing is set by hand, as a swipe would set it, before onRefresh is called. The wait
        // below passes only once the activity clears the indicator.
        refresh.setRefreshing(true);
        mc.onRefresh();
        assertTrue(StandIn.waitFor(() -> !refresh.isRefreshing(), 10000));
        assertTrue(StandIn.shows(mc, "Ashford Rovers"));
    }
}
