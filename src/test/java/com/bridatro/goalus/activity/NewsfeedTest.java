/*
 * Walks through the newsfeed from the home screen: its rows, an article link, an item's comments
 * with a new comment posted, the forum tab and a topic, and going back from a screen a feed item
 * opened. Rows are located with LeagueSteps.row. Child screens are opened and their results handed
 * back through NewsSteps.openForResult and then returnResult, always in that order.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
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
public class NewsfeedTest {

    @Test
    public void theFeedShowsItsItemsOpensAnArticleAndItsComments() {
        FiTHomeScreen home = TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made");
        // The newsfeed button is found by its enum tag on the home screen, and the test waits up
        // to 10000 for it to appear before clicking it.
        StandIn.waitFor(() -> home.getWindow().getDecorView().findViewWithTag(FiTHomeScreen.HomeBtns.ENewsfeedButton) != null, 10000);
        home.getWindow().getDecorView().findViewWithTag(FiTHomeScreen.HomeBtns.ENewsfeedButton).performClick();
        NewsfeedActivity feed = StandIn.follow(NewsfeedActivity.class);
        ListView list = feed.findViewById(R.id.newsfeedList);
        LeagueSteps.row(list, "Goal of the week");
        LeagueSteps.row(list, "Late winner at the Lane");
        // A condition that never holds makes this a fixed pause of 1000 before the capture.
        StandIn.waitFor(() -> false, 1000);
        StandIn.capture(feed, "newsfeed");
        // Selecting row 3 scrolls the list, so later rows are laid out for the second capture and
        // the lookups that follow.
        list.setSelection(3);
        StandIn.capture(feed, "newsfeed-2");
        LeagueSteps.row(list, "Managers of the week");
        View row = LeagueSteps.row(list, "Injury news");
        row.findViewById(R.id.rssContentLayout).performClick();
        Intent web = StandIn.nextStarted(LeagueSteps.app);
        assertEquals(FiTGenericWebview.class.getName(), web.getComponent().getClassName());
        // The article opens in the generic web view with a url ending in the second news page.
        assertTrue(web.getStringExtra("url").endsWith("page/news_2"));

        row.findViewById(R.id.btn_rssarticle_comment).performClick();
        CommentsActivity comments = StandIn.follow(CommentsActivity.class);
        StandIn.click(comments, "Comment");
        CommentActivity c = NewsSteps.openForResult(comments, CommentActivity.class);
        ((android.widget.EditText) c.findViewById(R.id.comment_edit)).setText("Who is out?");
        StandIn.click(c, "Done");
        // The comment screen's result is passed back by hand to the comments screen, which then
        // shows the posted message.
        NewsSteps.returnResult(c);
        StandIn.okDialog("Your comment has been posted");
        // The new comment is listed wrapped in single quotes.
        LeagueSteps.row(comments.findViewById(R.id.commentsListView), "'Who is out?'");
    }

    @Test
    public void theForumTabListsTheTopicsAndOpensOne() {
        NewsfeedActivity feed = MgrSteps.fromHome("sam.taylor@example.com", "101", FiTHomeScreen.HomeBtns.ENewsfeedButton, NewsfeedActivity.class);
        StandIn.click(feed, "Forum");
        LeagueSteps.row(feed.findViewById(R.id.newsfeedList), "Player of the season so far?");
        View row = LeagueSteps.row(feed.findViewById(R.id.newsfeedList), "Derby day");
        StandIn.capture(feed, "newsfeed-forum");
        row.findViewById(R.id.newsfeedRootLayout).performClick();
        NewsActivity topic = StandIn.follow(NewsActivity.class);
        assertTrue(StandIn.waitShows(topic, "Who wins on Saturday?"));
        StandIn.capture(topic, "newsfeed-topic");
        StandIn.click(topic, "Visit website");
        StandIn.capture(StandIn.follow(BetfredActivity.class), "newsfeed-topic-website");
    }

    @Test
    public void backFromAScreenAFeedItemOpenedReturnsToTheFeed() {
        NewsfeedActivity feed = MgrSteps.fromHome("sam.taylor@example.com", "101", FiTHomeScreen.HomeBtns.ENewsfeedButton, NewsfeedActivity.class);
        ListView list = feed.findViewById(R.id.newsfeedList);
        LeagueSteps.row(list, "Goal of the week");
        // Selecting row 5 brings the challenge item into view before it is clicked.
        list.setSelection(5);
        LeagueSteps.row(list, "Head-to-head challenges").findViewById(R.id.rssContentLayout).performClick();
        StandIn.follow(H2HChallengesActivity.class).onBackPressed();
        StandIn.follow(NewsfeedActivity.class);
        // After going back, the flag marking a screen as opened from the feed must be cleared.
        assertFalse(FiTState.IS_ACTIVITY_FROM_NEWSFEED);
    }
}
