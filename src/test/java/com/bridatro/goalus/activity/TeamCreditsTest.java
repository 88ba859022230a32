/*
 * Checks that activating an extra team without enough credits shows the 20-credit alert, and that
 * pressing OK opens the credits store. The team is built from picker(0) and the shared SQUAD for
 * manager 103.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TeamCreditsTest {

    @Test
    public void anExtraTeamWithoutEnoughCreditsLeadsToTheStore() {
        TeamSteps.home("kofi.mensah@example.com", "103", "Mensah Magic");
        PickiTeam pick = PickSquadTest.picker(0);
        TeamSteps.buy(pick, PickSquadTest.SQUAD);
        StandIn.click(pick, "Confirm");
        ITeamDetailsActivity details = StandIn.follow(ITeamDetailsActivity.class);
        ((EditText) details.findViewById(R.id.edit_iteam_name)).setText("Mensah Two");
        StandIn.click(details, "Lucky dip");
        StandIn.click(details, "Activate");
        // The alert is matched with contains, so text around the cost is allowed; TeamSteps.alert
        // returns an empty string while no alert is showing, so waitFor keeps polling.
        assertTrue(StandIn.waitFor(() -> TeamSteps.alert().contains("An extra team costs 20 credits"), 10000));
        StandIn.click(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "OK");
        // The test ends by following StoreCreditsActivity, which pressing OK must have started.
        StandIn.follow(StoreCreditsActivity.class);
    }
}
