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
        LeagueSteps.signIn("kofi.mensah@example.com", "103");
        CreateMiniLeagueActivity create = LeagueSteps.start(CreateMiniLeagueActivity.class);
        ((EditText) create.findViewById(R.id.edit_create_mini_league_name)).setText("Sunday Strikers");
        create.findViewById(R.id.text_create_mini_league_private).performClick();
        create.confirm(null);
        LeagueSteps.okDialog("Your mini-league has been created.");
        Share_ML_Activity share = LeagueSteps.follow(Share_ML_Activity.class);
        StandIn.capture(share, "ml_share");
        assertTrue(StandIn.shows(share, "Sunday Strikers"));
        String pin = ((TextView) share.findViewById(R.id.shareMlPinLbl)).getText().toString();
        share.onEmailInvitePressed(null);
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("Enter PIN: " + pin));
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        share.onFacebookInvitePressed(null);
        assertEquals("com.facebook.FacebookActivity", shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        ViewMiniLeaguesActivity view = LeagueSteps.start(ViewMiniLeaguesActivity.class);
        EditText search = view.findViewById(R.id.edit_view_mini_leagues);
        search.setText(pin);
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        MiniLeaguesActivity found = LeagueSteps.follow(MiniLeaguesActivity.class);
        assertTrue(LeagueSteps.waitShows(found, "Sunday Strikers"));
        assertTrue(StandIn.shows(found, "Kofi Mensah"));
    }

    @Test
    public void anInvalidNameIsRefusedBeforeAnyRequest() {
        LeagueSteps.signIn("kofi.mensah@example.com", "103");
        CreateMiniLeagueActivity create = LeagueSteps.start(CreateMiniLeagueActivity.class);
        ((EditText) create.findViewById(R.id.edit_create_mini_league_name)).setText("   ");
        create.confirm(null);
        LeagueSteps.okDialog("Please enter a valid mini-league name.");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPublicLeagueFromTheListIsJoined() {
        LeagueSteps.signIn("kofi.mensah@example.com", "103");
        FiTState.IS_JOIN_TO_MINILEAGUE = true;
        ViewMiniLeaguesActivity view = LeagueSteps.start(ViewMiniLeaguesActivity.class);
        assertTrue(LeagueSteps.waitShows(view, "No mini-leagues"));
        view.viewPublicMiniLeagues(null);
        MiniLeaguesActivity list = LeagueSteps.follow(MiniLeaguesActivity.class);
        ListView lv = list.getListView();
        LeagueSteps.row(lv, "Friday Five-a-side");
        assertTrue(StandIn.waitFor(() -> lv.getFooterViewsCount() == 0, 10000));
        StandIn.capture(list, "ml_public_list");
        LeagueSteps.row(lv, "Official Goalus League").findViewById(R.id.btn_mini_leagues_join).performClick();
        LeagueSteps.okDialog("You have joined the mini-league Official Goalus League.");
        Share_ML_Activity share = LeagueSteps.follow(Share_ML_Activity.class);
        assertTrue(StandIn.shows(share, "Official Goalus League"));

        FiTState.ID_MINILEAGUE = 2;
        MiniLeagueActivity league = LeagueSteps.start(MiniLeagueActivity.class);
        assertTrue(LeagueSteps.waitShows(league, "Mensah Magic"));
    }

    @Test
    public void aRefusedJoinShowsTheReasonAndStays() {
        LeagueSteps.signIn("ana.ruiz@example.com", "102");
        FiTState.ID_MINILEAGUE = 2;
        MiniLeagueActivity league = LeagueSteps.start(MiniLeagueActivity.class);
        assertTrue(LeagueSteps.waitShows(league, "Ruiz Rockets"));
        league.findViewById(R.id.btn_mini_league_join).performClick();
        LeagueSteps.okDialog("Your team is already in this mini-league");
        StandIn.waitFor(() -> false, 500);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(!league.isFinishing());
    }

    @Test
    public void theChairmanAcceptsARequestToAPrivateLeague() throws Exception {
        String ana = StandIn.server().session("ana.ruiz@example.com");
        String pin = new JSONObject(LeagueSteps.post("addMinileague", "sessionid", ana, "name", "Ruiz Private", "publiclist", "0"))
                .getString("description");

        LeagueSteps.signIn("kofi.mensah@example.com", "103");
        FiTState.IS_JOIN_TO_MINILEAGUE = true;
        MiniLeaguesActivity found = LeagueSteps.start(MiniLeaguesActivity.class, new Intent(app, MiniLeaguesActivity.class).putExtra("search", pin));
        LeagueSteps.row(found.getListView(), "Ruiz Private").findViewById(R.id.btn_mini_leagues_join).performClick();
        LeagueSteps.alert("your request to join has been sent to the chairman");

        LeagueSteps.signIn("ana.ruiz@example.com", "102");
        MinileagueSummaryActivity hub = LeagueSteps.start(MinileagueSummaryActivity.class);
        assertTrue(LeagueSteps.waitShows(hub, "Ruiz Private"));
        hub.findViewById(R.id.ml_chairman_requests_btn).performClick();
        JoinRequestActivity requests = LeagueSteps.follow(JoinRequestActivity.class);
        ListView list = requests.getListView();
        StandIn.capture(requests, "ml_join_requests");
        LeagueSteps.row(list, "Mensah Magic").findViewById(R.id.btn_join_requests_accept).performClick();
        assertTrue(LeagueSteps.waitShows(requests, "There are no join requests"));

        FiTState.ID_MINILEAGUE = Integer.parseInt(pin);
        MiniLeagueActivity league = LeagueSteps.start(MiniLeagueActivity.class);
        assertTrue(LeagueSteps.waitShows(league, "Mensah Magic"));
    }

    @Test
    public void friendsLeaguesAskForALoginThenShowTheGraphError() {
        LeagueSteps.signIn("sam.taylor@example.com", "101");
        ViewMiniLeaguesActivity view = LeagueSteps.start(ViewMiniLeaguesActivity.class);
        assertTrue(StandIn.shows(view, "Log in with Facebook"));
        StandIn.capture(view, "ml_view_leagues");

        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        AccessToken.setCurrentAccessToken(new AccessToken("token", "1234567890", "42", null, null, null, null, null, null));
        LeagueSteps.start(ViewMiniLeaguesActivity.class);
        assertTrue(StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        AccessToken.setCurrentAccessToken(null);
    }
}
