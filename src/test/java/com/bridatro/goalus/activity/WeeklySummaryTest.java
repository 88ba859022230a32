/*
 * Gives the manager a second team in another competition through direct server calls, then opens
 * the weekly summary from the manager page. The first team shows its gameweek and top points.
 * Stepping right shows the new team, with dashes for points in a week not yet played.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeeklySummaryTest {

    /**
     * Posts a form body to the named server method and reads the reply only so the request
     * completes; the reply itself is thrown away.
     */
    private static void post(String method, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandIn.server().baseUrl() + method).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes("UTF-8"));
        c.getInputStream().close();
    }

    @Test
    public void theManagerPageOpensTheWeeklySummaryAndItStepsToATeamWithNoWeekPlayed() throws Exception {
        // Sam also has a team in the Winter League, which has not started yet
        String sid = "sessionid=" + StandIn.server().session("sam.taylor@example.com");
        // The other app is selected only while the team is added, and app 1 is selected again
        // afterwards so the signed-in flow sees its usual competition.
        post("setApp", sid + "&appid=3");
        post("addUserTeam", sid + "&teamname=Winter%20Taylors&array=" + URLEncoder.encode("[73,77,5,51,90,80,58,93,69,47,59]", "UTF-8"));
        post("setApp", sid + "&appid=1");

        TeamSteps.home("sam.taylor@example.com", "101", "Taylor Made").manager(null);
        ManagerActivity manager = StandIn.follow(ManagerActivity.class);
        assertTrue(StandIn.waitFor(() -> manager.findViewById(R.id.weeklySummaryBtn) != null, 10000));
        manager.findViewById(R.id.weeklySummaryBtn).performClick();
        WeeklySummaryActivity ws = StandIn.follow(WeeklySummaryActivity.class);
        assertTrue(StandIn.waitFor(() -> StandIn.shows(ws, "Taylor Made"), 10000));
        assertTrue(StandIn.shows(ws, "Gameweek 3"));
        TextView top = ws.findViewById(R.id.ws_toppointsthisweek);
        assertEquals("52", top.getText().toString());
        StandIn.capture(ws, "weekly_summary");

        ws.findViewById(R.id.ws_changeteam_rightbtn).performClick();
        assertTrue(StandIn.waitFor(() -> StandIn.shows(ws, "Winter Taylors"), 10000));
        // A team with no week played shows a dash, not zero, for both the top and the average
        // points.
        assertEquals("-", top.getText().toString());
        assertEquals("-", ((TextView) ws.findViewById(R.id.ws_averagepointsthisweek)).getText().toString());
    }
}
