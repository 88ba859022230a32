/*
 * Opens a session for a second seeded manager and fetches live scores through ClientOperation. It
 * checks that the parsed LiveScores hold that manager's team name, points, fixture week and four
 * fixtures.
 */
package com.bridatro.goalus.webClient;

import static org.junit.Assert.assertEquals;

import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.model.LiveScores;
import com.bridatro.goalus.model.LiveScoresManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveScoresTest {

    @Test
    public void liveScoresHoldTheUsersTeamAndTheWeeksFixtures() throws Exception {
        SessionManager.getInstance().openDefaultSession(StandIn.server().session("ana.ruiz@example.com"));
        ClientOperation.getInstance().getLiveScores();
        // The result is read from the LiveScoresManager singleton after the fetch.
        LiveScores live = LiveScoresManager.getInsatnce().getLiveScores();
        assertEquals("Ruiz Rockets", live.teamName);
        assertEquals(52, live.points);
        assertEquals(4, live.fixtureWeekId);
        assertEquals(4, live.fixtures.fixtures.size());
    }
}
