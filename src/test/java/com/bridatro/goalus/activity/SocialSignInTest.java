/*
 * Covers social sign-in and the additional-details step. In the first test the Facebook button
 * alerts that social sign-in is unavailable. Once a JSON identity is set as a system property, the
 * same button leads to the details screen, which refuses to confirm without a date of birth. After
 * a date, country and club are filled in and the tutorial is passed, settings must show the
 * identity's email and surname with the picked club and date. The second test checks that the
 * permission request made during setup is not repeated when the screen is paused and resumed.
 */
package com.bridatro.goalus.activity;

import static com.bridatro.goalus.activity.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialSignInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void facebookSignInAsksForMissingDetailsThenSignsUp() {
        Activity landing = landing(app);
        StandIn.click(landing, "Facebook");
        assertEquals("Social sign-in is not available", alert());

        // Setting this identity is what lets the second click reach the details screen; a system
        // property stays set for the rest of the JVM process, so later tests running in it see it
        // too.
        System.setProperty("goalus.gigya.identity", "{\"UID\":\"fb-77\",\"profile\":{\"firstName\":\"Mia\","
                + "\"lastName\":\"Chen\",\"email\":\"mia.chen@example.com\"}}");
        StandIn.click(landing, "Facebook");
        Activity more = StandIn.follow(AdditionalDetailsActivity.class);
        StandIn.click(more, "Confirm");
        assertEquals(more.getString(R.string.dobmissing), alert());
        // Month 3 and day 14 appear in settings as "14/3/1995", so the month given here is the
        // displayed month number.
        pickDate(more, R.id.dobFld, 1995, 3, 14);
        pickItem(more, R.id.countryFld, "Ireland");
        pickClub(app, more, R.id.teamSupportedFld, 2, "Castleton City");
        StandIn.capture(more, "users-additional-details");
        StandIn.click(more, "Confirm");
        throughTutorial(app);

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(settings, "mia.chen@example.com"), 10000));
        assertTrue(StandIn.shows(settings, "Castleton City"));
        assertTrue(StandIn.shows(settings, "Chen"));
        assertTrue(StandIn.shows(settings, "14/3/1995"));
    }

    @Test
    public void theLocationIsAskedForOnce() {
        ActivityController<AdditionalDetailsActivity> more = Robolectric.buildActivity(AdditionalDetailsActivity.class,
                new Intent(app, AdditionalDetailsActivity.class).putExtra("facebookReg", true)).setup();
        // The request recorded after setup is kept; assertSame compares by identity, so any new
        // request made on resume would fail the check.
        ShadowActivity.PermissionsRequest asked = shadowOf(more.get()).getLastRequestedPermission();
        more.pause().resume();
        assertSame(asked, shadowOf(more.get()).getLastRequestedPermission());
    }
}
