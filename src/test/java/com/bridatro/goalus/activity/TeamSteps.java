package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.PlayerModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Steps shared by the team tests: start with a stored session, follow started screens, press buttons. */
final class TeamSteps {
    static final Application app = RuntimeEnvironment.getApplication();

    private TeamSteps() {
    }

    /** The home screen of a seeded manager, reached from the splash with a stored session. */
    static FiTHomeScreen home(String email, String userId, String teamName) {
        Utils.StoreCurrentSessionId(app, StandIn.server().session(email));
        Utils.StoreCurrentUserId(app, userId);
        Robolectric.buildActivity(SplashActivity.class).setup();
        FiTHomeScreen home = follow(FiTHomeScreen.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(home, teamName), 10000));
        return home;
    }

    /** A team made for the manager in a game beforehand, straight through the stand-in's methods. */
    static void teamInGame(String email, String appId, String name) throws Exception {
        String sid = StandIn.server().session(email);
        post("setApp", "sessionid=" + sid + "&appid=" + appId);
        post("addUserTeam", "sessionid=" + sid + "&badgeid=3&teamname=" + name.replace(' ', '+')
                + "&array=" + java.net.URLEncoder.encode(java.util.Arrays.toString(PickSquadTest.SQUAD), "UTF-8"));
    }

    private static void post(String method, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(StandIn.server().baseUrl() + method).openConnection(java.net.Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        assertTrue(new String(c.getInputStream().readAllBytes(), "UTF-8").contains("\"ok\""));
    }

    /** Starts a screen as the app would from the current one. */
    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(app, cls)).setup().get();
    }

    /** Starts the screen the app started last, checking its class. */
    static <T extends Activity> T follow(Class<T> cls) {
        Intent next = StandIn.nextStarted(app);
        while (next != null && next.getComponent() == null) {
            System.out.println("skipped " + next);
            next = StandIn.nextStarted(app);
        }
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Clicks the shown button with this text. */
    static void press(Activity a, String text) {
        press(a.getWindow().getDecorView(), text);
    }

    static void press(View root, String text) {
        View b = find(root, text);
        assertTrue("no button " + text, b != null);
        b.performClick();
    }

    /** The message of the alert shown last. */
    static String alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** Scrolls the picker's list to each player and taps the price button of its row. */
    static void buy(PickiTeam pick, int... ids) {
        StickyListHeadersListView list = pick.findViewById(R.id.list);
        for (int id : ids) {
            int i = 0;
            while (!((PlayerModel) list.getAdapter().getItem(i)).getPlayerId().equals(String.valueOf(id))) {
                i++;
            }
            int pos = i;
            StandIn.waitFor(() -> false, 300);
            list.getWrappedList().setSelection(pos + 1);
            View[] b = new View[1];
            assertTrue(StandIn.waitFor(() -> (b[0] = priceOf(list.getWrappedList(), pos)) != null, 5000));
            b[0].performClick();
        }
        list.getWrappedList().setSelection(0);
    }

    private static View priceOf(ViewGroup list, int pos) {
        for (int r = 0; r < list.getChildCount(); r++) {
            View b = list.getChildAt(r).findViewById(R.id.text_pick_iteam_price);
            if (b != null && Integer.valueOf(pos).equals(b.getTag())) {
                return b;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && v.isClickable() && ((TextView) v).getText().toString().equals(text)) {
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
