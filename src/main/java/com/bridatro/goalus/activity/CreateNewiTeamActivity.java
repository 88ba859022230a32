package com.bridatro.goalus.activity;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.bridatro.goalus.DataStore;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.CreateITeamAdapter;
import com.bridatro.goalus.model.AppModel;
import com.bridatro.goalus.model.ModelReseter;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity class  for new i team  modes
 *
 */
public class CreateNewiTeamActivity extends ListActivity {
	private static final String TAG = CreateNewiTeamActivity.class.getCanonicalName();

	private Context mContext;
	// request url used
	private String requestUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_create_new_iteam);

		mContext = this;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// need to listen to broadcast events as we don't know if we got a response yet
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
		getActivityData(false);
	}

	@Override
	protected void onPause() {
		super.onPause();

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}

	/**
	 * getting WS response for the model
	 * @param refreshAnyway
	 */

	private void getActivityData(boolean refreshAnyway) {
		// Shown on every call. It is dismissed either on a cache hit below or when the broadcast
		// arrives.
		LoadingView.showLoading(CreateNewiTeamActivity.this, true);

		requestUrl = String.format(FiTConfig.g_getapps_url, SessionManager.getInstance().getDefaultSessionID());

		String data = LoadManager.getInstance().dataForURLString(requestUrl, refreshAnyway, 300000);

		if(data != null) {
			// this data is already cached so we show it straight away
			LoadingView.dismissLoading();
			try {
				dataLoaded(data);
			} catch (JSONException e) {
				Log.v(TAG, "JSON error when parsing server response for Apps: " + e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * when we got response from the server we do with data new changes
	 * @param data - response data from server
	 * @throws JSONException - json error
	 */

	private void dataLoaded (String data) throws JSONException {
		int responseCode;
		if(data != null) {
			JSONObject json = new JSONObject(data);
			// responsecode arrives as a string. 0 means success; any other value shows the
			// server's description.
			responseCode = Integer.parseInt(json.getString("responsecode"));
			if (responseCode == 0) {

				ArrayList<AppModel> apps = new ArrayList<>();

				// The app list is read from data.availableapps.
				JSONArray jData = json.getJSONObject("data").getJSONArray("availableapps");
				for (int x = 0; x < jData.length(); x++) {
					AppModel am = new AppModel(jData.getJSONObject(x));

					// only active ("a") and passive ("p") apps are listed
					if(am.getStatus().equalsIgnoreCase("a")
							|| am.getStatus().equalsIgnoreCase("p")) {
						apps.add(am);
					}
				}

				CreateITeamAdapter adapter = new CreateITeamAdapter(this, apps);

				// Each load replaces the adapter, so repeated calls do not duplicate rows.
				setListAdapter(adapter);
			} else {
				Utils.simpleAlert(this, json.getString("description"));
			}
		}
	}

	/**
	 * receives data loaded by the load manager and shows it if it belongs to our request
	 */

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String loadedUrl = intent.getStringExtra("url");
			if(loadedUrl.equals(requestUrl)) {
				LoadingView.dismissLoading();
				String data = intent.getStringExtra("data");
				if(data != null) {
					try {
						dataLoaded(data);
					} catch (JSONException e) {
						Log.v(TAG , "Couldn't parse data: " + e.getLocalizedMessage());
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * when there is list item selected
	 * @param l - listview
	 * @param v - view
	 * @param position - position of item selected
	 * @param id - id of item selected
	 */

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The item comes from the CreateITeamAdapter set in dataLoaded.
		final AppModel am = (AppModel)l.getItemAtPosition(position);

		// only active apps can be selected
		if(am.getStatus().equalsIgnoreCase("a")){
			// The connection is checked before posting; offline shows an alert and sends nothing.
			if(Utils.dataConnection(this)){
				LoadingView.showLoading(CreateNewiTeamActivity.this, true);

				RequestParams params = new RequestParams();
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				params.put("appid", am.getAppid());
				RequestManager.post(FiTConfig.g_setapp_url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int aState, Header[] aHeaders, byte[] aResponse) {
						//TODO: maybe we should show any dialog.
						LoadingView.dismissLoading();

						try {
							// The response bytes are decoded with the platform default charset.
							JSONObject json = new JSONObject(new String(aResponse));

							// A non-zero code only dismisses the loading view; nothing else is
							// shown.
							int resp = json.getInt("responsecode");

							if(resp == 0)
							{
								// Models are reset and caches cleared before beginDataLoad, so the
								// new load does not reuse data cached for the previous app.
								ModelReseter.reset();
								// Sets the global per-club limit from the selected app's sameteam
								// value.
								FiTConfig.MAX_PLAYERS_FROM_ONE_CLUB	= Integer.parseInt(am.getSameteam());

								// state manager needs to know
								FiTState.getInstance().startPickITeam(75000L);
								FiTState.IS_NEED_HOME = true;
								// need to clear out caches when user picks team, etc
								DataStore.getInstance().clearCaches();

								LoadManager.getInstance().beginDataLoad(SessionManager.getInstance().getDefaultSessionID());
								CreateNewiTeamActivity.this.finish();
								// finish() does not end this method, so the next activity still
								// starts. The extra carries an empty string.
								CreateNewiTeamActivity.this.startActivity(new Intent(mContext, PickiTeam.class).putExtra("isNeadShowDialog", ""));
							}

						} catch (JSONException e) {
							// Unparseable response bodies show the same alert as a failed request.
							e.printStackTrace();
							Utils.simpleAlert(mContext, mContext.getString(R.string.setAppFailed));
						}
					}

					@Override
					public void onFailure(int aState, Header[] aHeaders, byte[] aResponse, Throwable aError) {
						LoadingView.dismissLoading();
						// Network or HTTP failure: the loading view is closed and an alert is
						// shown.
						Utils.simpleAlert(mContext, mContext.getString(R.string.setAppFailed));
					}
				});
			}else{
				Utils.simpleAlert(this, getString(R.string.offlineerror));
			}
		}
	}
}
