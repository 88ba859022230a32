/*
 * Checks that with no stored session the splash starts the landing page, and that the landing page
 * offers "Existing user".
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutASessionTheSplashLeadsToTheLandingPage() {
        // StandIn.server() is called before the splash is built and its return value is ignored;
        // no session id is stored here.
        StandIn.server();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = StandIn.nextStarted(app);
        assertEquals(LandingPageActivity.class.getName(), next.getComponent().getClassName());

        Activity landing = Robolectric.buildActivity(LandingPageActivity.class, next).setup().get();
        assertTrue(StandIn.shows(landing, "Existing user"));
    }
}
