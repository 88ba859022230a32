/*
 * Checks that when a session id and user id are already stored, the splash starts the home screen
 * rather than the landing page. It also checks that the home screen then shows the team and
 * manager names; these arrive asynchronously, so the test waits up to 10000 ms.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionStartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aStoredSessionLoadsTheTeamAndOpensTheHomeScreen() {
        // Both ids are stored before the splash is built, because the next started intent is read
        // straight after its setup.
        Utils.StoreCurrentSessionId(app, StandIn.server().session("sam.taylor@example.com"));
        Utils.StoreCurrentUserId(app, "101");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = StandIn.nextStarted(app);
        assertEquals(FiTHomeScreen.class.getName(), next.getComponent().getClassName());

        Activity home = Robolectric.buildActivity(FiTHomeScreen.class, next).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(home, "Taylor Made"), 10000));
        assertTrue(StandIn.shows(home, "Sam Taylor"));
    }
}
