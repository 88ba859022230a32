package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.Predicate;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Small user steps shared by the sign-up, sign-in and settings tests. */
final class UserSteps {

    /** The message of the alert that comes on screen (dismissing it); null if none comes. */
    static String alert() {
        Dialog[] d = new Dialog[1];
        StandIn.waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog
                && !(d[0] instanceof ProgressDialog) && d[0].isShowing(), 10000);
        if (!(d[0] instanceof AlertDialog) || !d[0].isShowing()) {
            return null;
        }
        d[0].dismiss();
        return String.valueOf(shadowOf((AlertDialog) d[0]).getMessage());
    }

    /** The text of the app's own message dialog that comes on screen, pressing its OK. */
    static String message() {
        Dialog d = StandIn.dialog("");
        String text = ((TextView) d.findViewById(R.id.general_dialog_text)).getText().toString();
        d.findViewById(R.id.btn_dialog_alertbox_base_ok).performClick();
        return text;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static View find(View v, Predicate<View> p) {
        for (int i = 0; !p.test(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) {
                return f;
            }
        }
        return p.test(v) ? v : null;
    }

    /** Sets a date in the picker that the field opens. */
    static void pickDate(Activity a, int id, int y, int m, int d) {
        a.findViewById(id).performClick();
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dp.updateDate(y, m - 1, d);
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(() -> !dp.isShowing(), 2000);
    }

    /** Picks an item by its text in the list dialog that the field opens. */
    static void pickItem(Activity a, int id, String item) {
        a.findViewById(id).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < d.getListView().getCount(); i++) {
            if (item.equals(String.valueOf(d.getListView().getItemAtPosition(i)))) {
                shadowOf(d).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no item " + item);
    }

    /** Opens the club picker from the field, picks the first league's club at the row, and returns the result. */
    static void pickClub(Application app, Activity a, int id, int row, String club) {
        a.findViewById(id).performClick();
        Intent toPicker = shadowOf(a).peekNextStartedActivityForResult().intent;
        Activity picker = StandIn.follow(TeamSupportedActivity.class);
        ListView list = picker.findViewById(R.id.teamSupportedList);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(picker, "Home League"), 10000));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(picker, club), 10000));
        StandIn.capture(picker, "users-team-supported");
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(a).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(StandIn.shows(a, club));
    }

    /** After sign-up the app opens home, create-team and the tutorial on top; steps through the tutorial. */
    static void throughTutorial(Application app) {
        Activity tutorial = StandIn.follow(TutorialActivity.class);
        assertEquals(CreateNewiTeamActivity.class.getName(), StandIn.nextStarted(app).getComponent().getClassName());
        assertEquals(FiTHomeScreen.class.getName(), StandIn.nextStarted(app).getComponent().getClassName());
        StandIn.capture(tutorial, "users-tutorial");
        for (int i = 0; i < 4; i++) {
            tutorial.findViewById(R.id.nxtBtn).performClick();
        }
        assertTrue(tutorial.isFinishing());
    }

    /** Starts the app without a session and follows it to the landing page. */
    static Activity landing(Application app) {
        StandIn.server();
        Robolectric.buildActivity(SplashActivity.class).setup();
        return StandIn.follow(LandingPageActivity.class);
    }

    /** Starts the app with a stored session of the seeded manager (it opens the home screen). */
    static Activity signedIn(Application app, String email, String userId) {
        StandIn.signIn(email, userId);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return StandIn.follow(FiTHomeScreen.class);
    }
}
