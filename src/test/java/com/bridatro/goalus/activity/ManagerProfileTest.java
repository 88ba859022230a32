package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManagerProfileTest {

    @Test
    public void theOwnProfileShowsTeamsTrophiesAndCredits() {
        ManagerActivity m = MgrSteps.fromHome("sam.taylor@example.com", "101", FiTHomeScreen.HomeBtns.EManagerButton, ManagerActivity.class);
        assertTrue(StandIn.waitShows(m, "Sam Taylor"));
        assertTrue(StandIn.shows(m, "Taylor Made"));
        assertTrue(StandIn.shows(m, "Ashford Rovers"));
        assertTrue(StandIn.shows(m, "Mini-league wins"));
        assertTrue(StandIn.shows(m, "Credit competitions"));
        assertEquals("35", ((TextView) m.findViewById(R.id.text_credits)).getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.img_trophy_mgr_holder_1).getVisibility());
        StandIn.capture(m, "manager_own");
    }
}
