/*
 * Builds a team from picker(2) and SQUAD, names it, and sets badge 7 by answering the badge
 * screen's intent directly. It then activates the team and checks that the mini-league prompt
 * appears and that the home screen lists the new name.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TeamDetailsTest {

    @Test
    public void theNamedTeamWithItsBadgeIsActivated() {
        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made");
        PickiTeam pick = PickSquadTest.picker(2);
        TeamSteps.buy(pick, PickSquadTest.SQUAD);
        StandIn.click(pick, "Confirm");
        ITeamDetailsActivity details = StandIn.follow(ITeamDetailsActivity.class);
        ((EditText) details.findViewById(R.id.edit_iteam_name)).setText("Winter Wolves");
        StandIn.click(details, "Pick badge");
        // The badge screen is never built: its started intent is checked and answered with
        // returnId "7", the same extra BadgeActivity returns for a chosen badge.
        Intent badges = StandIn.nextStarted(TeamSteps.app);
        assertEquals(BadgeActivity.class.getName(), badges.getComponent().getClassName());
        shadowOf(details).receiveResult(badges, Activity.RESULT_OK, new Intent().putExtra("returnId", "7"));
        StandIn.click(details, "Activate");
        assertTrue(StandIn.waitFor(() -> StandIn.shows(details, "Join or create a mini league"), 10000));
        StandIn.capture(details, "team_details");

        FiTHomeScreen home = StandIn.start(FiTHomeScreen.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(home, "Winter Wolves"), 10000));
    }
}
