/*
 * Opens the manager screen from the home screen's manager button for user 101 and checks the own
 * profile. It must show the name, the teams, the trophy and competition sections, a credit count
 * of 35 and a visible first trophy holder. The second test first posts a date of birth exactly
 * thirty years back through updateUser, then expects the age text to read 30.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import java.util.Calendar;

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
        // Compared as the exact text of text_credits, so any formatting of the number fails this.
        assertEquals("35", ((TextView) m.findViewById(R.id.text_credits)).getText().toString());
        assertEquals(View.VISIBLE, m.findViewById(R.id.img_trophy_mgr_holder_1).getVisibility());
        StandIn.capture(m, "manager_own");
    }

    @Test
    public void theAgeCountsFromTheBirthday() throws Exception {
        Calendar today = Calendar.getInstance();
        // The date is built as day/month/year without zero padding, and the 0-based Calendar.MONTH
        // is shifted by one, so month index 2 becomes "3". The birthday falls today, so the age is
        // 30 rather than 29.
        String thirtyYearsAgo = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + (today.get(Calendar.YEAR) - 30);
        // Posted with user 101's session before the screen opens, so the profile loads with the
        // new date of birth.
        StandIn.post("updateUser", "sessionid", StandIn.server().session("sam.taylor@example.com"), "dob", thirtyYearsAgo);
        ManagerActivity m = MgrSteps.fromHome("sam.taylor@example.com", "101", FiTHomeScreen.HomeBtns.EManagerButton, ManagerActivity.class);
        assertTrue(StandIn.waitShows(m, "Sam Taylor"));
        assertEquals("30", ((TextView) m.findViewById(R.id.text_manager_age)).getText().toString());
    }
}
