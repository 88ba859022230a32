/*
 * Checks the promo-code screen and the mini-league first-run screen that follows it. An unknown
 * code is refused. A valid code typed in lower case adds credits and moves on, where Join leads to
 * mini leagues. Later, the same code in upper case is refused as already used, and skipping both
 * the code and mini leagues lands on home.
 */
package com.bridatro.goalus.activity;

import static com.bridatro.goalus.activity.UserSteps.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstRunTest {

    /**
     * One application instance is read per test object and passed to signedIn.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPromoCodeIsCheckedThenTheManagerJoinsOrSkipsMiniLeagues() {
        signedIn(app, "kofi.mensah@example.com", "103");
        Activity promo = Robolectric.buildActivity(PromocodeActivity.class).setup().get();
        type(promo, R.id.promocode_text, "FREEBIE");
        StandIn.click(promo, "Submit");
        assertEquals("This promo code is not valid", message());
        // The code is lower case here and upper case later, and the second attempt still counts as
        // the same code, so the match ignores case.
        type(promo, R.id.promocode_text, "welcome10");
        StandIn.click(promo, "Submit");
        StandIn.capture(promo, "users-promocode");
        // The message is checked after the successful submit and before the first-run screen is
        // followed.
        assertEquals("10 credits have been added to your account", message());

        Activity first = StandIn.follow(MiniLeagueFirstRunActivity.class);
        StandIn.capture(first, "users-minileague-first-run");
        StandIn.click(first, "Join");
        StandIn.follow(ViewMiniLeaguesActivity.class);

        // A new promo activity is built because the first one has already moved on to the
        // first-run screen.
        promo = Robolectric.buildActivity(PromocodeActivity.class).setup().get();
        type(promo, R.id.promocode_text, "WELCOME10");
        StandIn.click(promo, "Submit");
        assertEquals("You have already used this promo code", message());
        // No promo code skips the check and still leads to the first-run screen, where Skip goes
        // straight to home.
        StandIn.click(promo, "No promo code");
        StandIn.click(StandIn.follow(MiniLeagueFirstRunActivity.class), "Skip");
        StandIn.follow(FiTHomeScreen.class);
    }
}
