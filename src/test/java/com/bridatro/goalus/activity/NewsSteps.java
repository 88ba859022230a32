package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatro.goalus.StandIn;

import org.robolectric.shadows.ShadowDialog;

/** Steps of the news, banter, comments and poll tests. */
final class NewsSteps {
    private NewsSteps() {
    }

    /** Clicks the shown view with this text in the activity, or in the latest dialog if not there. */
    static void click(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null && ShadowDialog.getLatestDialog() != null) {
            v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        }
        assertTrue("no " + text, v != null);
        v.performClick();
    }

    /** Waits for a shown dialog of the app with this text and presses its OK. */
    static void okDialog(String text) {
        View[] ok = new View[1];
        assertTrue(text, StandIn.waitFor(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.isShowing() ? d.findViewById(com.bridatro.goalus.R.id.general_dialog_text) : null;
                if (t != null && t.getText().toString().contains(text)) {
                    ok[0] = d.findViewById(com.bridatro.goalus.R.id.btn_dialog_alertbox_base_ok);
                    return true;
                }
            }
            return false;
        }, 10000));
        ok[0].performClick();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Follows the screen the activity started for a result; the user acts on it, then its result goes back. */
    static <T extends Activity> T openForResult(Activity from, Class<T> cls) {
        Intent next = StandIn.nextStarted(LeagueSteps.app);
        assertTrue(cls.getName().equals(next.getComponent().getClassName()));
        T child = LeagueSteps.start(cls, next);
        pending = new Object[]{from, next};
        return child;
    }

    private static Object[] pending;

    /** Hands the finished screen's result back to the screen that started it. */
    static void returnResult(Activity child) {
        assertTrue(child.isFinishing());
        shadowOf((Activity) pending[0]).receiveResult((Intent) pending[1], shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
