package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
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
public class CommentsTest {

    private static void write(Activity from, String text) {
        CommentActivity c = NewsSteps.openForResult(from, CommentActivity.class);
        ((EditText) c.findViewById(R.id.comment_edit)).setText(text);
        NewsSteps.click(c, "Done");
        NewsSteps.returnResult(c);
    }

    @Test
    public void aCommentIsAddedEditedReportedAndDeleted() {
        LeagueSteps.signIn("ana.ruiz@example.com", "102");
        MinileagueBanterActivity banter = LeagueSteps.start(MinileagueBanterActivity.class, null);
        NewsSteps.click(banter, "Add");
        NewsSteps.click(banter, "Statement");
        write(banter, "We are top by Sunday");
        NewsSteps.okDialog("Your comment has been posted");
        ListView list = banter.findViewById(R.id.listview);
        LeagueSteps.row(list, "We are top by Sunday").findViewById(R.id.btn_newsfeed_start_comments).performClick();

        CommentsActivity comments = LeagueSteps.follow(CommentsActivity.class);
        assertTrue(LeagueSteps.waitShows(comments, "Ana Ruiz"));
        NewsSteps.click(comments, "Comment");
        write(comments, "");
        NewsSteps.click(comments, "Comment");
        write(comments, "Dream on");
        NewsSteps.okDialog("Your comment has been posted");
        ListView rows = comments.findViewById(R.id.commentsListView);
        View row = LeagueSteps.row(rows, "'Dream on'");
        row.findViewById(R.id.btn_comments_edit).performClick();
        write(comments, "Dream on, Ana");
        NewsSteps.okDialog("Your comment has been updated");
        row = LeagueSteps.row(rows, "'Dream on, Ana'");
        assertTrue(rows.getAdapter().getCount() == 1);
        StandIn.capture(comments, "comments");
        row.findViewById(R.id.btn_comments_report).performClick();
        NewsSteps.click(comments, "OK");
        NewsSteps.okDialog("reported to the moderators");
        row.findViewById(R.id.btn_comments_remove).performClick();
        NewsSteps.click(comments, "OK");
        NewsSteps.okDialog("The comment has been deleted");
        banter.onRefresh();
        assertTrue(StandIn.waitFor(() -> LeagueSteps.row(list, "We are top by Sunday").findViewById(R.id.btn_newsfeed_start_comments).isShown(), 10000));
    }
}
