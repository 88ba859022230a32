/*
 * Walks a manager through the settings screen. The manager edits the first name, email and
 * password, clicks the push-notifications toggle, picks a supported club and badge 6, and saves.
 * The test then reopens settings to check each value was kept, signs out, and signs back in with
 * the new email and password. Each screen is reached by following the activity the previous step
 * started, so the steps depend on this order.
 */
package com.bridatro.goalus.activity;

import static com.bridatro.goalus.activity.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens settings from the home screen and waits until the surname shows, so the fields are
     * filled before they are edited or checked.
     */
    private Activity settings(Activity home) {
        assertTrue(StandIn.waitFor(() -> StandIn.shows(home, "Settings"), 10000));
        StandIn.click(home, "Settings");
        Activity s = StandIn.follow(SettingsActivity.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(s, "Taylor"), 10000));
        return s;
    }

    /**
     * A toggle counts as on when its background was created from cell_pt_check_on, going by the
     * resource id the shadow recorded.
     */
    private boolean on(Activity s, int id) {
        return shadowOf(s.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.cell_pt_check_on;
    }

    @Test
    public void aManagerEditsSettingsPicksABadgeAndSignsOut() {
        Activity home = signedIn(app, "sam.taylor@example.com", "101");
        Activity s = settings(home);
        StandIn.capture(s, "users-settings");
        type(s, R.id.edit_settings_first_name, "Samuel");
        type(s, R.id.edit_settings_email_address, "sam.t@example.com");
        type(s, R.id.edit_settings_password_old, "password1");
        type(s, R.id.edit_settings_password_new, "newpass1");
        s.findViewById(R.id.text_settings_push_notifications).performClick();
        pickClub(app, s, R.id.edit_settings_supports, 3, "Dunmore Athletic");

        StandIn.click(s, "Change badge");
        // The started badge intent is kept before following BadgeActivity, because the result must
        // be delivered against that exact intent.
        Intent toBadges = shadowOf(s).peekNextStartedActivityForResult().intent;
        Activity badges = StandIn.follow(BadgeActivity.class);
        GridView grid = badges.findViewById(R.id.badgesgridview);
        // More than seven cells must be laid out before the cell at position 6 is clicked.
        assertTrue(StandIn.waitFor(() -> grid.getChildCount() > 7, 10000));
        StandIn.capture(badges, "users-badges");
        grid.performItemClick(grid.getChildAt(6), 6, 6);
        // The badge screen's result must carry the clicked position as returnId "6"; that same
        // result intent is then fed back to settings.
        assertEquals("6", shadowOf(badges).getResultIntent().getStringExtra("returnId"));
        shadowOf(s).receiveResult(toBadges, Activity.RESULT_OK, shadowOf(badges).getResultIntent());
        StandIn.click(s, "Save");
        assertTrue(StandIn.waitFor(s::isFinishing, 10000));

        s = settings(home);
        assertTrue(StandIn.shows(s, "Samuel"));
        assertTrue(StandIn.shows(s, "sam.t@example.com"));
        assertTrue(StandIn.shows(s, "Dunmore Athletic"));
        // After the reload, push notifications must read off after the single click, and email
        // alerts must read on.
        assertTrue(on(s, R.id.text_settings_email_alerts) && !on(s, R.id.text_settings_push_notifications));
        StandIn.click(s, "Sign out");
        // Signing out must clear the stored session id to null.
        assertEquals(null, Utils.RestoreCurrentSessionId(app));
        Activity landing = StandIn.follow(LandingPageActivity.class);
        StandIn.click(landing, "Existing user");
        Activity signIn = StandIn.follow(SignInActivity.class);
        type(signIn, R.id.edit_email, "sam.t@example.com");
        type(signIn, R.id.edit_password, "newpass1");
        StandIn.click(signIn, "Sign in");
        Activity back = StandIn.follow(FiTHomeScreen.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(back, "Samuel Taylor"), 10000));
    }
}
