package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Steps of the manager and store tests: sign in, home screen buttons, the comment screen, the app's dialogs. */
final class MgrSteps {
    static final Application app = RuntimeEnvironment.getApplication();

    private MgrSteps() {
    }

    /** The app signed in as a seeded manager, as sign-in leaves it. */
    static void signIn(String email, String userId) {
        String sid = StandIn.server().session(email);
        Utils.StoreCurrentSessionId(app, sid);
        Utils.StoreCurrentUserId(app, userId);
        SessionManager.getInstance().openDefaultSession(sid);
        ApplicationContext.getInstance().init(app);
    }

    /** Signs in, passes the splash screen and presses a button of the home screen. */
    static void home(String email, String userId, FiTHomeScreen.HomeBtns btn) {
        signIn(email, userId);
        Robolectric.buildActivity(SplashActivity.class).setup();
        FiTHomeScreen home = follow(FiTHomeScreen.class);
        assertTrue(StandIn.waitFor(() -> home.getWindow().getDecorView().findViewWithTag(btn) != null, 60000));
        home.getWindow().getDecorView().findViewWithTag(btn).performClick();
    }

    static <T extends Activity> T fromHome(String email, String userId, FiTHomeScreen.HomeBtns btn, Class<T> cls) {
        home(email, userId, btn);
        return follow(cls);
    }

    static <T extends Activity> T follow(Class<T> cls) {
        return followC(cls).get();
    }

    static <T extends Activity> ActivityController<T> followC(Class<T> cls) {
        Intent next = StandIn.nextStarted(app);
        while (next != null && next.getComponent() == null) {
            System.out.println("not an activity of the app: " + next);
            next = StandIn.nextStarted(app);
        }
        assertTrue(String.valueOf(next), next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** The row of the store's credit bundles: waits for the list and taps the row. */
    static void buy(StoreCreditsActivity store, int row) {
        ListView list = store.findViewById(R.id.store_list);
        assertTrue(StandIn.waitFor(() -> list.getChildCount() == 2, 20000));
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** From the own profile: searches managers and opens the profile of the one shown as name. */
    static ManagerActivity search(ManagerActivity own, String text, String name) {
        assertTrue(waitShows(own, "iTeams"));
        EditText search = own.findViewById(R.id.managerSearchEt);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ManagerSearchActivity found = follow(ManagerSearchActivity.class);
        assertTrue(waitShows(found, name));
        StandIn.capture(found, "manager_search");
        click(found, "View");
        ManagerActivity other = follow(ManagerActivity.class);
        assertTrue(waitShows(other, name));
        return other;
    }

    static boolean waitShows(Activity a, String text) {
        return StandIn.waitFor(() -> StandIn.shows(a, text), 20000);
    }

    /** The user types the text on the comment screen that the activity opened and presses Done. */
    static void comment(Activity from, String text) {
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, req.intent).setup().get();
        ((EditText) c.findViewById(R.id.comment_edit)).setText(text);
        StandIn.capture(c, "comment");
        click(c, "Done");
        shadowOf(from).receiveResult(req.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    /** Clicks the shown button with this text. */
    static void click(Activity a, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /** Waits for the app's own dialog with this text (a loading view may show over it) and returns it. */
    static Dialog dialog(String text) {
        Dialog[] found = new Dialog[1];
        assertTrue(text, StandIn.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.findViewById(R.id.general_dialog_text);
                if (d.isShowing() && t != null && t.getText().toString().contains(text)) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        }, 20000));
        return found[0];
    }

    /** Waits for an alert with this text. */
    static AlertDialog alert(String text) {
        assertTrue(text, StandIn.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
        }, 10000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
