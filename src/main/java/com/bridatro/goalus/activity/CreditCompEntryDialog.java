/*
 * Shows a dialog for entering a credit competition, with its entry fee, prize pot and a live
 * countdown to its deadline. A Timer thread fires FireTask once per second, and FireTask only
 * posts a message to mHandler. The handler rewrites the countdown text with timeUntilDeadline, so
 * the view is updated on the thread that built the dialog. The Cancel button, the Enter button and
 * cancel() each stop the timer before the dialog goes away, so ticks stop once it is gone.
 */
package com.bridatro.goalus.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.model.CreditCompsPageData;

import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

class CreditCompEntryDialog extends Dialog {

    private Context mContext;
    private CreditCompsPageData.CreditCompSummary comp;
    private Timer timer;
    protected static final String CreditCompetitionsActivity = null;
    private TextView closeDate;
    private Date deadline;

    /**
     * Created on the constructing thread, so handleMessage runs there and not on the Timer thread,
     * which must not touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeDate.setText(timeUntilDeadline());
        }
    };

    public CreditCompEntryDialog(Context context, CreditCompsPageData.CreditCompSummary aComp) {
        super(context, R.style.NewDialog);
        mContext = context;
        comp = aComp;
        setContentView(R.layout.dialog_alertbox_base_enter_creditcomp);

        TextView fee = (TextView) findViewById(R.id.text_cc_entry_fee);
        fee.setText(String.format(Locale.getDefault(), "%d %s", comp.entry, mContext.getString(R.string.fitcredit_label)));

        TextView pot = (TextView) findViewById(R.id.text_cc_pot);
        // The displayed pot is the larger of the current pot and the guaranteed minimum, e.g. pot
        // 40 with minPot 100 shows 100.
        Integer value = comp.pot > comp.minPot ? comp.pot : comp.minPot;
        pot.setText(String.format(Locale.getDefault(), "%d %s", value, mContext.getString(R.string.fitcredit_label)));

        closeDate = (TextView) findViewById(R.id.text_cc_close_date);
        deadline = Utils.convertStringLocalTime(comp.deadline);
        // Needs closeDate and deadline set first, because the first tick fires immediately (delay
        // 0) and reads both.
        startTimer();

        Button cancelB = (Button) findViewById(R.id.btn_dialog_alertbox_base_cancel);
        View.OnClickListener buttonListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                stopTimer();
                dismiss();
            }
        };
        cancelB.setOnClickListener(buttonListener);

        Button enterB = (Button) findViewById(R.id.btn_dialog_alertbox_base_enternow);
        View.OnClickListener bListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((CreditCompetitionsActivity) context).enterCreditComp(comp.creditCompId);
                stopTimer();
                dismiss();
            }
        };
        enterB.setOnClickListener(bListener);
    }

    /**
     * Back-press and outside-touch cancellation come through here, so the timer is stopped on
     * those paths too; the buttons call dismiss() directly and stop it themselves.
     */
    @Override
    public void cancel() {
        stopTimer();
        super.cancel();
    }

    private void startTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new FireTask(), 0L, 1000L);
    }

    private String timeUntilDeadline() {
        //<days>:  <hours>: <minutes>: <seconds>
        String ret = mContext.getString(R.string.closed).toUpperCase();
        Date current = new Date();
        // Once the deadline has passed, the upper-cased "closed" string is returned instead of a
        // countdown.
        if (!current.after(deadline)) {
            long diff_secs = (deadline.getTime() - current.getTime()) / 1000L;
            // Splits whole seconds into d/h/m/s, e.g. 93784 s gives 1 day, 7384 s left, so 2 h, 3
            // min, 4 s, shown as "1 : 02 : 03 : 04".
            long days = diff_secs / (24 * 3600);
            long hours = diff_secs % (24 * 3600) / 3600;
            long minutes = diff_secs % 3600 / 60;
            long seconds = diff_secs % 60;

            String formatStr = "%d : %02d : %02d : %02d";
            ret = String.format(Locale.getDefault(), formatStr, days, hours, minutes, seconds);
        }
        return ret;
    }

    private void stopTimer() {
        // cancel() stops any further runs, and purge() drops the cancelled task from the timer's
        // queue.
        timer.cancel();
        timer.purge();
    }

    private class FireTask extends TimerTask {

        public void run() {
            mHandler.obtainMessage(1).sendToTarget();
        }
    }
}
