/*
 * Opens Facebook standings from the competitions hub for a manager without a Facebook login and
 * checks that the list is empty. It then taps the connect banner and expects LandingPageActivity
 * with launchFB set and the stored session id cleared.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookStandingsTest {

    @Test
    public void withoutAFacebookLoginTheBannerLeadsToTheFacebookSignIn() {
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made").comps(null);
        CompetitionActivity comps = StandIn.follow(CompetitionActivity.class);
        StandIn.click(comps, "Facebook standings");
        FacebookStandingsActivity fb = StandIn.follow(FacebookStandingsActivity.class);
        // getCount reads the adapter, so zero means there are no standings entries at all, not
        // just none laid out.
        assertEquals(0, ((ListView) fb.findViewById(android.R.id.list)).getCount());
        StandIn.capture(fb, "facebook_standings");
        StandIn.click(fb, "Connect with Facebook");
        Intent next = StandIn.nextStarted(TeamSteps.app);
        assertEquals(LandingPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("launchFB", false));
        // The stored session is null after the tap, so the Facebook connect starts from a landing
        // page with no session.
        assertEquals(null, Utils.RestoreCurrentSessionId(TeamSteps.app));
    }
}
