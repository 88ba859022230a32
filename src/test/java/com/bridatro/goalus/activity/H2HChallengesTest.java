/*
 * Seeds two head-to-head requests over the server: one to the signed-in team 501 from 502, and one
 * from 501 to 503. It then opens the challenges screen from the hub. The test sends a reminder,
 * accepts the incoming challenge (which moves it to Upcoming and takes its 5-credit wager),
 * withdraws the outgoing challenge and checks the Results tab. The button helper finds a row
 * button by id and visibility, and credits reads the balance text.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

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
public class H2HChallengesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The nth shown view with this id in the challenges list. */
    private static View button(Activity a, int id, int n) {
        ViewGroup list = (ViewGroup) a.findViewById(R.id.h2h_challenge_scroll_content);
        for (int i = 0; i < list.getChildCount(); i++) {
            View b = list.getChildAt(i).findViewById(id);
            if (b != null && b.isShown() && n-- == 0) {
                return b;
            }
        }
        return null;
    }

    private static String credits(Activity a) {
        return ((android.widget.TextView) a.findViewById(R.id.text_h2h_fitcredits)).getText().toString();
    }

    @Test
    public void acceptRemindAndWithdrawChallenges() throws Exception {
        String sam = H2HSteps.signIn("sam.taylor@example.com", "101", 501);
        // A second session is needed to post a request as the challenger team 502.
        String ana = StandIn.server().session("ana.ruiz@example.com");
        // Week 6, wager 0.4 and 5 credits, from 502 to 501: an incoming challenge that the
        // signed-in manager can accept.
        StandIn.post("addHeadtoheadRequest", "sessionid", ana, "fixtureweekid", "6", "challengerteamid", "502",
                "opponentteamid", "501", "wager", "0.4", "creditswager", "5");
        // Sent from the signed-in session with no credit wager, this outgoing challenge to 503 is
        // the one later withdrawn.
        StandIn.post("addHeadtoheadRequest", "sessionid", sam, "fixtureweekid", "7", "challengerteamid", "501",
                "opponentteamid", "503", "wager", "0.2", "creditswager", "0");

        Activity hub = Robolectric.buildActivity(H2HActivity.class).setup().get();
        ((View) hub.findViewById(R.id.challengeArrow).getParent()).performClick();
        Activity a = Robolectric.buildActivity(H2HChallengesActivity.class, StandIn.nextStarted(app)).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(a, "Ruiz Rockets") && StandIn.shows(a, "Mensah Magic"), 10000));
        assertTrue(StandIn.shows(a, "Taylor Made"));
        // The trailing space stops a balance such as 350 from matching. Accepting the 5-credit
        // wager later brings 35 down to 30.
        assertTrue(credits(a).startsWith("35 "));
        StandIn.capture(a, "h2h-challenges");

        button(a, R.id.btn_h2h_challenges_fix_reminder, 0).performClick();
        assertTrue(StandIn.waitFor(() -> H2HSteps.dialogText().contains("reminder has been sent to Kofi Mensah"), 10000));

        button(a, R.id.btn_h2h_challenges_fix_accept, 0).performClick();
        // Both conditions must hold: the Upcoming label shows and no accept button is visible, so
        // the list has been redrawn after the accept.
        assertTrue(StandIn.waitFor(() -> StandIn.shows(a, "Upcoming") && button(a, R.id.btn_h2h_challenges_fix_accept, 0) == null, 10000));
        assertTrue(StandIn.shows(a, "Ruiz Rockets"));
        assertTrue(credits(a).startsWith("30 "));

        button(a, R.id.btn_h2h_challenges_fix_withdraw, 0).performClick();
        // Withdrawing removes the challenge to 503, so its team name disappears from the list.
        assertTrue(StandIn.waitFor(() -> !StandIn.shows(a, "Mensah Magic"), 10000));
        StandIn.capture(a, "h2h-challenges-after");
        assertEquals(null, button(a, R.id.btn_h2h_challenges_fix_withdraw, 0));

        // the seeded week-2 challenge: Sam's 65 points beat Ana's 51; played, won, drawn, lost
        StandIn.click(a, "Results");
        assertTrue(StandIn.shows(a, "65 - 51") && StandIn.shows(a, "WON"));
        // 2 played, 1 won, 1 drawn, 0 lost: the 65 - 51 win plus one draw.
        assertEquals("2 1 1 0", StandIn.texts(a.getWindow().getDecorView(), R.id.text_h2h_challenges_team_played,
                R.id.text_h2h_challenges_team_won, R.id.text_h2h_challenges_team_drawn, R.id.text_h2h_challenges_team_lost));
        StandIn.capture(a, "h2h-results");
    }
}
