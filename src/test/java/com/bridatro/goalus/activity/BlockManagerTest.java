/*
 * Checks blocking between two managers who sign in in turn. Manager 102 finds 101 by search and
 * blocks him. Manager 101's message to 102 is then refused. 102 unblocks from 101's profile, after
 * which 101's next message is sent. Each switch of user goes through StandIn.signIn, which stores
 * the new session and ids, and profileOf opens a profile straight from its id.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlockManagerTest {

    /**
     * Starts ManagerActivity with the int extra otherManagerId and skips navigation. It is called
     * after each signIn, so the profile loads as the user now signed in.
     */
    private static ManagerActivity profileOf(int userId) {
        Intent i = new Intent(MgrSteps.app, ManagerActivity.class).putExtra("otherManagerId", userId);
        return Robolectric.buildActivity(ManagerActivity.class, i).setup().get();
    }

    @Test
    public void aBlockedManagersMessagesAreRefusedUntilUnblocked() {
        ManagerActivity own = MgrSteps.fromHome("ana.ruiz@example.com", "102", FiTHomeScreen.HomeBtns.EManagerButton, ManagerActivity.class);
        ManagerActivity sam = MgrSteps.search(own, "taylor", "Sam Taylor");
        StandIn.click(sam, "Block this user");
        // The block is confirmed by the button's label changing to "Unblock this user".
        assertTrue(StandIn.waitShows(sam, "Unblock this user"));

        StandIn.signIn("sam.taylor@example.com", "101");
        ManagerActivity ana = profileOf(102);
        // Waiting for the team name makes sure the profile has loaded before its buttons are
        // clicked.
        assertTrue(StandIn.waitShows(ana, "Ruiz Rockets"));
        StandIn.click(ana, "Send message");
        MgrSteps.comment(ana, "Hello?");
        // The refusal comes as an app dialog containing this phrase; it is dismissed so it does
        // not stay showing into the steps that follow.
        StandIn.dialog("does not accept messages from you").dismiss();

        StandIn.signIn("ana.ruiz@example.com", "102");
        ManagerActivity again = profileOf(101);
        // The block is still set after signing in again, since 101's profile still offers "Unblock
        // this user".
        assertTrue(StandIn.waitShows(again, "Unblock this user"));
        StandIn.click(again, "Unblock this user");
        assertTrue(StandIn.waitShows(again, "Block this user"));

        StandIn.signIn("sam.taylor@example.com", "101");
        ManagerActivity ana2 = profileOf(102);
        assertTrue(StandIn.waitShows(ana2, "Ruiz Rockets"));
        StandIn.click(ana2, "Send message");
        MgrSteps.comment(ana2, "Hello again");
        StandIn.dialog("Your message has been sent");
        StandIn.capture(again, "manager_unblocked");
    }
}
