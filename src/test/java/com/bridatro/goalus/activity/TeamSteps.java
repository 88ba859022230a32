package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.model.PlayerModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/** Steps shared by the team tests: a seeded manager's home screen, a team made beforehand, buying players. */
final class TeamSteps {
    static final Application app = RuntimeEnvironment.getApplication();

    private TeamSteps() {
    }

    /** The home screen of a seeded manager, reached from the splash with a stored session. */
    static FiTHomeScreen home(String email, String userId, String teamName) {
        StandIn.signIn(email, userId);
        Robolectric.buildActivity(SplashActivity.class).setup();
        FiTHomeScreen home = StandIn.follow(FiTHomeScreen.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(home, teamName), 10000));
        return home;
    }

    /** A team made for the manager in a game beforehand, straight through the stand-in's methods. */
    static void teamInGame(String email, String appId, String name) throws Exception {
        String sid = StandIn.server().session(email);
        assertTrue(StandIn.post("setApp", "sessionid", sid, "appid", appId).contains("\"ok\""));
        assertTrue(StandIn.post("addUserTeam", "sessionid", sid, "badgeid", "3", "teamname", name,
                "array", java.util.Arrays.toString(PickSquadTest.SQUAD)).contains("\"ok\""));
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
}
