/*
 * Runs the existing-user sign-in screen through three outcomes in order. First, the
 * forgot-password dialog reports a reminder sent to the typed email. Next, a wrong password is
 * refused with an alert. Finally, the correct password opens the home screen showing the manager's
 * name. One SignInActivity is reused throughout, so the email typed for the refused attempt is
 * still in place for the last one.
 */
package com.bridatro.goalus.activity;

import static com.bridatro.goalus.activity.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aManagerGetsAReminderIsRefusedAWrongPasswordAndSignsIn() {
        StandIn.click(landing(app), "Existing user");
        Activity signIn = StandIn.follow(SignInActivity.class);
        StandIn.click(signIn, "Forgot password");
        // The email field is found by type, as the first EditText in the dialog's view tree, and
        // the positive button sends the request.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(ask.getWindow().getDecorView(), v -> v instanceof EditText)).setText("ana.ruiz@example.com");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("A password reminder has been sent to ana.ruiz@example.com", alert());

        type(signIn, R.id.edit_email, "sam.taylor@example.com");
        type(signIn, R.id.edit_password, "password9");
        StandIn.capture(signIn, "users-sign-in");
        StandIn.click(signIn, "Sign in");
        assertEquals("The email address or password is incorrect", alert());

        // Only the password is retyped; the email from the refused attempt stays in its field.
        type(signIn, R.id.edit_password, "password1");
        StandIn.click(signIn, "Sign in");
        Activity home = StandIn.follow(FiTHomeScreen.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(home, "Sam Taylor"), 10000));
    }
}
