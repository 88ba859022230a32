/*
 * Takes a comment thread through adding, editing, reporting and deleting, as manager 102 (Ana
 * Ruiz). She posts a statement on the banter screen and opens its comments. There she tries an
 * empty comment, posts one and edits it. Comments by manager 101 are added through StandIn.post
 * with his session, so a comment not her own can be reported. The refresh paths can then be
 * checked too. After her comment is deleted, the banter row must read "1 comment". write opens
 * CommentActivity for a result, types the text, presses Done and hands the result back to from.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommentsTest {

    /**
     * Every comment editor here goes through write, so the result always reaches the screen that
     * opened the editor.
     */
    private static void write(Activity from, String text) {
        CommentActivity c = NewsSteps.openForResult(from, CommentActivity.class);
        ((EditText) c.findViewById(R.id.comment_edit)).setText(text);
        StandIn.click(c, "Done");
        NewsSteps.returnResult(c);
    }

    @Test
    public void aCommentIsAddedEditedReportedAndDeleted() throws Exception {
        StandIn.signIn("ana.ruiz@example.com", "102");
        MinileagueBanterActivity banter = StandIn.start(MinileagueBanterActivity.class, null);
        StandIn.click(banter, "Add");
        StandIn.click(banter, "Statement");
        write(banter, "We are top by Sunday");
        StandIn.okDialog("Your comment has been posted");
        ListView list = banter.findViewById(R.id.listview);
        LeagueSteps.row(list, "We are top by Sunday").findViewById(R.id.btn_newsfeed_start_comments).performClick();

        CommentsActivity comments = StandIn.follow(CommentsActivity.class);
        assertTrue(StandIn.waitShows(comments, "Ana Ruiz"));
        StandIn.click(comments, "Comment");
        // The empty comment gets no check of its own; the count of 1 checked below shows it added
        // nothing.
        write(comments, "");
        StandIn.click(comments, "Comment");
        write(comments, "Dream on");
        StandIn.okDialog("Your comment has been posted");
        ListView rows = comments.findViewById(R.id.commentsListView);
        // Comment rows show their text in single quotes, so the search text includes them.
        View row = LeagueSteps.row(rows, "'Dream on'");
        row.findViewById(R.id.btn_comments_edit).performClick();
        write(comments, "Dream on, Ana");
        StandIn.okDialog("Your comment has been updated");
        row = LeagueSteps.row(rows, "'Dream on, Ana'");
        // Only the edited comment is in the list: the edit replaced it and the empty one was not
        // added.
        assertTrue(rows.getAdapter().getCount() == 1);
        StandIn.capture(comments, "comments");
        // Ana's own comment keeps its report button INVISIBLE, so only another manager's comment
        // can be reported.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.btn_comments_report).getVisibility());
        // The form goes straight to the server's addCommentStatement with 101's session and the
        // article id kept in FiTState.newsItem, as another device would send it.
        StandIn.post("addCommentStatement", "sessionid", StandIn.server().session("sam.taylor@example.com"),
                "articleid", String.valueOf(FiTState.newsItem.articleId), "comment", "Not a chance");
        // selectDescending reloads the list here, so the comment posted outside the app can be
        // found.
        comments.selectDescending(null);
        LeagueSteps.row(rows, "'Not a chance'").findViewById(R.id.btn_comments_report).performClick();
        StandIn.click(comments, "OK");
        StandIn.okDialog("reported to the moderators");
        // Deleting Ana's comment leaves only "Not a chance" on the article.
        LeagueSteps.row(rows, "'Dream on, Ana'").findViewById(R.id.btn_comments_remove).performClick();
        StandIn.click(comments, "OK");
        StandIn.okDialog("The comment has been deleted");
        banter.onRefresh();
        // One comment is left (Sam's), so the refreshed banter row reads "1 comment".
        assertTrue(StandIn.waitFor(() -> StandIn.shows(LeagueSteps.row(list, "We are top by Sunday").findViewById(R.id.btn_newsfeed_add_comments), "1 comment"), 10000));
        StandIn.post("addCommentStatement", "sessionid", StandIn.server().session("sam.taylor@example.com"),
                "articleid", String.valueOf(FiTState.newsItem.articleId), "comment", "Told you");
        ((SwipeRefreshLayout) comments.findViewById(R.id.commentsRefreshLayout)).setRefreshing(true);
        comments.onRefresh();
        // Finding the 'Told you' row is itself the check that the refresh loaded the newly posted
        // comment.
        LeagueSteps.row(rows, "'Told you'");
    }
}
