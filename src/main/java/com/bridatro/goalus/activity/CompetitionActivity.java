package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.bannermanager.BannerManager;
import com.bridatro.goalus.bannermanager.BannerManagerConstants;
import com.bridatro.goalus.bannermanager.BannerModel;
import com.bridatro.goalus.model.CompetitionsModel;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity class for competitions layout operation
 *
 */
public class CompetitionActivity extends Activity implements BannerManager.BannerManagerDelegate {
	private static final String TAG = "CompetitionActivity";
	private Context mContext;

	// views
	// top
	private LinearLayout bannerLayout;
	private ImageView slice;
	private ImageView iTeamBadge;
	private TextView iTeamName;
	private TextView mgrName;
	// stats
	private TextView totalPoints;
	private TextView pointsThisWeek;
	private TextView transUsed;
	private TextView bank;
	//competitions
	private LinearLayout compsList;

	//banner id used
	private int bannerId;

	/**
	 * Holds the URL of the latest request. The receiver only accepts broadcasts whose "url" extra
	 * equals it.
	 */
	private String requestUrl = "";

	/**
	 * onCreate overridden method
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_competitions);
		mContext = this;

		slice = (ImageView)findViewById(R.id.img_slice);
		iTeamBadge = (ImageView)findViewById(R.id.img_iteam_badge);
		iTeamName = (TextView)findViewById(R.id.text_iteam_name);
		mgrName = (TextView)findViewById(R.id.text_mgr_name);

		totalPoints = (TextView)findViewById(R.id.text_total_points);
		pointsThisWeek = (TextView)findViewById(R.id.text_points_this_week);
		transUsed = (TextView)findViewById(R.id.text_iteam_trans_used);
		bank = (TextView)findViewById(R.id.text_bank);

		compsList = (LinearLayout)findViewById(R.id.linear_competitions);

		bannerLayout = (LinearLayout)findViewById(R.id.bannerManagerView);
		BannerModel model = new BannerModel(null, null, "Competitions", BannerManagerConstants.BannerSizes.EBanner53);
		// Kept so bannerLoaded can ignore banners requested by other screens, and so onDestroy can
		// release this one.
		bannerId = BannerManager.getInstance().requestBannerWithDetails(model, this, mContext);
	}

	/**
	 * onResume overridden method
	 */

	@Override
	protected void onResume() {
		super.onResume();

		// need to listen to broadcast events as we don't know if we got a response yet
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("loadmanagerloadeddata"));
		// The receiver is registered first so that a load finishing right after the request is not
		// missed. Cached data is drawn synchronously instead.
		getActivityData(false);
	}

	/**
	 * onPause overridden method
	 */

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume. Broadcasts arriving while paused are dropped,
		// but onResume requests the data again.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}

	/**
	 * onDestroy overridden method
	 */

	@Override
	public void onDestroy() {
		super.onDestroy();
		BannerManager.getInstance().removeBanner(bannerId);
	}

	/**
	 * a banner has been loaded, shows it if it is the one requested
	 */

	@Override
	public void bannerLoaded(int aBannerId, View aBanner) {
		// Only the banner this activity asked for is shown.
		if(aBannerId == bannerId) {
			if (aBanner != null) {
				// Clearing first keeps at most one banner in the layout.
				if(bannerLayout.getChildCount() > 0) {
					bannerLayout.removeAllViews();
				}

				bannerLayout.addView(aBanner);
				bannerLayout.invalidate();
			}
		}
	}

	/**
	 * error of banner
	 */

	@Override
	public void bannerError(int aBannerId) {
		//TODO: Should handle error case.
	}

	/**
	 * send data to web server ( send competitions request)
	 * @param refreshAnyway - boolean is refresh or not
	 */

	private void getActivityData(boolean refreshAnyway) {
		// Without a default session ID, nothing is requested and no loading view is shown.
		if(SessionManager.getInstance().getDefaultSessionID() != null) {
			LoadingView.showLoading(CompetitionActivity.this, true);

			// The session ID is part of the URL. requestUrl is stored so the receiver can match
			// it.
			requestUrl = String.format(FiTConfig.g_getcompetitions_url, SessionManager.getInstance().getDefaultSessionID());

			// Returns cached data, or null. On null the loading view stays up until the matching
			// broadcast arrives.
			String data = LoadManager.getInstance().dataForURLString(requestUrl, refreshAnyway, 0);

			if(data != null) {
				// this data is already cached so we show it straight away
				LoadingView.dismissLoading();
				try {
					dataLoaded(data);
				} catch (JSONException e) {
					Log.v(TAG , "JSON error when parsing server response for Competitions: " + e.getLocalizedMessage());
					e.printStackTrace();
					Utils.simpleAlert(CompetitionActivity.this, mContext.getString(R.string.failedToLoadCompetitions));
				}
			}
		}
	}

	/**
	 * when response received from server
	 * @param data - response data from server
	 * @throws JSONException - json exception
	 */

	private void dataLoaded (String data) throws JSONException {
		if(data != null) {
			// A JSONException here propagates to both callers, which log it and show an alert.
			CompetitionsModel compsModel = new CompetitionsModel(new JSONObject(data));
			// draw stats first
			try {
				// Inside the try, a non-numeric apptype or a missing badge resource only leaves
				// the slice and badge unchanged. The rest is still drawn.
				slice.setImageResource(Utils.getColourSliceForComp(Integer.parseInt(compsModel.getApptype())));

				iTeamBadge.setImageDrawable(getResources().getDrawable(Utils.getResId(
						String.format("teambadge_%s_30px", compsModel.getTeam().getBadgeid()))));
			}catch(Exception e){
				Log.v(TAG, e.getLocalizedMessage());
			}
			iTeamName.setText(compsModel.getTeam().getName());
			mgrName.setText(String.format(Locale.getDefault(), getString(R.string.mgrNameFormat), compsModel.getTeam().getMgrfirstname(), compsModel.getTeam().getMgrlastname()));

			totalPoints.setText(compsModel.getTeam().getPoints());
			pointsThisWeek.setText(compsModel.getTeam().getPointsthisweek());
			// Shows transfers remaining, not used. For example, maxtransfers "20" and
			// transfersused "3" shows "17".
			transUsed.setText(String.format(Locale.getDefault(), "%d", (Integer.parseInt(compsModel.getTeam().getMaxtransfers()) - Integer.parseInt(compsModel.getTeam().getTransfersused()))));
			bank.setText(String.format(Locale.getDefault(), getString(R.string.bankFormat), getString(R.string.pound), compsModel.getTeam().getBank(), getString(R.string.value_sufix)));
			// if we're in promo mode we don't show the team name but a message
			if (Utils.IsInPromoMode(this)) iTeamName.setText(getResources().getString(R.string.squads_not_announced));

			// now draw competitions view
			compsList.removeAllViews();

			// seasonal
			if (compsModel.getSeasonal().getComps() != null) {
				// Sections are appended in the order seasonal, monthly, weekly. compsList was
				// cleared just before, so a second call (cache hit plus broadcast, or every
				// onResume) does not duplicate rows.
				drawComps(compsModel.getSeasonal(), "seasonal", compsModel.getApptype());
			}

			// monthly
			if (compsModel.getMonthly().getComps() != null) {
				drawComps(compsModel.getMonthly(), "monthly", compsModel.getApptype());
			}

			// weekly
			if (compsModel.getWeekly().getComps() != null) {
				drawComps(compsModel.getWeekly(), "weekly", compsModel.getApptype());
			}

		}
		else
		{
			Utils.simpleAlert(this, mContext.getString(R.string.failedToLoadCompetitions));
		}

	}

	/**
	 * draw new competition (when get response from WS and drawing them)
	 * @param compModel - comp data
	 * @param type - type of comp
	 * @param appType - apptype
	 */

	private void drawComps(CompetitionsModel.CompetitionsModelComp compModel, String type, String appType) {
		String nameType;

		// Any type other than seasonal or monthly gets the weekly title.
		if(type.equalsIgnoreCase("seasonal"))
			nameType = getString(R.string.seasonalTitle);
		else if(type.equalsIgnoreCase("monthly"))
			nameType = getString(R.string.monthlyTitle);
		else
			nameType = getString(R.string.weeklyTitle);

		// subtitle
		View rowView = getLayoutInflater().inflate(R.layout.item_of_subtitle, null, true);
		TextView subtitle = (TextView)rowView.findViewById(R.id.subtitle_title);
		subtitle.setText(nameType);

		// The subtitle is added whenever comps is non-null, even if the list is empty.
		compsList.addView(rowView);

		// comps
		for (CompetitionsModel.CompetitionsModelComps aComp : compModel.getComps()) {
			rowView = getLayoutInflater().inflate(R.layout.l_item_of_standings, null, true);

			ImageView imgTrophy = (ImageView)rowView.findViewById(R.id.img_standing_trophy);
			TextView name = (TextView)rowView.findViewById(R.id.text_standing_name);
			TextView position = (TextView)rowView.findViewById(R.id.text_standing_position);

			String trophyName = Utils.generateTrophyName(aComp.getTrophytype(), FiTConfig.Trophy_Size.kMedium, appType);
			imgTrophy.setImageResource(Utils.getResId(trophyName));
			name.setText(aComp.getName());
			position.setText(aComp.getPosition());

			// selectStanding reads this tag back and casts it to CompetitionsModelComps.
			rowView.setTag(aComp);

			compsList.addView(rowView);
		}

		// credit comps ?
		if (compModel.getCcs().equalsIgnoreCase("1")) {
			rowView = getLayoutInflater().inflate(R.layout.item_of_creditcomps, null, true);
			TextView name = (TextView)rowView.findViewById(R.id.text_credit_comp_type_name);
			name.setText(String.format(mContext.getString(R.string.creditcompetitionsformat), nameType));
			// The tag is the localized section title. selectCreditCompType passes it as the "type"
			// extra.
			rowView.setTag(nameType);
			compsList.addView(rowView);
		}
	}

	/**
	 * receives data loaded by the load manager and shows it if it belongs to our request
	 */

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String loadedUrl = intent.getStringExtra("url");
			// Ignores data loaded for other requests.
			if(loadedUrl.equals(requestUrl)) {
				// Dismissed only for broadcasts of our own request.
				LoadingView.dismissLoading();
				String data = intent.getStringExtra("data");
				if(data != null) {
					try {
						dataLoaded(data);
					} catch (JSONException e) {
						Log.v(TAG , "Couldn't parse data: " + e.getLocalizedMessage());
						e.printStackTrace();
						Utils.simpleAlert(CompetitionActivity.this, mContext.getString(R.string.failedToLoadCompetitions));
					}
				}
			}
		}
	};

	/**
	 * select a standing, it move to the next activity (WorldChampionshipActivity)
	 * @param v - view of selected item
	 */

	public void selectStanding(View v)
	{
		// Only standing rows built in drawComps carry a competition tag.
		CompetitionsModel.CompetitionsModelComps comp = (CompetitionsModel.CompetitionsModelComps)v.getTag();

		startActivity(new Intent(CompetitionActivity.this, WorldChampionshipActivity.class).putExtra("compid", comp.getCompid()));
	}

	/**
	 * select credit competition type, it move to the next activity (creditcompetitionsactivity)
	 * @param v - view of selected item
	 */

	public void selectCreditCompType(View v)
	{
		startActivity(new Intent(CompetitionActivity.this, CreditCompetitionsActivity.class).putExtra("type", (String)v.getTag()));
	}

	/**
	 * select Facebook standings module
	 * @param v - view of selected item
	 */

	public void facebookStandingsSelected(View v)
	{
		startActivity(new Intent(CompetitionActivity.this, FacebookStandingsActivity.class));
	}

	/**
	 * select Twitter standings module
	 * @param v - view of selected item
	 */

	public void twitterStandingsSelected(View v)
	{
		//TODO: Add implementation for twitter
	}

	/**
	 * selects the home button on the custom title bar
	 * @param v view that was tapped
	 */

	public void home(View v) {
		// Home behaves exactly like the back button.
		this.onBackPressed();
	}

	/**
	 * selects the iteam button on the custom title bar
	 * @param v view that was tapped
	 */
	public void changeITeam(View v) {
		startActivity(new Intent(CompetitionActivity.this, ChangeTeamActivity.class));
	}

}
