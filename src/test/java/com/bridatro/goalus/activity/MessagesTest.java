/*
 * Follows one conversation between users 101 and 102. First 101 opens 102's profile: an empty
 * message sends nothing, and a real one is confirmed. Then 102 signs in, sees a red inbox button,
 * reads and replies, and deletes the first message by long press; the button turns blue on resume.
 * Last, 101 sees the reply. A message posted straight to the server must then appear after both
 * the conversation and the inbox are refreshed.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest {

    @Test
    public void aMessageIsSentFromTheProfileReadRepliedToAndDeleted() throws Exception {
        ManagerActivity own = MgrSteps.fromHome("sam.taylor@example.com", "101", FiTHomeScreen.HomeBtns.EManagerButton, ManagerActivity.class);
        ManagerActivity ana = MgrSteps.search(own, "ruiz", "Ana Ruiz");
        // Counts the dialogs shown so far; an empty send must leave this count unchanged.
        int dialogs = ShadowDialog.getShownDialogs().size();
        StandIn.click(ana, "Send message");
        // comment() builds CommentActivity from the intent the profile started for a result and
        // hands its result back. So "Send message" must be clicked before each call.
        MgrSteps.comment(ana, "");
        // The condition is never true, so this waits the full second, giving any dialog time to
        // show before the count is compared.
        StandIn.waitFor(() -> false, 1000);
        assertEquals("an empty message is not sent", dialogs, ShadowDialog.getShownDialogs().size());
        StandIn.click(ana, "Send message");
        MgrSteps.comment(ana, "Are you in on Friday?");
        StandIn.dialog("Your message has been sent").dismiss();

        // Signing in again switches the user. The profile is then built directly, without the home
        // screen.
        StandIn.signIn("ana.ruiz@example.com", "102");
        ActivityController<ManagerActivity> profile = Robolectric.buildActivity(ManagerActivity.class).setup();
        ManagerActivity anaOwn = profile.get();
        assertTrue(StandIn.waitShows(anaOwn, "Ruiz Rockets"));
        // The inbox button's background resource is compared. It is red here, while the message is
        // unread, and must turn blue after the inbox is read below.
        assertEquals(R.drawable.greysubbutton_2_red, shadowOf(anaOwn.findViewById(R.id.btn_manager_inbox).getBackground()).getCreatedFromResId());
        StandIn.click(anaOwn, "Inbox");
        // Paused while the inbox is open, so that the resume below is a real pause-resume cycle.
        profile.pause();
        InboxActivity inbox = StandIn.follow(InboxActivity.class);
        assertTrue(StandIn.waitShows(inbox, "Are you in on Friday?"));
        assertTrue(StandIn.shows(inbox, "Sam Taylor"));
        StandIn.capture(inbox, "inbox");
        ListView convs = inbox.findViewById(R.id.inboxListView);
        convs.performItemClick(convs.getChildAt(0), 0, 0);

        MessageActivity msg = StandIn.follow(MessageActivity.class);
        assertTrue(StandIn.waitShows(msg, "Are you in on Friday?"));
        StandIn.click(msg, "Reply");
        MgrSteps.comment(msg, "Yes, see you there");
        StandIn.dialog("Your message has been sent").dismiss();
        assertTrue(StandIn.waitShows(msg, "Yes, see you there"));
        StandIn.capture(msg, "message");
        ListView list = msg.findViewById(R.id.conversationList);
        // The long press is made by calling the listener directly for position 0, the first
        // message.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        StandIn.alert("Delete this message?").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the deletion, one message is left: the reply.
        assertTrue(StandIn.waitFor(() -> list.getCount() == 1, 10000));
        assertFalse(StandIn.shows(msg, "Are you in on Friday?"));
        // After this resume, the inbox button must switch to the blue background.
        profile.resume();
        assertTrue(StandIn.waitFor(() -> R.drawable.greysubbutton_2_blue
                == shadowOf(anaOwn.findViewById(R.id.btn_manager_inbox).getBackground()).getCreatedFromResId(), 10000));

        StandIn.signIn("sam.taylor@example.com", "101");
        InboxActivity samInbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
        assertTrue(StandIn.waitShows(samInbox, "Yes, see you there"));
        assertTrue(StandIn.shows(samInbox, "Ana Ruiz"));
        ListView samConvs = samInbox.findViewById(R.id.inboxListView);
        samConvs.performItemClick(samConvs.getChildAt(0), 0, 0);
        MessageActivity samMsg = StandIn.follow(MessageActivity.class);
        assertTrue(StandIn.waitShows(samMsg, "Yes, see you there"));
        // Posted from user 102's session to recipient 101 outside the screens, so the open screens
        // only learn of it by refreshing.
        StandIn.post("addUserMessage", "sessionid", StandIn.server().session("ana.ruiz@example.com"), "recipient", "101", "message", "Bring your boots");
        ((SwipeRefreshLayout) samMsg.findViewById(R.id.messageRefreshLayout)).setRefreshing(true);
        // Refreshing is set by hand, as a swipe would set it, before onRefresh is called.
        samMsg.onRefresh();
        assertTrue(StandIn.waitShows(samMsg, "Bring your boots"));
        ((SwipeRefreshLayout) samInbox.findViewById(R.id.inboxRefreshLayout)).setRefreshing(true);
        // Same for the inbox: the new message must show there after its own refresh.
        samInbox.onRefresh();
        assertTrue(StandIn.waitShows(samInbox, "Bring your boots"));
    }
}
