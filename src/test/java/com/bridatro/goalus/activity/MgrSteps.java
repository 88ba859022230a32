package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Steps of the manager and store tests: home screen buttons, manager search, the comment screen. */
final class MgrSteps {
    static final Application app = RuntimeEnvironment.getApplication();

    private MgrSteps() {
    }

    /** Signs in, passes the splash screen and presses a button of the home screen. */
    static void home(String email, String userId, FiTHomeScreen.HomeBtns btn) {
        StandIn.signIn(email, userId);
        Robolectric.buildActivity(SplashActivity.class).setup();
        FiTHomeScreen home = StandIn.follow(FiTHomeScreen.class);
        assertTrue(StandIn.waitFor(() -> home.getWindow().getDecorView().findViewWithTag(btn) != null, 60000));
        home.getWindow().getDecorView().findViewWithTag(btn).performClick();
    }

    static <T extends Activity> T fromHome(String email, String userId, FiTHomeScreen.HomeBtns btn, Class<T> cls) {
        home(email, userId, btn);
        return StandIn.follow(cls);
    }

    /** The row of the store's credit bundles: waits for the list and taps the row. */
    static void buy(StoreCreditsActivity store, int row) {
        ListView list = store.findViewById(R.id.store_list);
        assertTrue(StandIn.waitFor(() -> list.getChildCount() == 2, 20000));
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** From the own profile: searches managers and opens the profile of the one shown as name. */
    static ManagerActivity search(ManagerActivity own, String text, String name) {
        assertTrue(StandIn.waitShows(own, "iTeams"));
        EditText search = own.findViewById(R.id.managerSearchEt);
        search.setText(text);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ManagerSearchActivity found = StandIn.follow(ManagerSearchActivity.class);
        assertTrue(StandIn.waitShows(found, name));
        StandIn.capture(found, "manager_search");
        StandIn.click(found, "View");
        ManagerActivity other = StandIn.follow(ManagerActivity.class);
        assertTrue(StandIn.waitShows(other, name));
        return other;
    }

    /** The user types the text on the comment screen that the activity opened and presses Done. */
    static void comment(Activity from, String text) {
        ShadowActivity.IntentForResult req = shadowOf(from).getNextStartedActivityForResult();
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, req.intent).setup().get();
        ((EditText) c.findViewById(R.id.comment_edit)).setText(text);
        StandIn.capture(c, "comment");
        StandIn.click(c, "Done");
        shadowOf(from).receiveResult(req.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }
}
