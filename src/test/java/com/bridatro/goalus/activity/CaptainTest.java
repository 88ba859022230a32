/*
 * Checks changing the captain as manager 102. The team summary first names Oakes. "Edit" starts
 * CaptainActivity, where picking the second row and pressing Done finishes it. Robolectric does
 * not pass results between activities, so the test delivers RESULT_OK to the summary with the same
 * request intent. The summary then names Yates.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptainTest {

    @Test
    public void theChosenCaptainIsShownOnTheSummary() {
        StandIn.click(TeamSteps.home("ana.ruiz@example.com", "102", "Ruiz Rockets"), "Team");
        ITeamSummaryPlayersTransfersActivity summary = StandIn.follow(ITeamSummaryPlayersTransfersActivity.class);
        TextView name = summary.findViewById(R.id.text_captain_name_summary_players);
        // contains rather than equals, so any other text in the field is allowed around the
        // surname.
        assertTrue(StandIn.waitFor(() -> name.getText().toString().contains("Oakes"), 10000));
        StandIn.click(summary, "Edit");
        // nextStarted is used instead of follow because the request intent is needed again for
        // receiveResult.
        Intent next = StandIn.nextStarted(TeamSteps.app);
        ActivityController<CaptainActivity> c = Robolectric.buildActivity(CaptainActivity.class, next).setup();
        CaptainActivity captain = c.get();
        ListView list = captain.findViewById(android.R.id.list);
        // This wait gives the list up to 2 s to fill; its result is not checked.
        StandIn.waitFor(() -> list.getChildCount() > 2, 2000);
        // Position 1 with id 1 is the second row of the list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        StandIn.capture(captain, "captain");
        StandIn.click(captain, "Done");
        assertTrue(StandIn.waitFor(captain::isFinishing, 10000));
        // Robolectric matches this result to the request by the intent the summary started, then
        // calls the summary's onActivityResult.
        shadowOf(summary).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(StandIn.waitFor(() -> name.getText().toString().contains("Yates"), 10000));
        StandIn.capture(summary, "captain_summary");
    }
}
