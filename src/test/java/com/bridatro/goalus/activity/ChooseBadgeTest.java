/*
 * Checks ChooseBadgeActivity as manager 102 in two modes. Started plainly, "Lucky dip" finishes
 * the activity with a numeric returnId. Started with the action "GoldBadges", it waits for the
 * badge view tagged 1002 and taps it. The texts read through UserSteps.message are first the buy
 * question, then the change confirmation. A second tap on the same badge yields only the
 * confirmation.
 */
package com.bridatro.goalus.activity;

import static com.bridatro.goalus.activity.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseBadgeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aLuckyDipBeforeTheBadgesArriveAndAGoldBadgeBoughtWithCredits() {
        signedIn(app, "ana.ruiz@example.com", "102");
        Activity plain = Robolectric.buildActivity(ChooseBadgeActivity.class).setup().get();
        StandIn.click(plain, "Lucky dip");
        // returnId is a string extra that must parse as an int; a non-numeric value throws
        // NumberFormatException.
        int dip = Integer.parseInt(shadowOf(plain).getResultIntent().getStringExtra("returnId"));
        // The lucky dip must both finish the activity and return an id from 0 to 71.
        assertTrue(plain.isFinishing() && dip >= 0 && dip < 72);

        Activity gold = Robolectric.buildActivity(ChooseBadgeActivity.class, new Intent("GoldBadges")).setup().get();
        View[] badge = new View[1];
        // findViewWithTag compares with equals, so only an Integer tag of 1002 matches; a String
        // "1002" would not.
        assertTrue(StandIn.waitFor(() -> (badge[0] = gold.getWindow().getDecorView().findViewWithTag(1002)) != null, 10000));
        StandIn.capture(gold, "users-gold-badges");
        badge[0].performClick();
        assertEquals(gold.getString(R.string.wouldyouliketobuythisbadge), message());
        assertEquals("Your badge has been changed", message());
        // Waiting until the latest dialog closes keeps the next message read from belonging to the
        // first tap.
        assertTrue(StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        badge[0].performClick();
        // With the badge already bought, the second tap asks nothing and reports the change
        // straight away.
        assertEquals("Your badge has been changed", message());
    }
}
