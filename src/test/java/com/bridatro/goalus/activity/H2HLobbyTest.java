/*
 * Exercises the head-to-head lobby. Two requests are posted by other managers and the lobby is
 * opened from the hub. The signed-in manager then adds a challenge, takes one, filters by week and
 * withdraws their own. filter drives H2HFilterActivity by hand, building it from the intent the
 * lobby started for a result and passing its result back. rowButton taps the action button on each
 * laid-out row with a given team name.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H2HLobbyTest {

    /** Opens H2HFilterActivity from the lobby, picks the cells (container id, index), confirms and hands the result back. */
    private static void filter(Activity lobby, String button, int... picks) {
        StandIn.click(lobby, button);
        // The request is taken right after the click, so the result can later be delivered against
        // the same intent.
        ShadowActivity.IntentForResult req = shadowOf(lobby).getNextStartedActivityForResult();
        Activity f = Robolectric.buildActivity(H2HFilterActivity.class, req.intent).setup().get();
        ViewGroup weeks = f.findViewById(R.id.gameweeks_container);
        assertTrue(StandIn.waitFor(() -> weeks.getChildCount() == 6, 10000));
        // picks holds pairs of a container id and a child index. Each pair clicks that child, so
        // three pairs set week, money wager and credit wager.
        for (int i = 0; i < picks.length; i += 2) {
            ((ViewGroup) f.findViewById(picks[i])).getChildAt(picks[i + 1]).performClick();
        }
        // The capture name uses the count of values passed, so one pair gives h2h-filter-2 and
        // three pairs give h2h-filter-6.
        StandIn.capture(f, "h2h-filter-" + picks.length);
        f.findViewById(R.id.h2h_filter_action_btn).performClick();
        // The result code and intent are read from the filter screen's shadow after its action
        // button is clicked, so the lobby reacts as if the filter had closed.
        shadowOf(lobby).receiveResult(req.intent, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
    }

    private static void rowButton(Activity lobby, String team) {
        ListView list = lobby.findViewById(R.id.h2h_lobby_list);
        // Every laid-out row whose name matches is clicked, not only the first; rows that are not
        // laid out are never checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((android.widget.TextView) row.findViewById(R.id.h2h_lobby_name)).getText().toString().equals(team)) {
                row.findViewById(R.id.h2h_lobby_action_button).performClick();
            }
        }
    }

    @Test
    public void addTakeFilterAndWithdrawLobbyChallenges() throws Exception {
        H2HSteps.signIn("sam.taylor@example.com", "101", 501);
        // This lobby request is for week 8 with a 0.6 wager and 5 credits.
        StandIn.post("addH2HLobbyRequest", "sessionid", StandIn.server().session("ana.ruiz@example.com"),
                "fixtureweekid", "8", "wager", "0.6", "creditswager", "5");
        // This request is for week 6 with a 0.2 wager and no credits; the week filter later hides
        // it.
        StandIn.post("addH2HLobbyRequest", "sessionid", StandIn.server().session("kofi.mensah@example.com"),
                "fixtureweekid", "6", "wager", "0.2", "creditswager", "0");
        Activity hub = Robolectric.buildActivity(H2HActivity.class).setup().get();
        ((View) hub.findViewById(R.id.lobbyArrow).getParent()).performClick();
        Activity lobby = Robolectric.buildActivity(H2HLobbyActivity.class, StandIn.nextStarted(hub.getApplication())).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(lobby, "Ruiz Rockets") && StandIn.shows(lobby, "Mensah Magic"), 10000));

        // The picks are the fourth week cell, the third wager and the first credit wager.
        filter(lobby, "Add challenge", R.id.gameweeks_container, 3, R.id.wagers_container, 2, R.id.fitcreditswagers_container, 0);
        assertTrue(StandIn.waitFor(() -> H2HSteps.dialogText().equals("Your challenge has been added to the lobby"), 10000));
        H2HSteps.dialogOk();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(lobby, "Taylor Made"), 10000));
        StandIn.capture(lobby, "h2h-lobby");

        rowButton(lobby, "Ruiz Rockets");
        // Taking the week-8 challenge removes it from the lobby list.
        assertTrue(StandIn.waitFor(() -> H2HSteps.dialogText().equals("Challenge accepted: you play Ruiz Rockets in game week 8"), 10000));
        H2HSteps.dialogOk();
        assertTrue(StandIn.waitFor(() -> !StandIn.shows(lobby, "Ruiz Rockets"), 10000));

        // Filtering on the fourth week cell alone must keep Taylor Made's challenge and hide
        // Mensah Magic's.
        filter(lobby, "Filter", R.id.gameweeks_container, 3);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(lobby, "Taylor Made") && !StandIn.shows(lobby, "Mensah Magic"), 10000));

        rowButton(lobby, "Taylor Made");
        assertTrue(StandIn.waitFor(() -> H2HSteps.dialogText().equals("Your challenge has been withdrawn from the lobby"), 10000));
        H2HSteps.dialogOk();
        // After the withdrawal no rows are left, and the lobby's empty-state view must be shown.
        assertTrue(StandIn.waitFor(() -> !StandIn.shows(lobby, "Taylor Made") && lobby.findViewById(R.id.h2h_lobby_noitems).isShown(), 10000));
        StandIn.capture(lobby, "h2h-lobby-after");
    }
}
