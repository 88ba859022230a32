/*
 * Calls ClientOperation directly, with a session opened in SessionManager. With a valid session it
 * checks that apps and players land in their singleton managers. With an unknown session it
 * expects FiTWrongServerResponce.
 */
package com.bridatro.goalus.webClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.model.App;
import com.bridatro.goalus.model.AppManager;
import com.bridatro.goalus.model.PlayerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientOperationTest {

    @Before
    public void openSession() {
        // Each test starts from a valid session with both managers reset, so data left by another
        // test cannot satisfy the checks.
        SessionManager.getInstance().openDefaultSession(StandIn.server().session("sam.taylor@example.com"));
        AppManager.getInstance().resetNormal();
        PlayerManager.getInstance().resetNormal();
    }

    @Test
    public void appsAndPlayersComeFromTheServer() throws Exception {
        ClientOperation.getInstance().getApps();
        ClientOperation.getInstance().getPlayers();

        assertFalse(AppManager.getInstance().getAvailableApps().isEmpty());
        App app = AppManager.getInstance().app();
        assertTrue(app != null);
        // The four position lists together must count as many players as the full list.
        assertEquals(PlayerManager.getInstance().getAllPlayers().size(),
                PlayerManager.getInstance().getGkPlayers().size() + PlayerManager.getInstance().getDefPlayers().size()
                        + PlayerManager.getInstance().getMidPlayers().size() + PlayerManager.getInstance().getForPlayers().size());
        // More than 11 players shows that more than a single side was parsed.
        assertTrue(PlayerManager.getInstance().getAllPlayers().size() > 11);
    }

    @Test
    public void aReplyTheParserRefusesIsAWrongServerResponse() throws Exception {
        // Replaces the session opened before the test, so the server answers with an error.
        SessionManager.getInstance().openDefaultSession("expired-session");
        try {
            ClientOperation.getInstance().getApps();
            fail("an expired session's reply was accepted");
        } catch (FiTWrongServerResponce expected) {
            // the server answered with an error envelope that holds no apps
        }
    }
}
