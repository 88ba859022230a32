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

    private static ManagerActivity profileOf(int userId) {
        Intent i = new Intent(MgrSteps.app, ManagerActivity.class).putExtra("otherManagerId", userId);
        return Robolectric.buildActivity(ManagerActivity.class, i).setup().get();
    }

    @Test
    public void aBlockedManagersMessagesAreRefusedUntilUnblocked() {
        ManagerActivity own = MgrSteps.fromHome("ana.ruiz@example.com", "102", FiTHomeScreen.HomeBtns.EManagerButton, ManagerActivity.class);
        ManagerActivity sam = MgrSteps.search(own, "taylor", "Sam Taylor");
        MgrSteps.click(sam, "Block this user");
        assertTrue(MgrSteps.waitShows(sam, "Unblock this user"));

        MgrSteps.signIn("sam.taylor@example.com", "101");
        ManagerActivity ana = profileOf(102);
        assertTrue(MgrSteps.waitShows(ana, "Ruiz Rockets"));
        MgrSteps.click(ana, "Send message");
        MgrSteps.comment(ana, "Hello?");
        MgrSteps.dialog("does not accept messages from you").dismiss();

        MgrSteps.signIn("ana.ruiz@example.com", "102");
        ManagerActivity again = profileOf(101);
        assertTrue(MgrSteps.waitShows(again, "Unblock this user"));
        MgrSteps.click(again, "Unblock this user");
        assertTrue(MgrSteps.waitShows(again, "Block this user"));

        MgrSteps.signIn("sam.taylor@example.com", "101");
        ManagerActivity ana2 = profileOf(102);
        assertTrue(MgrSteps.waitShows(ana2, "Ruiz Rockets"));
        MgrSteps.click(ana2, "Send message");
        MgrSteps.comment(ana2, "Hello again");
        MgrSteps.dialog("Your message has been sent");
        StandIn.capture(again, "manager_unblocked");
    }
}
