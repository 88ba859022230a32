/*
 * Checks the help screens. One test opens HelpV2 and taps list rows 1, 5, 6 and 7 through open().
 * Each opened page is checked by its text, by a FAQ section that turns visible, or by the URL its
 * web view loaded, and Close then finishes the list. The other test builds FiTHelpOverlayActivity
 * for two overlay types and follows the transfers overlay on to the scheduled-help overlay, which
 * its close button finishes.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

    /**
     * Taps the row as an item click, using the row index as both position and id, then follows the
     * activity that the tap started as type cls. The screen is captured under "help-" plus the
     * class's simple name. getChildAt counts only laid-out rows, so the row must be on screen.
     */
    private <T extends Activity> T open(HelpV2 help, int row, Class<T> cls) {
        ListView list = help.getListView();
        list.performItemClick(list.getChildAt(row), row, row);
        T a = StandIn.follow(cls);
        StandIn.capture(a, "help-" + cls.getSimpleName());
        return a;
    }

    @Test
    public void helpTopicsOpenTheirPages() {
        // The return value is not kept here; a later line calls server() again for its baseUrl.
        StandIn.server();
        HelpV2 help = Robolectric.buildActivity(HelpV2.class).setup().get();
        StandIn.capture(help, "help-HelpV2");
        assertTrue(StandIn.shows(help, "version 2.0"));
        assertTrue(StandIn.shows(open(help, 1, HelpV2Pager.class), "Pick 11 players within your budget."));
        assertTrue(StandIn.shows(open(help, 5, HelpV2SpecialFeatures.class), "Manager reputation"));
        HelpV2Faq faq = open(help, 6, HelpV2Faq.class);
        StandIn.click(faq.getWindow().getDecorView(), "Mini leagues");
        assertEquals(View.VISIBLE, faq.findViewById(R.id.help_faq_minileagues).getVisibility());
        HelpV2Web terms = open(help, 7, HelpV2Web.class);
        assertEquals(FiTConfig.kTermsLink, shadowOf((WebView) terms.findViewById(R.id.helpWebview)).getLastLoadedUrl());
        // The terms link must lie under the server's base URL, so the page it loads comes from
        // that server.
        assertTrue(FiTConfig.kTermsLink.startsWith(StandIn.server().baseUrl()));
        StandIn.click(help.getWindow().getDecorView(), "Close");
        assertTrue(help.isFinishing());
    }

    private FiTHelpOverlayActivity overlay(FiTHelpOverlayActivity.FiTHelpOverlayTypes type) {
        // The overlay type travels as its ordinal in the "overlayType" int extra, so reordering
        // the enum constants changes which overlay a test opens.
        Intent i = new Intent(TeamSteps.app, FiTHelpOverlayActivity.class).putExtra("overlayType", type.ordinal());
        FiTHelpOverlayActivity a = Robolectric.buildActivity(FiTHelpOverlayActivity.class, i).setup().get();
        // The condition is never true, so this always waits the full 500 ms before the overlay's
        // text is checked; the result is ignored.
        StandIn.waitFor(() -> false, 500);
        return a;
    }

    @Test
    public void helpOverlaysShowTheirTipsAndTransfersLeadsToScheduled() {
        assertTrue(StandIn.shows(overlay(FiTHelpOverlayActivity.FiTHelpOverlayTypes.ePickIteamHelp), "Picking your iTeam"));
        FiTHelpOverlayActivity transfers = overlay(FiTHelpOverlayActivity.FiTHelpOverlayTypes.eTransfersHelp);
        assertTrue(StandIn.shows(transfers, "Think ahead"));
        StandIn.click(transfers.getWindow().getDecorView(), "Show me more");
        // "Show me more" starts another FiTHelpOverlayActivity, which is followed here as the
        // scheduled-help overlay.
        FiTHelpOverlayActivity scheduled = StandIn.follow(FiTHelpOverlayActivity.class);
        StandIn.capture(scheduled, "help-overlay-scheduled");
        scheduled.findViewById(R.id.scheduledHelpCloseBtn).performClick();
        assertTrue(scheduled.isFinishing());
    }
}
