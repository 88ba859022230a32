/*
 * Signs a manager in with team 501, opens the head-to-head hub, taps the bonus row and builds
 * BonusH2HActivity from the started intent. It checks both team names, two score lines, the LOST
 * result and the played/won/drawn/lost counts.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H2HBonusTest {

    @Test
    public void bonusHeadToHeadShowsThisWeeksOpponent() throws Exception {
        H2HSteps.signIn("sam.taylor@example.com", "101", 501);
        Activity hub = Robolectric.buildActivity(H2HActivity.class).setup().get();
        ((View) hub.findViewById(R.id.bonusArrow).getParent()).performClick();
        // The click goes to the arrow's parent row, and the intent it starts is used to build the
        // bonus screen.
        Activity bonus = Robolectric.buildActivity(BonusH2HActivity.class, StandIn.nextStarted(hub.getApplication())).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(bonus, "Ruiz Rockets"), 10000));
        assertTrue(StandIn.shows(bonus, "Taylor Made"));
        // 41 - 52 is another score line on the screen, and only its presence is checked.
        assertTrue(StandIn.shows(bonus, "41 - 52"));
        // the seeded week-3 bonus fixture: Sam's 44 points lost to Ana's 47; played, won, drawn, lost
        assertTrue(StandIn.shows(bonus, "44 - 47") && StandIn.shows(bonus, "LOST"));
        // The four counts are read together: 3 played, 2 won, 0 drawn, 1 lost, so played equals
        // won plus drawn plus lost.
        assertEquals("3 2 0 1", StandIn.texts(bonus.getWindow().getDecorView(), R.id.text_bonus_h2h_team_played,
                R.id.text_bonus_h2h_team_won, R.id.text_bonus_h2h_team_drawn, R.id.text_bonus_h2h_team_lost));
        // The condition is never true, so this is a 1500 pause before the capture.
        StandIn.waitFor(() -> false, 1500);
        StandIn.capture(bonus, "h2h-bonus");
    }
}
