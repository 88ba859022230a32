package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.manager.LinkManager;
import com.bridatro.goalus.model.PlayerModel;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeepLinkTest {

    /** The user taps a goalus:// link: the splash opens home and the link's screen, which is returned. */
    private Intent launch(String link) {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("goalus://" + link))).setup();
        // The first intent taken is returned as the linked screen and the second must be home. The
        // link is passed as the assertion message, so a failure shows which code broke.
        Intent linked = StandIn.nextStarted(TeamSteps.app);
        assertEquals(link, FiTHomeScreen.class.getName(), StandIn.nextStarted(TeamSteps.app).getComponent().getClassName());
        return linked;
    }

    @Test
    public void launchLinksOpenTheirScreens() {
        // a cold start: only the stored session of an earlier sign-in
        Utils.StoreCurrentSessionId(TeamSteps.app, StandIn.server().session("sam.taylor@example.com"));
        Utils.StoreCurrentUserId(TeamSteps.app, "101");
        assertEquals(MatchCentreActivity.class.getName(), launch("0_MC").getComponent().getClassName());

        // From here on, each launch runs after home has been built for the same manager.
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made");
        // Each pair holds a link code and the activity it must open. The 0_H2_0_n codes differ
        // only in their last number, which selects one of four head-to-head screens.
        Object[][] links = {{"0_CT", CreateNewiTeamActivity.class}, {"0_MC", MatchCentreActivity.class},
                {"0_GC", WorldChampionshipActivity.class}, {"0_FB", FacebookStandingsActivity.class},
                {"0_MP", ManagerActivity.class}, {"0_TS", ITeamSummaryPlayersTransfersActivity.class},
                {"0_HP", HelpV2.class}, {"0_H2_0_0", H2HActivity.class}, {"0_H2_0_1", H2HChallengesActivity.class},
                {"0_H2_0_2", BonusH2HActivity.class}, {"0_H2_0_3", H2HLobbyActivity.class},
                {"0_ML", MinileagueSummaryActivity.class}, {"0_ST", StoreHomeActivity.class},
                {"0_NW", NewsfeedActivity.class}, {"0_TR", ScheduledTransfersActivity.class},
                {"0_CC", CreditCompetitionsActivity.class}, {"0_WS", WeeklySummaryActivity.class}};
        // Intents are kept by code so that extras can be checked after the loop. A repeated code
        // would replace the earlier entry.
        Map<String, Intent> opened = new HashMap<>();
        for (Object[] l : links) {
            Intent next = launch((String) l[0]);
            assertEquals((String) l[0], ((Class<?>) l[1]).getName(), next.getComponent().getClassName());
            opened.put((String) l[0], next);
        }
        // The two hide-home keys are spelled differently, hideHome for the match centre and
        // hidehome for the store, and each is read exactly as written.
        assertTrue(opened.get("0_MC").getBooleanExtra("hideHome", false));
        assertTrue(opened.get("0_ST").getBooleanExtra("hidehome", false));
        // The credit-competition link opens the monthly list, while the hub row sends Weekly.
        assertEquals("Monthly", opened.get("0_CC").getStringExtra("type"));

        Intent info = launch("0_MI_0_1");
        // Unlike the table links, this intent is built into a real MatchInfoActivity so the
        // fixture it carries is rendered and checked.
        MatchInfoActivity match = Robolectric.buildActivity(MatchInfoActivity.class, info).setup().get();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(match, "Harrowgate FC"), 10000));
        assertTrue(StandIn.shows(match, "Ashford Rovers"));
        // Only a non-empty date is asserted, so the date's format is not pinned down.
        assertTrue(((TextView) match.findViewById(R.id.text_match_info_fixturedate)).getText().length() > 0);
        StandIn.capture(match, "deeplink-match-info");
    }

    @Test
    public void aPlayerLinkOpensThePlayerItCarries() {
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made");
        // The payload after 0_PP_0_ is JSON with a player id and surname. This call is expected to
        // return true, and the call without a payload at the end is expected to return false.
        assertTrue(LinkManager.getInstance().openLink("goalus://0_PP_0_{\"playerid\":\"73\",\"surname\":\"Kemp\"}", false, false, false));
        Intent page = StandIn.nextStarted(TeamSteps.app);
        assertEquals(ITeamPlayerPageActivity.class.getName(), page.getComponent().getClassName());
        // The player extra is read back as a PlayerModel, and its surname must match the one in
        // the payload.
        assertEquals("Kemp", ((PlayerModel) page.getSerializableExtra("player")).getSurname());
        assertFalse(LinkManager.getInstance().openLink("goalus://0_PP", false, false, false));
    }
}
