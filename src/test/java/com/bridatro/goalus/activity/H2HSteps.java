package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;
import com.bridatro.goalus.model.TeamManager;
import com.bridatro.goalus.webClient.ClientOperation;

import org.robolectric.shadows.ShadowDialog;

/** Steps shared by the head-to-head tests. */
final class H2HSteps {
    private H2HSteps() {
    }

    /** A signed-in manager with the team loaded, as after sign-in. */
    static String signIn(String email, String userId, int teamId) throws Exception {
        String sid = StandIn.signIn(email, userId);
        ClientOperation.getInstance().getCurrentUserTeam();
        assertEquals(teamId, TeamManager.getInstance().getCurrentUserTeamId());
        return sid;
    }

    /** Text of the latest dialog or alert, or "" while none shows. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) {
            return "";
        }
        TextView t = (TextView) d.findViewById(R.id.general_dialog_text);
        t = t != null ? t : (TextView) d.findViewById(android.R.id.message);
        return t == null ? "" : t.getText().toString();
    }

    static void dialogOk() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_alertbox_base_ok).performClick();
    }
}
