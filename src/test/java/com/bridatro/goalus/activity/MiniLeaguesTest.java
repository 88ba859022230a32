/*
 * Drives the mini-league screens under Robolectric. It covers creating a league and sharing its
 * PIN, finding the league by that PIN, joining a public league, a refused join, a chairman
 * accepting a request to a private league, and the friends-leagues view after a Facebook login.
 * StandIn.start launches a screen and follow takes the one the previous step started, so each
 * follow must come after the action that opens its screen. FiTState.ID_MINILEAGUE,
 * FiTState.IS_JOIN_TO_MINILEAGUE and the SDK's current AccessToken are shared statics, and each
 * test sets them before starting the screen that reads them.
 */
package com.bridatro.goalus.activity;

import static com.bridatro.goalus.activity.LeagueSteps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.model.MiniLeagueManager;
import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MiniLeaguesTest {

    @Test
    public void aCreatedLeagueIsSharedWithItsPinAndFoundByIt() {
        StandIn.signIn("kofi.mensah@example.com", "103");
        CreateMiniLeagueActivity create = StandIn.start(CreateMiniLeagueActivity.class);
        ((EditText) create.findViewById(R.id.edit_create_mini_league_name)).setText("Sunday Strikers");
        // The private option is clicked before confirm, and the PIN is then read back from the
        // share screen.
        create.findViewById(R.id.text_create_mini_league_private).performClick();
        create.confirm(null);
        StandIn.okDialog("Your mini-league has been created.");
        Share_ML_Activity share = StandIn.follow(Share_ML_Activity.class);
        StandIn.capture(share, "ml_share");
        assertTrue(StandIn.shows(share, "Sunday Strikers"));
        String pin = ((TextView) share.findViewById(R.id.shareMlPinLbl)).getText().toString();
        share.onEmailInvitePressed(null);
        // The email invite is launched as a chooser, so the mail itself is the intent stored under
        // EXTRA_INTENT, and its text must end with the PIN line.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Enter PIN: " + pin));
        // The Facebook invite needs INTERNET granted. The ad-identifier service action is declared
        // unbindable so that a bind to it fails at once under Robolectric.
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        share.onFacebookInvitePressed(null);
        // Only the class of the launched activity is checked, read from the share activity's own
        // queue of started activities.
        assertEquals("com.facebook.FacebookActivity", shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        ViewMiniLeaguesActivity view = StandIn.start(ViewMiniLeaguesActivity.class);
        EditText search = view.findViewById(R.id.edit_view_mini_leagues);
        search.setText(pin);
        // The search runs on the keyboard's search action, not on the text change, so that action
        // is fired by hand.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        MiniLeaguesActivity found = StandIn.follow(MiniLeaguesActivity.class);
        // waitShows is used for the league name because the found list fills in later. The member
        // check that follows can then use plain shows.
        assertTrue(StandIn.waitShows(found, "Sunday Strikers"));
        assertTrue(StandIn.shows(found, "Kofi Mensah"));
    }

    @Test
    public void anInvalidNameIsRefusedBeforeAnyRequest() {
        StandIn.signIn("kofi.mensah@example.com", "103");
        CreateMiniLeagueActivity create = StandIn.start(CreateMiniLeagueActivity.class);
        ((EditText) create.findViewById(R.id.edit_create_mini_league_name)).setText("   ");
        create.confirm(null);
        StandIn.okDialog("Please enter a valid mini-league name.");
        // No activity has been started, so the refusal left the create screen in place.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPublicLeagueFromTheListIsJoined() {
        StandIn.signIn("kofi.mensah@example.com", "103");
        FiTState.IS_JOIN_TO_MINILEAGUE = true;
        ViewMiniLeaguesActivity view = StandIn.start(ViewMiniLeaguesActivity.class);
        // This account is expected to be in no league yet, so the view screen shows its empty
        // message.
        assertTrue(StandIn.waitShows(view, "No mini-leagues"));
        view.viewPublicMiniLeagues(null);
        MiniLeaguesActivity list = StandIn.follow(MiniLeaguesActivity.class);
        ListView lv = list.getListView();
        LeagueSteps.row(lv, "Friday Five-a-side");
        // Waits up to 10000 for the list to drop its footer views, so that the capture and the
        // next row lookup see the list with no footer.
        assertTrue(StandIn.waitFor(() -> lv.getFooterViewsCount() == 0, 10000));
        StandIn.capture(list, "ml_public_list");
        LeagueSteps.row(lv, "Official Goalus League").findViewById(R.id.btn_mini_leagues_join).performClick();
        StandIn.okDialog("You have joined the mini-league Official Goalus League.");
        Share_ML_Activity share = StandIn.follow(Share_ML_Activity.class);
        assertTrue(StandIn.shows(share, "Official Goalus League"));

        // The league screen is told through this static which league to show. 2 is the league just
        // joined, so its table must list the joining team.
        FiTState.ID_MINILEAGUE = 2;
        MiniLeagueActivity league = StandIn.start(MiniLeagueActivity.class);
        assertTrue(StandIn.waitShows(league, "Mensah Magic"));
    }

    @Test
    public void aRefusedJoinShowsTheReasonAndStays() {
        // This account's team is already in league 2, so the join is refused.
        StandIn.signIn("ana.ruiz@example.com", "102");
        FiTState.ID_MINILEAGUE = 2;
        MiniLeagueActivity league = StandIn.start(MiniLeagueActivity.class);
        assertTrue(StandIn.waitShows(league, "Ruiz Rockets"));
        league.findViewById(R.id.btn_mini_league_join).performClick();
        StandIn.okDialog("Your team is already in this mini-league");
        // The condition never holds, so this only pauses for 500. After the pause the test checks
        // that no screen was started and that the league screen stays open.
        StandIn.waitFor(() -> false, 500);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(!league.isFinishing());
    }

    @Test
    public void theChairmanAcceptsARequestToAPrivateLeague() throws Exception {
        String ana = StandIn.server().session("ana.ruiz@example.com");
        // The league is created straight through the server call with publiclist 0. The response's
        // description field carries its PIN.
        String pin = new JSONObject(StandIn.post("addMinileague", "sessionid", ana, "name", "Ruiz Private", "publiclist", "0"))
                .getString("description");

        StandIn.signIn("kofi.mensah@example.com", "103");
        FiTState.IS_JOIN_TO_MINILEAGUE = true;
        MiniLeaguesActivity found = StandIn.start(MiniLeaguesActivity.class, new Intent(app, MiniLeaguesActivity.class).putExtra("search", pin));
        LeagueSteps.row(found.getListView(), "Ruiz Private").findViewById(R.id.btn_mini_leagues_join).performClick();
        // A private league answers the join with a note that the chairman was asked, not with a
        // completed join.
        StandIn.alert("your request to join has been sent to the chairman");

        StandIn.signIn("ana.ruiz@example.com", "102");
        MinileagueSummaryActivity hub = StandIn.start(MinileagueSummaryActivity.class);
        assertTrue(StandIn.waitShows(hub, "Ruiz Private"));
        hub.findViewById(R.id.ml_chairman_requests_btn).performClick();
        JoinRequestActivity requests = StandIn.follow(JoinRequestActivity.class);
        ListView list = requests.getListView();
        StandIn.capture(requests, "ml_join_requests");
        LeagueSteps.row(list, "Mensah Magic").findViewById(R.id.btn_join_requests_accept).performClick();
        assertTrue(StandIn.waitShows(requests, "There are no join requests"));

        // The PIN string is parsed as the league id, so the test relies on the two being the same
        // number. A non-numeric PIN would throw NumberFormatException.
        FiTState.ID_MINILEAGUE = Integer.parseInt(pin);
        MiniLeagueActivity league = StandIn.start(MiniLeagueActivity.class);
        assertTrue(StandIn.waitShows(league, "Mensah Magic"));
    }

    @Test
    public void theRequestsScreenRecreatedWithNoSummaryShowsNoRequests() {
        StandIn.signIn("ana.ruiz@example.com", "102");
        // as after the process was killed on the requests screen: no summary is held
        MiniLeagueManager.getInsatnce().resetNormal();
        JoinRequestActivity requests = StandIn.start(JoinRequestActivity.class);
        assertTrue(StandIn.waitShows(requests, "There are no join requests"));
    }

    @Test
    public void friendsLeaguesAskForALoginThenShowTheGraphError() {
        StandIn.signIn("sam.taylor@example.com", "101");
        ViewMiniLeaguesActivity view = StandIn.start(ViewMiniLeaguesActivity.class);
        assertTrue(StandIn.shows(view, "Log in with Facebook"));
        StandIn.capture(view, "ml_view_leagues");

        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Setting a current access token makes the next start take the logged-in path. The 20000
        // wait covers the graph request ending in an alert.
        AccessToken.setCurrentAccessToken(new AccessToken("token", "1234567890", "42", null, null, null, null, null, null));
        StandIn.start(ViewMiniLeaguesActivity.class);
        assertTrue(StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000));
        // No progress dialog may still be showing once the error alert is up.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // The token is cleared at the end, since the SDK holds the current token statically.
        AccessToken.setCurrentAccessToken(null);
    }
}
