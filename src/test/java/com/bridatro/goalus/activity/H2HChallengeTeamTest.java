/*
 * Follows a head-to-head challenge from start to finish. The first team in the mini-league list is
 * opened, its players, transfers and H2H tabs are visited, and a challenge is built by picking a
 * week, a money wager and a credit wager. After the confirmation dialog the challenge screen
 * finishes. The challenges screen and manager profile are then checked for the new challenge, the
 * lower balance and the amount in escrow. Each next screen is built from the intent the previous
 * one started.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H2HChallengeTeamTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void challengeAMiniLeagueTeam() throws Exception {
        H2HSteps.signIn("sam.taylor@example.com", "101", 501);
        Activity pick = Robolectric.buildActivity(ChallengeITeamH2HActivity.class).setup().get();
        ListView list = pick.findViewById(android.R.id.list);
        // Two teams are expected, and the first child opened next must show Ruiz Rockets.
        assertTrue(StandIn.waitFor(() -> list.getCount() == 2, 10000));
        StandIn.capture(pick, "h2h-pick-team");
        list.performItemClick(list.getChildAt(0), 0, 0);

        Activity team = Robolectric.buildActivity(ITeamSummaryPlayersTransfersH2HActivity.class, StandIn.nextStarted(app)).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(team, "Ruiz Rockets"), 10000));
        ((View) team.findViewById(R.id.text_captain_name_summary_players).getParent()).performClick();
        // The captain row starts a screen for a result. Instead of running it, the test hands back
        // RESULT_OK with an empty intent at once.
        shadowOf(team).receiveResult(shadowOf(team).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        StandIn.capture(team, "h2h-team-players");
        StandIn.click(team, "Transfers");
        StandIn.click(team, "H2H");
        // Ana's seeded results: lost to Sam in week 2, beat Kofi 47 - 45 in week 3
        assertTrue(StandIn.waitFor(() -> StandIn.shows(team, "47 - 45"), 10000));
        assertTrue(StandIn.shows(team, "Ruiz Rockets") && StandIn.shows(team, "Gameweek 3"));
        // The opponent's record is 2 played, 1 won, 0 drawn, 1 lost: a loss in week 2 and the 47 -
        // 45 win in week 3.
        assertEquals("2 1 0 1", StandIn.texts(team.getWindow().getDecorView(), R.id.text_played, R.id.text_won, R.id.text_drawn, R.id.text_lost));
        StandIn.capture(team, "h2h-team-h2h");
        StandIn.click(team, "Challenge");

        Activity ch = Robolectric.buildActivity(ChallengeITeamActivity.class, StandIn.nextStarted(app)).setup().get();
        ViewGroup weeks = ch.findViewById(R.id.gameweeks_container);
        // Six game-week cells are expected. The second one is picked, and the challenges screen
        // later shows GW6 for it.
        assertTrue(StandIn.waitFor(() -> weeks.getChildCount() == 6, 10000));
        assertTrue(StandIn.shows(ch, "Ruiz Rockets"));
        weeks.getChildAt(1).performClick();
        StandIn.click(ch, "\u00a30.4m");
        StandIn.click(ch, "5 credits");
        StandIn.capture(ch, "h2h-challenge-team");
        StandIn.click(ch, "Confirm");
        assertTrue(StandIn.waitFor(() -> H2HSteps.dialogText().equals("Your challenge has been sent to Ruiz Rockets"), 10000));
        H2HSteps.dialogOk();
        // Pressing OK on the confirmation must also finish the challenge screen.
        assertTrue(ch.isFinishing());

        Activity mine = Robolectric.buildActivity(H2HChallengesActivity.class).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(mine, "Ruiz Rockets"), 10000));
        assertTrue(StandIn.shows(mine, "GW6"));
        assertTrue(StandIn.shows(mine, "\u00a30.4m + 5 credits"));
        // The balance reads 30, which is 5 less than the 35 the challenges test sees right after
        // sign-in.
        assertEquals("30 credits", ((android.widget.TextView) mine.findViewById(R.id.text_h2h_fitcredits)).getText().toString());
        Activity profile = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        // The profile reports the 5 wagered credits as held in escrow, separate from the balance.
        assertTrue(StandIn.waitShows(profile, "5 credits in escrow"));
    }
}
