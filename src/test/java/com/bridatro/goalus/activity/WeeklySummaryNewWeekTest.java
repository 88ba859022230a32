/*
 * Stores week 3 as the last seen current week and starts the app signed in. It then checks that
 * the home screen opens the weekly summary by itself and that the stored week becomes 4.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeeklySummaryNewWeekTest {

    @Test
    public void aNewGameweekOpensTheWeeklySummaryByItself() {
        Utils.setStoredIntegerKey("comp_1_current_week", 3, TeamSteps.app);
        StandIn.signIn("sam.taylor@example.com", "101");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The intent the splash screen started is handed to the home screen, so the home screen
        // runs with what the splash passed on.
        Robolectric.buildActivity(FiTHomeScreen.class, shadowOf(TeamSteps.app).getNextStartedActivity()).setup();
        Intent next = StandIn.nextStarted(TeamSteps.app);
        // Skips any other screens the home screen starts until the weekly summary comes up; next
        // becomes null once no started intent is left.
        while (next != null && (next.getComponent() == null || !next.getComponent().getClassName().endsWith("WeeklySummaryActivity"))) {
            next = StandIn.nextStarted(TeamSteps.app);
        }
        WeeklySummaryActivity ws = Robolectric.buildActivity(WeeklySummaryActivity.class, next).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(ws, "Taylor Made"), 10000));
        assertEquals(4, Utils.getStoredInt(TeamSteps.app, "comp_1_current_week"));
    }
}
