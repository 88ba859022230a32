/*
 * Checks two web page screens in the same way. Each is started with a page URL under its key and
 * must load that URL into the WebView inside its container. Each must leave a volume key unhandled
 * and finish on Back.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** Opens the page in the screen, then a volume key is left to the system and Back closes it. */
    private void opensAndClosesOnBack(Class<? extends Activity> cls, String key) {
        String url = StandIn.server().baseUrl() + "page/news";
        Activity a = Robolectric.buildActivity(cls, new Intent(TeamSteps.app, cls).putExtra(key, url)).setup().get();
        // The WebView is reached as the first child of the container, not by an id of its own.
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.browser_webview_container)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // When onKeyDown returns false the key goes back to the system, and the screen must also
        // stay open.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(a.isFinishing());
        // Back has to be consumed (true) and has to finish the screen.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(a.isFinishing());
    }

    @Test
    public void newsLinkAndManagerOfTheMonthPagesOpenTheirUrl() {
        opensAndClosesOnBack(BetfredActivity.class, BetfredActivity.URL_KEY);
        opensAndClosesOnBack(ManagerOfTheMonthActivity.class, ManagerOfTheMonthActivity.URL_KEY);
    }
}
