/*
 * Creates a poll on the banter screen, votes in it, edits it and deletes it. The new-poll and
 * edit-poll screens are opened with NewsSteps.openForResult, and their results are handed back
 * with returnResult only after each screen finishes.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PollTest {

    /**
     * Sets the text of the option row at index i in the options container.
     */
    private static void option(ViewGroup options, int i, String text) {
        ((EditText) options.getChildAt(i).findViewById(R.id.poll_option_text)).setText(text);
    }

    @Test
    public void aPollIsCreatedVotedEditedAndDeleted() {
        StandIn.signIn("sam.taylor@example.com", "101");
        MinileagueBanterActivity banter = StandIn.start(MinileagueBanterActivity.class, null);
        StandIn.click(banter, "Add");
        StandIn.click(banter, "Poll");
        NewForumPollActivity add = NewsSteps.openForResult(banter, NewForumPollActivity.class);
        // Done with no title is refused before anything is posted.
        StandIn.click(add, "Done");
        StandIn.okDialog("The poll title is missing.");
        ((EditText) add.findViewById(R.id.poll_title)).setText("Player of the month");
        ((EditText) add.findViewById(R.id.poll_body)).setText("Pick one");
        StandIn.click(add, "Add option");
        ViewGroup options = add.findViewById(R.id.poll_options_container);
        // After one Add option click the container must hold at least three rows, because index 2
        // is filled.
        option(options, 0, "Kane");
        option(options, 1, "Salah");
        option(options, 2, "Saka");
        StandIn.click(add, "Done");
        StandIn.okDialog("Your poll has been posted");
        NewsSteps.returnResult(add);
        ListView list = banter.findViewById(R.id.listview);
        LeagueSteps.row(list, "Player of the month").findViewById(R.id.articleClickArea).performClick();

        PollActivity poll = StandIn.follow(PollActivity.class);
        assertTrue(StandIn.waitShows(poll, "Saka"));
        StandIn.click(poll, "Salah");
        StandIn.click(poll, "Vote");
        StandIn.okDialog("Thank you for voting");
        // With the single vote cast, the chosen option shows 100%.
        assertTrue(StandIn.waitShows(poll, "100%"));
        StandIn.capture(poll, "poll-voted");

        poll.findViewById(R.id.btn_edit_poll).performClick();
        EditForumPollActivity edit = NewsSteps.openForResult(poll, EditForumPollActivity.class);
        ((EditText) edit.findViewById(R.id.poll_title)).setText("Player of December");
        option(edit.findViewById(R.id.poll_options_container), 2, "Rice");
        StandIn.click(edit, "Done");
        // returnResult asserts that the screen is finishing, so the test first waits for the save
        // to close it.
        assertTrue(StandIn.waitFor(edit::isFinishing, 10000));
        NewsSteps.returnResult(edit);
        assertTrue(StandIn.waitShows(poll, "Player of December"));
        assertTrue(StandIn.waitShows(poll, "Rice"));

        StandIn.click(poll, "Delete");
        // OK confirms the delete prompt, and the poll screen then finishes.
        StandIn.click(poll, "OK");
        StandIn.okDialog("The item has been deleted");
        assertTrue(poll.isFinishing());
        // The banter list is refreshed by hand, after which no title containing Player of may
        // remain.
        banter.onRefresh();
        assertTrue(StandIn.waitFor(() -> !StandIn.shows(banter, "Player of"), 10000));
    }
}
