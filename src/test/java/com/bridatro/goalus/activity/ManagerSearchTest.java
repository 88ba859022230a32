/*
 * Searches managers for "ruiz" from user 101's own profile through MgrSteps.search. It then checks
 * the other manager's profile: their team, a "Block this user" action and a hidden buy-credits
 * button.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManagerSearchTest {

    @Test
    public void aSearchListsManagersAndOpensAnotherManagersProfile() {
        ManagerActivity own = MgrSteps.fromHome("sam.taylor@example.com", "101", FiTHomeScreen.HomeBtns.EManagerButton, ManagerActivity.class);
        ManagerActivity ana = MgrSteps.search(own, "ruiz", "Ana Ruiz");
        assertTrue(StandIn.shows(ana, "Ruiz Rockets"));
        assertTrue(StandIn.shows(ana, "Block this user"));
        // INVISIBLE, not GONE, is expected, so the hidden button still keeps its layout space; a
        // change to GONE fails here.
        assertEquals(View.INVISIBLE, ana.findViewById(R.id.manager_buy_credits_button).getVisibility());
        StandIn.capture(ana, "manager_other");
    }
}
