/*
 * Shows the user's credit competitions of one period type, weekly or monthly, as a tabbed list
 * under a summary of the user's team, and lets the user enter a competition. Each onResume starts
 * LoadDataAsyncTask, which fetches the page data on a background thread into the shared field
 * data; its onPostExecute then fills the header and the list for the active tab. Tab clicks only
 * re-filter that cached data and make no request. enterCreditComp posts an entry request, and
 * setResponse handles the reply. Code 6 offers to buy credits, and a successful purchase comes
 * back through onActivityResult, which retries the entry. Code 0 forces a refreshed reload and
 * opens the standings.
 */
package com.bridatro.goalus.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTGATracker;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.CreditCompsAdapter;
import com.bridatro.goalus.model.CompetitionManager;
import com.bridatro.goalus.model.CreditCompsPageData;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.ClientOperation;
import com.bridatro.goalus.webClient.FiTConnectionExeption;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.bridatro.goalus.webClient.SessionManager;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCompetitionsActivity extends ListActivity implements
		AQueryResponseListener {

	/**
	 * Each tab button's selected state mirrors state; each tab handler selects exactly one of the
	 * three.
	 */
	private Button mCurrentBtn, mUpcomingBtn, mPreviousBtn;

	private enum ActiveScreen {
		CURRENT, UPCOMING, PREVIOUS
	}

	/**
	 * Starts as CURRENT and is changed only by the tab handlers. updateList reads it to pick which
	 * list of data to show.
	 */
	private ActiveScreen state;

	/**
	 * Stays null until the first successful load and is assigned on the background thread in
	 * doInBackground. updateDisplay and updateList run only after a NO_ERROR load, and
	 * enterCreditComp also reads its upcoming and current lists.
	 */
	private CreditCompsPageData data;

	private Dialog mLoadingDialog, mQueryDialog, mMsgDialog;

	/**
	 * Request code for StoreCreditsActivity, matched again in onActivityResult.
	 */
	private static final int ADD_CREDITS = 2;

	/**
	 * Set to "m" when the "type" extra is "Monthly" and to "w" for any other value. It stays null
	 * if there is no such extra. The same value goes to both getCreditComps and
	 * getCreditCompPageData.
	 */
	private String type;

	/**
	 * Set true only after a successful entry (response code 0) and passed to getCreditComps. Every
	 * finished load resets it to false, so only the reload that follows an entry asks for a
	 * refresh.
	 */
	private boolean refresh = false;

	/**
	 * Kept so setResponse can open the standings for this competition and onActivityResult can
	 * retry the same entry after credits are bought.
	 */
	private int enteredCompId;

	private String selectedEntryFee = "";
	/**
	 * Set only by a code 6 response and used once by onDialogOk.
	 */
	private boolean needMoreCredits;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_credit_comps);

		mCurrentBtn = (Button) findViewById(R.id.btn_tab_current);
		// The Current tab is highlighted at start to match state, which is set to CURRENT below.
		mCurrentBtn.setSelected(true);
		mUpcomingBtn = (Button) findViewById(R.id.btn_tab_upcoming);
		mPreviousBtn = (Button) findViewById(R.id.btn_tab_previous);

		TextView subtitle = (TextView) findViewById(R.id.subtitle_creditcompsweeklymonthly);

		// Display current comps
		state = ActiveScreen.CURRENT;
		Bundle bundle = getIntent().getExtras();
		// Without a "type" extra, both type and the subtitle are left unchanged.
		if (bundle != null && bundle.containsKey("type")) {
			if (bundle.getString("type").equals("Monthly")) {
				type = "m";
				subtitle.setText(getString(R.string.monthlyTitle));
			} else {
				type = "w";
				subtitle.setText(getString(R.string.weeklyTitle));
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so coming back from the standings or the store reloads the data;
		// the refresh flag decides whether that reload asks for a refresh.
		LoadDataAsyncTask task = new LoadDataAsyncTask();
		task.execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		CreditCompsPageData.CreditCompSummary selectedComp = (CreditCompsPageData.CreditCompSummary) getListView()
				.getItemAtPosition(position);

		// A member goes straight to the standings. A non-member gets the entry dialog only when
		// the competition is open; tapping a closed competition you are not a member of does
		// nothing.
		if (selectedComp.isMember) { // User is already a member, So go to
			// comp
			Intent intent = new Intent(this, CreditCompStandingsActivity.class);
			intent.putExtra("compid", selectedComp.creditCompId);
			startActivity(intent);
		} else if (!selectedComp.isClosed) { // We are not a member, So display
			// popup to enter comp
			CreditCompEntryDialog creditCompEntryDialog = new CreditCompEntryDialog(
					this, selectedComp);
			creditCompEntryDialog.show();
		}

	}

	public void enterCreditComp(int compId) {
		enteredCompId = compId;

		// The fee is looked up in the upcoming and current lists. If the id is not found,
		// selectedEntryFee is "". An entry of 5 gives "5", used only as the tracking value.
		selectedEntryFee = "";
		// The copy keeps addAll from growing data.upcoming. Upcoming entries are searched before
		// current ones, and the first id match wins.
		ArrayList<CreditCompsPageData.CreditCompSummary> comps = new ArrayList<CreditCompsPageData.CreditCompSummary>(
				data.upcoming);
		comps.addAll(data.current);
		for (CreditCompsPageData.CreditCompSummary ccpd : comps) {
			if (compId == ccpd.creditCompId) {
				selectedEntryFee = String.format(Locale.getDefault(), "%d",
						ccpd.entry);
				break;
			}
		}

		// This dialog is dismissed at the start of setResponse.
		mLoadingDialog = Utils.ShowLoadingDialog(this);

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("sessionid", SessionManager.getInstance()
				.getDefaultSessionID());
		params.put("creditcompid", String.valueOf(compId));

		// The activity is both the context and the listener. The reply arrives in
		// setResponse(JSONObject, ...) tagged kAddCreditCompTeam.
		ClientOperation.getInstance().AQueryPostRequestForJSONObject(this,
				this, FiTConfig.URL_ADD_CREDIT_COMP_TEAM, params,
				FiTConfig.REQUEST_ID.kAddCreditCompTeam);

	}

	private class LoadDataAsyncTask extends AsyncTask<Void, Void, Void> {

		ClientError err;
		private Dialog dialogLoading;

		/**
		 * The blocking loading dialog appears only on the first load, while data is null. Later
		 * reloads replace the data behind the list already on screen.
		 */
		protected void onPreExecute() {
			if (data == null) {
				dialogLoading = new Dialog(CreditCompetitionsActivity.this,
						R.style.NewDialog);
				View view = LayoutInflater.from(
						CreditCompetitionsActivity.this).inflate(
						R.layout.dialog_alertbox_loading, null);
				dialogLoading.setContentView(view);
				dialogLoading.setCancelable(false);
				dialogLoading.show();

			} else {
				dialogLoading = null;
			}
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The result of getCreditComps is not used here. The page data is then read from
				// CompetitionManager for the same type, and only that read assigns data.
				ClientOperation.getInstance().getCreditComps(type, refresh);
				data = CompetitionManager.getInsatnce().getCreditCompPageData(
						type);
				err = ClientError.NO_ERROR;
			} catch (FiTConnectionExeption exeption) {
				err = ClientError.CONNECTION_ERROR;
			} catch (FiTWrongServerResponce responce) {
				err = ClientError.WRONG_SERVER_RESPONCE;
			} catch (NullPointerException e) {
				e.printStackTrace();
				err = ClientError.WRONG_SERVER_RESPONCE;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only NO_ERROR and CONNECTION_ERROR have cases. A WRONG_SERVER_RESPONCE result just
			// closes the loading dialog, with no message and no change to the screen.
			switch (err) {
			case NO_ERROR:
				updateDisplay();
				updateList();
				break;
			case CONNECTION_ERROR:
				showDialog(getString(R.string.dialog_internet_connection_error_message));
				if (dialogLoading != null) {
					dialogLoading.dismiss();
				}
				break;

			}
			// Closes the loading dialog whatever the outcome, so the non-cancelable dialog never
			// stays up.
			if (dialogLoading != null) {
				dialogLoading.dismiss();
			}

			// The reset comes after the load ends, so a later plain resume does not force another
			// refresh.
			refresh = false;
		}

	}

	private void updateDisplay() {
		// The header is filled only when the page data includes a team; otherwise it keeps its
		// layout defaults.
		if (data.team != null) {
			ImageView iTeamBadge = (ImageView) findViewById(R.id.img_iteam_badge);
			ImageView compSlice = (ImageView) findViewById(R.id.img_slice);
			TextView iTeamName = (TextView) findViewById(R.id.text_iteam_name);
			TextView mgrName = (TextView) findViewById(R.id.text_mgr_name);
			TextView totalPoints = (TextView) findViewById(R.id.text_total_points);
			TextView pointsThisWeek = (TextView) findViewById(R.id.text_points_this_week);
			TextView transUsed = (TextView) findViewById(R.id.text_iteam_trans_used);
			TextView bank = (TextView) findViewById(R.id.text_bank);

			// The drawable is found by reflection: the badge name built from the badge id and
			// medium size is looked up as a field of R.drawable. If there is no such field, the
			// exception is only logged and the badge image stays as it was.
			String badgeName = Utils.generateBadgeName(data.team.badgeId,
					FiTConfig.Badge_Size.kMedium);
			Field field;
			try {
				field = R.drawable.class.getField(badgeName);
				int drawableId;
				drawableId = field.getInt(null);
				Drawable drawable1 = getResources().getDrawable(drawableId);
				iTeamBadge.setImageDrawable(drawable1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			iTeamName.setText(data.team.teamName);
			mgrName.setText(data.team.managerFirstName + " "
					+ data.team.managerLastName);
			totalPoints.setText(String.valueOf(data.team.points));
			pointsThisWeek.setText(String.valueOf(data.team.pointsThisWeek));
			transUsed.setText(data.team.transfersUsed);
			// Builds the bank text from three parts: the pound string, the bank value and the
			// value_sufix string.
			bank.setText(getString(R.string.pound)
					+ String.valueOf(data.team.bank)
					+ getString(R.string.value_sufix));

			JSONObject app = LoadManager.getInstance().app();
			if (app != null) {
				// apptype is read as a string with "-1" as the default, so a missing key gives -1
				// and no colour slice is loaded.
				int appType = Integer.valueOf(app.optString("apptype", "-1"));
				if (appType != -1) {
					Picasso.with(this).load(Utils.getColourSliceForComp(appType))
							.into(compSlice);
				}
			}
		}
	}

	private void updateList() {
		CreditCompsAdapter adapter;
		switch (state) {
		case CURRENT:
			ArrayList<CreditCompsPageData.CreditCompSummary> current = data.current;
			adapter = new CreditCompsAdapter(this, current);
			setListAdapter(adapter);
			break;
		case UPCOMING:
			ArrayList<CreditCompsPageData.CreditCompSummary> upcoming = data.upcoming;
			adapter = new CreditCompsAdapter(this, upcoming);
			setListAdapter(adapter);
			break;
		case PREVIOUS:
			ArrayList<CreditCompsPageData.CreditCompSummary> previous = data.previous;
			adapter = new CreditCompsAdapter(this, previous);
			setListAdapter(adapter);
			break;
		}

		// Shows the cc_noitems view when the selected list has zero entries and hides it
		// otherwise.
		if (getListAdapter().getCount() == 0) {
			findViewById(R.id.cc_noitems).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.cc_noitems).setVisibility(View.GONE);
		}
	}

	public void onCurrentTabClick(View v) {
		// Clicking the tab that is already active does nothing, so the list is not rebuilt.
		if (state != ActiveScreen.CURRENT) {
			mCurrentBtn.setSelected(true);
			mUpcomingBtn.setSelected(false);
			mPreviousBtn.setSelected(false);
			state = ActiveScreen.CURRENT;
			updateList();
		}
	}

	public void onUpcomingTabClick(View v) {
		if (state != ActiveScreen.UPCOMING) {
			mCurrentBtn.setSelected(false);
			mUpcomingBtn.setSelected(true);
			mPreviousBtn.setSelected(false);
			state = ActiveScreen.UPCOMING;
			updateList();
		}
	}

	public void onPreviousTabClick(View v) {
		if (state != ActiveScreen.PREVIOUS) {
			mCurrentBtn.setSelected(false);
			mUpcomingBtn.setSelected(false);
			mPreviousBtn.setSelected(true);
			state = ActiveScreen.PREVIOUS;
			updateList();
		}
	}

	/**
	 * A cancelable message dialog whose OK button only dismisses it; the load task uses it for
	 * connection errors.
	 */
	public void showDialog(String text) {
		final Dialog dialogInvalid = new Dialog(this, R.style.NewDialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_general,
				null);
		final TextView textView = (TextView) view
				.findViewById(R.id.general_dialog_text);
		textView.setText(text);

		final Button okB = (Button) view
				.findViewById(R.id.btn_dialog_alertbox_base_ok);
		okB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogInvalid.dismiss();
			}
		});

		dialogInvalid.setContentView(view);
		dialogInvalid.setCancelable(true);
		dialogInvalid.show();
	}

	public void onDialogCancel(View v) {
		mQueryDialog.dismiss();
	}

	/**
	 * The store opens only when the query dialog was raised by a code 6 response. The flag is
	 * cleared first so the next OK press does not start the store again.
	 */
	public void onDialogOk(View v) {
		mQueryDialog.dismiss();

		if (needMoreCredits) {
			needMoreCredits = false;

			Intent i = new Intent(this, StoreCreditsActivity.class);
			i.setAction("AddCredits");
			startActivityForResult(i, ADD_CREDITS);
		}
	}

	public void onMsgDialogOk(View v) {
		mMsgDialog.dismiss();
	}

	@Override
	public void setResponse(JSONObject response,
			FiTConfig.REQUEST_ID request_id) {

		// Dismissed before the response is checked, so a null response closes the loading dialog
		// and shows nothing else.
		mLoadingDialog.dismiss();

		if (response != null) {
			try {
				int responseCode = response.getInt("responsecode");
				if (responseCode == 6) { // Credits needed

					needMoreCredits = true;
					mQueryDialog = Utils.showQueryDialog(this,
							response.getString("description"));

				} else {
					// Any code other than 6 shows the server's description as a message; only code
					// 0 is then treated as a successful entry.
					mMsgDialog = Utils.showMesageDialog(this,
							response.getString("description"));

					if (responseCode == 0) {
						// refresh is set before the task starts so this reload asks for fresh
						// data. The standings activity is started straight after, so the reload
						// finishes behind it.
						refresh = true;
						LoadDataAsyncTask task = new LoadDataAsyncTask();
						task.execute();

						Intent intent = new Intent(this,
								CreditCompStandingsActivity.class);
						intent.putExtra("compid", enteredCompId);
						startActivity(intent);

						// This local data shadows the page-data field. The spend event is tracked
						// only when the response carries a data object, and its value is the fee
						// string found in enterCreditComp.
						JSONObject data = response.optJSONObject("data");
						if (data != null) {
							FiTGATracker.trackEvent(
									FiTGATracker.kGACreditCompSpend,
									FiTGATracker.kGAParamSpend, selectedEntryFee);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Array responses are ignored; this screen's only request, in enterCreditComp, uses the
	 * JSONObject call.
	 */
	@Override
	public void setResponse(JSONArray response,
			FiTConfig.REQUEST_ID request_id) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK for ADD_CREDITS retries the entry with the same competition id; a
		// cancelled store visit does nothing.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case ADD_CREDITS:
				// Try again
				enterCreditComp(enteredCompId);
				break;
			}
		}
	}
}
