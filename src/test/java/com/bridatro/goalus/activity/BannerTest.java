/*
 * Checks that the match centre screen's banner loads its image from the server's base URL and that
 * tapping it opens the banner's page. lastBanner uses reflection to reach the BannerItem that the
 * newly opened screen registered with BannerManager. The test waits on the main looper until that
 * item has a view. Robolectric's WebView never finishes a load, so the test calls the web client's
 * onPageFinished itself. It then sends a down/up touch pair and builds the FiTGenericWebview
 * activity from the intent the tap started, checking the same page URL there.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.bannermanager.BannerItem;
import com.bridatro.goalus.bannermanager.BannerManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerTest {

    /**
     * Reads BannerManager's private activeBanners list and returns its last entry, taken as the
     * banner of the screen opened most recently. Renaming the field makes getDeclaredField throw
     * NoSuchFieldException, and an empty list makes get(-1) throw IndexOutOfBoundsException.
     */
    @SuppressWarnings("unchecked")
    private static BannerItem lastBanner() throws Exception {
        Field f = BannerManager.class.getDeclaredField("activeBanners");
        f.setAccessible(true);
        List<BannerItem> items = (List<BannerItem>) f.get(BannerManager.getInstance());
        return items.get(items.size() - 1);
    }

    @Test
    public void theMatchCentreBannerShowsTheStandInsImageAndATapOpensItsPage() throws Exception {
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made").matchCentre(null);
        MatchCentreActivity mc = StandIn.follow(MatchCentreActivity.class);
        BannerItem item = lastBanner();
        // The banner view may not exist right after setup, so the looper runs for up to 10 s until
        // getBanner is non-null.
        assertTrue(StandIn.waitFor(() -> item.getBanner() != null, 10000));
        View banner = item.getBanner();
        WebView web = banner.findViewById(R.id.bannerWebView);
        String base = StandIn.server().baseUrl();
        // The expected URL is the server base (the goalus.server value StandIn sets) plus
        // "img/banner_MatchCentre.png".
        assertEquals(base + "img/banner_MatchCentre.png", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, banner.findViewById(R.id.mopubView).getVisibility());

        // the host's WebView would report the image loaded; Robolectric's loads nothing
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // Only after the finish callback is the banner expected as the first child of
        // bannerManagerView.
        assertEquals(banner, ((ViewGroup) mc.findViewById(R.id.bannerManagerView)).getChildAt(0));
        StandIn.capture(mc, "banner-matchcentre");

        // Both events share down time t and point (10,10), and the UP comes 50 ms later, so the
        // web view sees a single tap.
        long t = SystemClock.uptimeMillis();
        web.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        web.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // The tap's intent carries the page URL in its "url" extra; nextStarted waits up to 10 s
        // for it.
        Intent next = StandIn.nextStarted(TeamSteps.app);
        assertEquals(base + "page/banner_MatchCentre", next.getStringExtra("url"));
        // Built directly from the intent because nextStarted has already taken it off the
        // started-activity queue.
        FiTGenericWebview page = Robolectric.buildActivity(FiTGenericWebview.class, next).setup().get();
        WebView pageWeb = page.findViewById(R.id.fitwebview);
        assertEquals(base + "page/banner_MatchCentre", shadowOf(pageWeb).getLastLoadedUrl());
        StandIn.capture(page, "banner-page");
    }
}
