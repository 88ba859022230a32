/*
 * Opens the week 3 match info from the match centre and checks both line-ups, with 11 starters in
 * the starting list. It then ages each file in the DataCache folder by an hour and reopens the
 * match info. Once a cache file is rewritten, the starting list must still hold 11 rows, so the
 * fresh copy replaces the cached one rather than adding to it.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchInfoTest {

    @Test
    public void matchInfoShowsBothLineUpsOnceEvenWhenACachedCopyIsRefreshed() {
        // matchCentre is called as a click handler with no view.
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made").matchCentre(null);
        MatchCentreActivity mc = StandIn.follow(MatchCentreActivity.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(mc, "Gameweek 4"), 10000));
        mc.findViewById(R.id.btn_res_fix_prev).performClick();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(mc, "FT"), 10000));
        StandIn.click(mc, "Match info");
        MatchInfoActivity info = StandIn.follow(MatchInfoActivity.class);
        LinearLayout starting = info.findViewById(R.id.layout_match_info_starting_list);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(info, "Garner"), 10000));
        assertTrue(StandIn.shows(info, "Ashford Rovers"));
        info.findViewById(R.id.btn_match_info_away_team).performClick();
        assertTrue(StandIn.shows(info, "Sutton"));
        // After switching to the away team, the same starting list holds 11 rows, not 22.
        assertEquals(11, starting.getChildCount());
        StandIn.capture(info, "match_info");

        // the user comes back later: the cached copy shows at once, then the fresh one replaces it
        File cache = new File(TeamSteps.app.getFilesDir(), "DataCache");
        // One hour before now; any file written after this point has a later lastModified.
        long old = System.currentTimeMillis() - 3600000;
        // The first visit must have created the folder; listFiles gives null otherwise, and the
        // loop would throw.
        for (File f : cache.listFiles()) {
            f.setLastModified(old);
        }
        info.finish();
        StandIn.click(mc, "Match info");
        MatchInfoActivity again = StandIn.follow(MatchInfoActivity.class);
        // Passes once any cache file has been written after the ageing, which shows the fresh copy
        // was fetched.
        assertTrue(StandIn.waitFor(() -> Arrays.stream(cache.listFiles()).anyMatch(f -> f.lastModified() > old), 10000));
        // The condition is never true, so this always waits 500 ms, letting the fresh copy be
        // drawn before the rows are counted.
        StandIn.waitFor(() -> false, 500);
        assertEquals(11, ((LinearLayout) again.findViewById(R.id.layout_match_info_starting_list)).getChildCount());
    }
}
