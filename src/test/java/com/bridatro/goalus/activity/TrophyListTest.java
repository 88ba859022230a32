/*
 * Opens the manager page from home and checks that a cabinet trophy opens a dialog with its
 * description lines. It then follows a rosette to the trophy list and checks that weeks and a
 * mini-league name appear there.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrophyListTest {

    @Test
    public void theRosettesAndCabinetOpenTheManagersTrophies() {
        ManagerActivity m = MgrSteps.fromHome("sam.taylor@example.com", "101", FiTHomeScreen.HomeBtns.EManagerButton, ManagerActivity.class);
        assertTrue(StandIn.waitShows(m, "Mini-league wins"));
        m.findViewById(R.id.img_trophy_mgr_holder_1).performClick();
        TextView desc = ShadowDialog.getLatestDialog().findViewById(R.id.text_trophy_desc);
        // The description is four lines joined by newlines: season, team name, competition and
        // finishing position.
        assertEquals("2024/25\nTaylor Made\nOverall\n1st", desc.getText().toString());
        m.findViewById(R.id.rosette_layout_1).performClick();

        TrophyListActivity list = StandIn.follow(TrophyListActivity.class);
        // Week 3 and week 9 both being listed shows that the list holds more than one rosette
        // week.
        assertTrue(StandIn.waitShows(list, "week 3"));
        assertTrue(StandIn.shows(list, "week 9"));
        assertTrue(StandIn.shows(list, "Friday Five-a-side"));
        StandIn.capture(list, "trophy_list");
    }
}
