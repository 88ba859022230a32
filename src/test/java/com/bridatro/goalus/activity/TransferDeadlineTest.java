/*
 * Opens the transfer-deadline dialog from the player list and checks its countdown. Both deadline
 * times must fill in, and the two dates must differ while showing the same time of day. The
 * countdown text must change while the dialog is shown. After Back closes the dialog, the text
 * must stop changing.
 */
package com.bridatro.goalus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransferDeadlineTest {

    @Test
    public void deadlinesCountDownAndStopAfterBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TransferSteps.signIn(app, "sam.taylor@example.com", "101");
        PlayerListActivity list = TransferSteps.list(new Intent());
        list.findViewById(R.id.btn_title_transferdeadline).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TextView next = d.findViewById(R.id.next_deadline_time), previous = d.findViewById(R.id.previous_deadline_time);
        // The countdown shows four number groups joined by " : ". Waiting for that shape, not just
        // for any text, makes sure the first tick has run before anything is read.
        assertTrue(StandIn.waitFor(() -> next.getText().toString().matches("\\d+ : \\d\\d : \\d\\d : \\d\\d")
                && previous.getText().length() > 0, 10000));
        String prevDate = ((TextView) d.findViewById(R.id.previous_deadline_date)).getText().toString();
        String nextDate = ((TextView) d.findViewById(R.id.next_deadline_date)).getText().toString();
        // Both deadlines fall at the same clock time, so only their date parts can tell them
        // apart.
        assertTrue(prevDate.contains("3.00PM") && nextDate.contains("3.00PM"));
        assertNotEquals(prevDate, nextDate);
        TransferSteps.capture(d.getWindow().getDecorView(), "transferdeadline");

        String shown = next.getText().toString();
        // This proves the countdown ticks, because within 5000 ms the text has to move off the
        // value just read.
        assertTrue(StandIn.waitFor(() -> !next.getText().toString().equals(shown), 5000));
        d.onBackPressed();
        assertFalse(d.isShowing());
        // The condition is never true, so this only lets 1500 ms pass after the close before the
        // settled value is read.
        StandIn.waitFor(() -> false, 1500);
        String last = next.getText().toString();
        // waitFor gives false only if the text holds still for the whole 2500 ms, which shows the
        // timer stopped along with the dialog.
        assertFalse(StandIn.waitFor(() -> !next.getText().toString().equals(last), 2500));
        assertEquals(last, next.getText().toString());
    }
}
