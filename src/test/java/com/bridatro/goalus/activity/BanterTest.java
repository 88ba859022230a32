/*
 * Takes a forum topic through its whole life as manager 101. The topic is added from the
 * mini-league banter screen, opened in NewsActivity, renamed there, and deleted from
 * CommentsActivity. At the end the banter list is refreshed and checked that the topic is gone.
 * Each editor (NewForumTopicActivity) is opened and its result handed back through
 * NewsSteps.openForResult and returnResult. The app's confirmation dialogs are answered with
 * okDialog, which waits up to 20 s for the dialog text.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
public class BanterTest {

    @Test
    public void aTopicIsAddedEditedAndDeleted() {
        StandIn.signIn("sam.taylor@example.com", "101");
        MinileagueBanterActivity banter = StandIn.start(MinileagueBanterActivity.class, null);
        // "Add" opens a choice; the "Topic" click lands in the latest dialog because
        // click(Activity, String) falls back to it when the activity itself shows no such text.
        StandIn.click(banter, "Add");
        StandIn.click(banter, "Topic");
        NewForumTopicActivity topic = NewsSteps.openForResult(banter, NewForumTopicActivity.class);
        ((EditText) topic.findViewById(R.id.topic_title)).setText("Derby day");
        ((EditText) topic.findViewById(R.id.topic_content)).setText("Who wins on Saturday?");
        StandIn.click(topic, "Done");
        // Done alone does not reach the banter screen; returnResult carries the editor's result
        // back to it.
        NewsSteps.returnResult(topic);
        StandIn.okDialog("Your topic has been posted");
        ListView list = banter.findViewById(R.id.listview);
        // The row is found by its title, and its articleClickArea is what opens the topic in
        // NewsActivity.
        LeagueSteps.row(list, "Derby day").findViewById(R.id.articleClickArea).performClick();
        StandIn.capture(banter, "banter");

        NewsActivity news = StandIn.follow(NewsActivity.class);
        assertTrue(StandIn.waitShows(news, "Who wins on Saturday?"));
        news.findViewById(R.id.btn_edit_topic).performClick();
        NewForumTopicActivity edit = NewsSteps.openForResult(news, NewForumTopicActivity.class);
        ((EditText) edit.findViewById(R.id.topic_title)).setText("Derby day, renamed");
        StandIn.click(edit, "Done");
        NewsSteps.returnResult(edit);
        // The rename is confirmed by the news screen showing the new title, waited for up to 20 s.
        assertTrue(StandIn.waitShows(news, "Derby day, renamed"));
        StandIn.capture(news, "news-topic");

        news.findViewById(R.id.btn_news_start_comments).performClick();
        CommentsActivity comments = StandIn.follow(CommentsActivity.class);
        assertTrue(StandIn.waitShows(comments, "Derby day, renamed"));
        comments.findViewById(R.id.forumRemoveBtn).performClick();
        // This "OK" is on the removal prompt dialog, reached by the same dialog fallback as
        // "Topic".
        StandIn.click(comments, "OK");
        StandIn.okDialog("The item has been deleted");
        banter.onRefresh();
        // shows matches by contains, so "Derby day" also matches the renamed title; the wait ends
        // only when neither is shown.
        assertTrue(StandIn.waitFor(() -> !StandIn.shows(banter, "Derby day"), 10000));
    }
}
