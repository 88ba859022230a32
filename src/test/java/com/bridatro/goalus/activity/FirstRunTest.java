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

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPromoCodeIsCheckedThenTheManagerJoinsOrSkipsMiniLeagues() {
        signedIn(app, "kofi.mensah@example.com", "103");
        Activity promo = Robolectric.buildActivity(PromocodeActivity.class).setup().get();
        type(promo, R.id.promocode_text, "FREEBIE");
        click(promo, "Submit");
        assertEquals("This promo code is not valid", message());
        type(promo, R.id.promocode_text, "welcome10");
        click(promo, "Submit");
        StandIn.capture(promo, "users-promocode");
        assertEquals("10 credits have been added to your account", message());

        Activity first = follow(app, MiniLeagueFirstRunActivity.class);
        StandIn.capture(first, "users-minileague-first-run");
        click(first, "Join");
        follow(app, ViewMiniLeaguesActivity.class);

        promo = Robolectric.buildActivity(PromocodeActivity.class).setup().get();
        type(promo, R.id.promocode_text, "WELCOME10");
        click(promo, "Submit");
        assertEquals("You have already used this promo code", message());
        click(promo, "No promo code");
        click(follow(app, MiniLeagueFirstRunActivity.class), "Skip");
        follow(app, FiTHomeScreen.class);
    }
}
