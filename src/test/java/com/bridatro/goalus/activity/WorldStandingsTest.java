/*
 * Drives the world standings screen from the competitions list. The weekly and overall tables each
 * load three rows with the expected leader on top. Tapping a row opens that team's head-to-head
 * summary and records its id. A second test holds back the server's reply until the screen is
 * paused, and checks that the rows still appear after resume.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.server.GameServer;

import java.lang.reflect.Field;

import org.robolectric.android.controller.ActivityController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldStandingsTest {

    @Test
    public void standingsRankByWeekAndOverallAndOpenATeam() {
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made").comps(null);
        CompetitionActivity comps = StandIn.follow(CompetitionActivity.class);
        LeagueSteps.row(comps.findViewById(R.id.linear_competitions), "Weekly Winner").performClick();
        WorldChampionshipActivity week = StandIn.follow(WorldChampionshipActivity.class);
        ListView list = week.findViewById(android.R.id.list);
        assertTrue(StandIn.waitFor(() -> list.getCount() == 3, 10000));
        // The condition never holds, so this only lets 300 ms pass, giving the list time to create
        // its child views before the first row is read.
        StandIn.waitFor(() -> false, 300);
        assertTrue(StandIn.shows(list.getChildAt(0), "Ruiz Rockets") && StandIn.shows(list.getChildAt(0), "52"));
        StandIn.capture(week, "standings_week");

        LeagueSteps.row(comps.findViewById(R.id.linear_competitions), "Overall").performClick();
        WorldChampionshipActivity overall = StandIn.follow(WorldChampionshipActivity.class);
        ListView all = overall.findViewById(android.R.id.list);
        assertTrue(StandIn.waitFor(() -> all.getCount() == 3, 10000));
        StandIn.waitFor(() -> false, 300);
        assertTrue(StandIn.shows(all.getChildAt(0), "Taylor Made") && StandIn.shows(all.getChildAt(0), "212"));
        // Tapping the third row must start the head-to-head summary and leave 503 in the shared
        // selected-team field.
        all.performItemClick(all.getChildAt(2), 2, 0);
        assertEquals(ITeamSummaryPlayersTransfersH2HActivity.class.getName(), StandIn.nextStarted(TeamSteps.app).getComponent().getClassName());
        assertEquals(503, FiTState.ID_TEAM_SELECTED);
    }

    @Test
    public void standingsLoadedWhileAwayShowOnReturn() throws Exception {
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made").comps(null);
        CompetitionActivity comps = StandIn.follow(CompetitionActivity.class);
        LeagueSteps.row(comps.findViewById(R.id.linear_competitions), "Weekly Winner").performClick();
        // The stand-in answers under the lock of its data; holding it keeps the reply back until
        // the screen is left.
        Field data = GameServer.class.getDeclaredField("data");
        // The private data field of GameServer is read by reflection to get the object the server
        // locks on.
        data.setAccessible(true);
        ActivityController<WorldChampionshipActivity> week;
        // pause is called inside the block so that it happens before any reply; leaving the block
        // lets the answer through to a paused screen.
        synchronized (data.get(StandIn.server())) {
            week = StandIn.followC(WorldChampionshipActivity.class);
            week.pause();
        }
        ListView list = week.get().findViewById(android.R.id.list);
        // Gives the released reply two seconds to reach the paused screen before the screen
        // resumes.
        StandIn.waitFor(() -> false, 2000);
        week.resume();
        // The three rows must appear after resume, which shows that data arriving while paused is
        // not lost.
        assertTrue(StandIn.waitFor(() -> list.getCount() == 3, 10000));
    }
}
