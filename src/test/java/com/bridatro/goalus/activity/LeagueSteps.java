package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.SessionManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Steps of the mini-league tests: sign in, follow screens, answer the app's dialogs, rows of lists. */
final class LeagueSteps {
    static final Application app = RuntimeEnvironment.getApplication();

    static String signIn(String email, String userId) {
        String sid = StandIn.server().session(email);
        Utils.StoreCurrentSessionId(app, sid);
        Utils.StoreCurrentUserId(app, userId);
        SessionManager.getInstance().openDefaultSession(sid);
        ApplicationContext.getInstance().init(app);
        return sid;
    }

    static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app, cls));
    }

    static <T extends Activity> T start(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static <T extends Activity> T follow(Class<T> cls) {
        Intent next = StandIn.nextStarted(app);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    static boolean waitShows(Activity a, String text) {
        return StandIn.waitFor(() -> StandIn.shows(a, text), 10000);
    }

    static void okDialog(String text) {
        assertTrue(text, StandIn.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView t = d == null ? null : d.findViewById(R.id.general_dialog_text);
            return d.isShowing() && t != null && t.getText().toString().contains(text);
        }, 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_alertbox_base_ok).performClick();
    }

    static AlertDialog alert(String text) {
        assertTrue(text, StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text), 10000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static View row(ViewGroup list, String text) {
        assertTrue("no row " + text, StandIn.waitFor(() -> rowOf(list, text) != null, 10000));
        return rowOf(list, text);
    }

    private static View rowOf(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (has(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean has(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (has(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static String post(String method, String... kv) throws Exception {
        StringBuilder q = new StringBuilder(StandIn.server().baseUrl() + method + "?");
        for (int i = 0; i < kv.length; i += 2) {
            q.append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
        }
        return new Scanner(new URL(q.toString()).openStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
