/*
 * The first test has user 101 add a new team through addUserTeam. The reply's "minileagues" array
 * goes to MinileaguesLastSeasonActivity, where one league is resumed into the share screen. With
 * IS_JOIN_TO_MINILEAGUE set, the view-leagues screen must then list only the league not resumed.
 * In the second test, user 102 leaves the current league after two confirmations. The league
 * screen must finish, and a newly started hub must show another league.
 */
package com.bridatro.goalus.activity;

import static com.bridatro.goalus.activity.LeagueSteps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniLeagueLeaveResumeTest {

    @Test
    public void aNewTeamResumesALeagueOfTheOldOne() throws Exception {
        String sid = StandIn.signIn("sam.taylor@example.com", "101");
        // the reply that ITeamDetailsActivity hands on after activating a new team
        JSONObject team = new JSONObject(StandIn.post("addUserTeam", "sessionid", sid, "teamname", "Taylor Made II",
                "badgeid", "4", "array", "[73,77,5,51,90,80,58,93,69,47,59]"));
        // Only the "minileagues" array is handed on, as text under the "json" extra.
        Intent next = new Intent(app, MinileaguesLastSeasonActivity.class).putExtra("json", team.getJSONArray("minileagues").toString());
        MinileaguesLastSeasonActivity last = StandIn.start(MinileaguesLastSeasonActivity.class, next);
        ListView list = last.getListView();
        // The returned row is unused; this waits for the list to load before the capture.
        LeagueSteps.row(list, "Friday Five-a-side");
        StandIn.capture(last, "ml_last_season");
        // The resume button sits inside the league's row, so it is found from that row.
        LeagueSteps.row(list, "Official Goalus League").findViewById(R.id.btn_lsml_resume).performClick();
        Share_ML_Activity share = StandIn.follow(Share_ML_Activity.class);
        assertTrue(StandIn.shows(share, "Official Goalus League"));

        // Static flag, set before the view-leagues screen is started, so it is in place when the
        // screen is created.
        FiTState.IS_JOIN_TO_MINILEAGUE = true;
        ViewMiniLeaguesActivity view = StandIn.start(ViewMiniLeaguesActivity.class);
        ListView lastSeason = view.findViewById(R.id.last_season_leagues_list);
        LeagueSteps.row(lastSeason, "Friday Five-a-side");
        // Exactly one last-season league is left, because the resumed one is no longer listed.
        assertEquals(1, lastSeason.getCount());
        assertFalse(StandIn.shows(lastSeason, "Official Goalus League"));
    }

    @Test
    public void aMemberLeavesTheCurrentLeague() {
        StandIn.signIn("ana.ruiz@example.com", "102");
        MinileagueSummaryActivity hub = StandIn.start(MinileagueSummaryActivity.class);
        assertTrue(StandIn.waitShows(hub, "Friday Five-a-side"));
        hub.viewMinileague(null);
        MiniLeagueActivity league = StandIn.follow(MiniLeagueActivity.class);
        assertTrue(StandIn.waitShows(league, "Ruiz Rockets"));
        league.findViewById(R.id.btn_mini_league_leave).performClick();
        // Two dialogs come in order: the leave confirmation, then the notice that the league was
        // left.
        StandIn.okDialog("Are you sure you want to leave this mini-league?");
        StandIn.okDialog("You have left Friday Five-a-side");
        assertTrue(league.isFinishing());

        // A newly started hub shows the league the manager is still in.
        hub = StandIn.start(MinileagueSummaryActivity.class);
        assertTrue(StandIn.waitShows(hub, "Official Goalus League"));
    }
}
