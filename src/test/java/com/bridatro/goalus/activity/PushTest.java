/*
 * Signs in through the landing screen and waits for the registration id to be stored in shared
 * preferences. It then delivers a push broadcast and follows it through the intent service to the
 * notification and to the screen the notification opens.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signInRegistersAndAPushOpensItsScreen() throws Exception {
        StandIn.click(UserSteps.landing(app), "Existing user");
        Activity signIn = StandIn.follow(SignInActivity.class);
        UserSteps.type(signIn, R.id.edit_email, "sam.taylor@example.com");
        UserSteps.type(signIn, R.id.edit_password, "password1");
        StandIn.click(signIn, "Sign in");
        // The id is read from the SHARED_PREFERENCES file under registrationid, waited for up to
        // 10000.
        assertTrue(StandIn.waitFor(() -> "stand-in-registration-id".equals(app.getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).getString("registrationid", null)), 10000));

        // The broadcast is limited to the app's package. Its title and message extras are expected
        // back on the notification.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("title", "New challenge").putExtra("message", "Ana Ruiz has challenged you").putExtra("location", "hth"));
        // A one-slot array lets the lambda keep the service intent it takes from the queue.
        Intent[] started = new Intent[1];
        assertTrue(StandIn.waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null && started[0].getComponent() != null
                && GcmIntentService.class.getName().equals(started[0].getComponent().getClassName()), 10000));
        Intent service = started[0];
        // Robolectric does not run started services by itself, so the captured intent is run
        // through the service by hand.
        Robolectric.buildIntentService(GcmIntentService.class, service).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(StandIn.waitFor(() -> shadowOf(nm).size() == 1, 10000));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New challenge", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ana Ruiz has challenged you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        n.contentIntent.send();
        // Other activities started when the notification's intent is sent are skipped until the
        // challenges screen is next in the queue.
        while (shadowOf(app).peekNextStartedActivity() != null
                && !H2HChallengesActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName())) {
            shadowOf(app).getNextStartedActivity();
        }
        assertEquals(H2HChallengesActivity.class.getName(), StandIn.nextStarted(app).getComponent().getClassName());
    }
}
