/*
 * Shows the previous and next transfer deadlines with live countdowns, using fixtures and server
 * time fetched when the dialog is built. The two requests are answered asynchronously through the
 * setResponse overloads. Fixtures fill previous and next via updateDeadlines, and the server time
 * seeds current and starts a one-second Timer. Each tick is posted to mHandler, which advances
 * current by one second, refreshes both countdowns and recomputes the deadlines once next has
 * passed. The timer is stopped by the OK button or onStop.
 */
package com.bridatro.goalus.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTConfig.REQUEST_ID;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.SessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferDeadlineDialog extends Dialog implements AQueryResponseListener {
	private TextView nextTime;
	private TextView previousTime;
	/**
	 * Fixture rows from the server, kept so updateDeadlines can run again when a deadline passes;
	 * null until the fixtures response arrives.
	 */
	private JSONArray fixtures;
	private Date previous;
	/**
	 * Local copy of server time, set from the time response and then advanced one second per tick
	 * rather than re-read from the server.
	 */
	private Date current;
	private Date next;
	private Timer timer;
	private int currentGameweek;
	private String TAG = TransferDeadlineDialog.class.getCanonicalName();

	private Context mContext;

	public TransferDeadlineDialog(Context context) {
		super(context, R.style.NewDialog);
		mContext = context;
		setContentView(R.layout.dialog_alertbox_base_transferdeadline);

		this.nextTime = (TextView) this.findViewById(R.id.next_deadline_time);
		this.previousTime = (TextView) this.findViewById(R.id.previous_deadline_time);

		Button okB = (Button) findViewById(R.id.btn_dialog_alertbox_base_ok);
		okB.setOnClickListener(this.buttonListener);

		// Both requests are only sent here; nothing is displayed until their responses reach
		// setResponse, in whichever order they arrive.
		this.getFixturesInformation();
		this.getTime();
	}

	private void getFixturesInformation() {
		String sessionId = SessionManager.getInstance().getDefaultSessionID();
		String url = String.format(FiTConfig.URL_GET_FIXTURES, sessionId, 0);
		ClientOperation.getInstance().AQueryPostRequestForJSONArray(this.getContext(), this, url, null, REQUEST_ID.kGetFixtures);
	}
	
	private void getTime() {
		ClientOperation.getInstance().AQueryPostRequestForJSONObject(this.getContext(), this, FiTConfig.URL_GET_TIME, null, REQUEST_ID.kGetTime);
	}

	/**
	 * Walks the rows in order, acting only when fixtureblockid changes from the row before. The
	 * first block whose deadline is after the device clock becomes next and ends the loop, and
	 * each earlier block overwrites previous. Rows of one block must be adjacent, or a block is
	 * handled more than once. Example: blocks 1, 1, 2 with only block 2 in the future give
	 * previous = block 1, next = block 2. previous is not cleared, so it keeps its value if no
	 * past block is found on a later run.
	 */
	private void updateDeadlines() {
		JSONObject dict;
		Date now = new Date();
		next = null;
		int fixtureBlockId = 0;
		for(int i = 0; i < fixtures.length(); i++) {
		    try {
				dict = fixtures.getJSONObject(i);
				String tmp_str = dict.getString("fixtureweekid");
				// Set on every visited row, so it ends as the week of the row where the loop
				// stopped, or of the last row.
				this.currentGameweek = Integer.parseInt(tmp_str);
				int blockId = Integer.parseInt(dict.getString("fixtureblockid"));
				
				// If this is a new block than perform operation
				if(blockId != fixtureBlockId) {
					fixtureBlockId = blockId;
					Date deadline = Utils.convertStringLocalTime(dict.getString("fixtureblocktime"));
					
					// Does the deadline occur in the future
					if(now.before(deadline)) {
						next = deadline;
						break;
					} else {
						previous = deadline;
					}
				}
			} catch (JSONException e) {
				// A row with a missing key is skipped and the loop continues.
				e.printStackTrace();
			}
		}
		this.updateDisplayHeaders();
	}
	
	// Label update functions
	private void updateDisplayHeaders() {
		// update previous information
		if (this.previous == null) {
			TextView tmpTextView = (TextView)this.findViewById(R.id.previous_deadline_date);
			tmpTextView.setText(mContext.getString(R.string.nopreviousfixturesingameweek) + " " + this.currentGameweek);
			this.previousTime.setText("");
		} else {
			TextView tmpTextView = (TextView)this.findViewById(R.id.previous_deadline_date);
			tmpTextView.setText(this.displayStringForDate(previous));
		}
		
		// update next information
		if (this.next == null) {
			TextView tmpTextView = (TextView)this.findViewById(R.id.next_deadline_date);
			tmpTextView.setText(mContext.getString(R.string.noupcomingfixturesingameweek) + " " + this.currentGameweek);
			this.nextTime.setText("");
		} else {
			TextView tmpTextView = (TextView)this.findViewById(R.id.next_deadline_date);
			tmpTextView.setText(this.displayStringForDate(next));
		}
	}
	
	/**
	 * Produces the day name, day, month and year, then a line break and the time as hour.minutes
	 * plus AM/PM. It then repeats the time in brackets with the kick-off label, e.g. "... 3.00PM
	 * (3.00PM KO)" where KO is the ko string.
	 */
	public String displayStringForDate(Date date) {
		Date newDate = Utils.getDateInTimeZone(date, java.util.TimeZone.getDefault().getID());
		SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE dd MMM yyyy\r\nh.mma");
		String dateString = dateFormatter.format(newDate);
		
		SimpleDateFormat timeFormatter = new SimpleDateFormat("h.mma");
		Date ko = (Date) newDate.clone();
		String kickoffTime = timeFormatter.format(ko);
		
		return dateString + " (" + kickoffTime + " " + mContext.getString(R.string.ko) + ")" ;
	}
	
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		public void onClick(View arg0) {
			stopTimer();
			dismiss();
		}
	};
	
	
	public void startTimer() {
		this.timer = new Timer();
		// The first tick runs immediately, then one every 1000 ms on the timer's own thread.
		this.timer.scheduleAtFixedRate(new FireTask(), 0, 1000);
	}
	
	@Override
	protected void onStop() {
		stopTimer();
	}

	public void stopTimer() {
		if(this.timer != null) {
			this.timer.cancel();
			// The field is not cleared, so calling this again only cancels an already cancelled
			// timer.
			this.timer.purge();
		}
	}
	
	/**
	 * Gives the absolute gap between current and the reference date, so a past deadline counts up
	 * and a future one counts down. Example: 93784 s gives 1 day, 2 h, 3 min, 4 s, formatted "1 :
	 * 02 : 03 : 04".
	 */
	private String timeUntil(Date referenceDate) {
		Date cur;
		Date future;
		if (this.current.after(referenceDate)) {
			cur = referenceDate;
			future = this.current;
		} else {
			cur = this.current;
			future = referenceDate;
		}
		long diff_secs = (future.getTime() - cur.getTime())/1000;
		long days =  diff_secs/(60*60*24);
		long hours = (diff_secs%(60*60*24))/(60*60);
		long mins = (diff_secs%(60*60))/60;
		long secs = diff_secs%60;
		String formatStr = "%d : %02d : %02d : %02d";
		return String.format(formatStr, days, hours, mins, secs);
	}
	
    /**
     * Created with the thread that constructs the dialog, so the views are updated there rather
     * than on the Timer thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// Date normalises the overflow, so 59 + 1 seconds rolls into the next minute.
        	current.setSeconds(current.getSeconds() + 1);
        	if(next != null) {
        		nextTime.setText(timeUntil(next));
        		if(current.after(next)) {
        			// Deadlines are recomputed against the device clock; next moves to the
        			// following block or becomes null.
        			updateDeadlines();
        		}
        	}
        	if(previous != null) {
        		previousTime.setText(timeUntil(previous));
        	}
        	
        }
    };

    class FireTask extends TimerTask {
        @Override
        public void run() {
        	mHandler.obtainMessage (1).sendToTarget();
        }
    }
	
	/* AQuery Reponse Delegate *****************************************************************************************************/
	@Override
	public void setResponse(JSONObject response, REQUEST_ID requestId) {
		if(response != null) {
			// Server time request
			
			if(requestId == REQUEST_ID.kGetTime) {
				JSONObject desc = response.optJSONObject("description");
				String time_str = desc.optString("time");
				this.current = Utils.convertStringLocalTime(time_str);
				// The timer is started only if the dialog is already showing when the time
				// arrives.
				if (isShowing()) this.startTimer();
			}
			
		}		
	}

	@Override
	public void setResponse(JSONArray response, REQUEST_ID requestId) {
		if(response != null && requestId == REQUEST_ID.kGetFixtures) {
			this.fixtures = response;
			this.updateDeadlines();
		}
	}
}
