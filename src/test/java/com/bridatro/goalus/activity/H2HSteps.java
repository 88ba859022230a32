package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.SessionManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/** Steps shared by the head-to-head tests. */
final class H2HSteps {
    private H2HSteps() {
    }

    /** A signed-in manager with the team loaded, as after sign-in. */
    static String signIn(String email, String userId, int teamId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationContext.getInstance().init(app); // as SplashActivity does on start
        String sid = StandIn.server().session(email);
        Utils.StoreCurrentSessionId(app, sid);
        Utils.StoreCurrentUserId(app, userId);
        SessionManager.getInstance().openDefaultSession(sid);
        ClientOperation.getInstance().getCurrentUserTeam();
        assertEquals(teamId, TeamManager.getInstance().getCurrentUserTeamId());
        return sid;
    }

    /** A request from another manager's device. */
    static String post(String method, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i > 0 ? "&" : "").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.server().baseUrl() + method).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** Text of the latest dialog or alert, or "" while none shows. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        TextView t = (TextView) d.findViewById(R.id.general_dialog_text);
        t = t != null ? t : (TextView) d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    static void dialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_alertbox_base_ok).performClick();
    }

    /** Clicks the shown view whose text is exactly this (or its clickable cell). */
    static void click(android.app.Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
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
}
