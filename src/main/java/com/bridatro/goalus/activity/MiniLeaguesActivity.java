/*
 * Lists mini leagues in one of two modes chosen by the "search" Intent extra: a non-empty value
 * requests one search result that replaces the list, an empty value shows the public leagues page
 * by page with a spinner footer. Data comes from LoadManager, either returned at once or later
 * through a "loadmanagerloadeddata" broadcast matched on requestUrl, and both paths end in
 * dataLoaded. In paging mode onScroll asks for the next page when the end is visible, while
 * reloading, currentPage and maxPage keep one page request in flight and stop at the first empty
 * page.
 */
package com.bridatro.goalus.activity;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.MiniLeaguesAdapter;
import com.bridatro.goalus.model.MiniLeagueModel;
import com.bridatro.goalus.webClient.SessionManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class MiniLeaguesActivity extends ListActivity
		implements AbsListView.OnScrollListener {
	private static final String TAG = MiniLeaguesActivity.class
			.getCanonicalName();
	private MiniLeaguesAdapter mAdapter;
	private String searchValue = "";
	private View pagingFooter;
	private String requestUrl = "";
	/**
	 * One-based page of the public list last requested.
	 */
	private int currentPage = 1;
	/**
	 * Lowered to the current page once an empty page arrives, after which onScroll asks for no
	 * further pages.
	 */
	private int maxPage = Integer.MAX_VALUE;
	/**
	 * Starts true so scrolling cannot ask for page 2 before the first page has been loaded.
	 */
	private boolean reloading = true;
	/**
	 * True while the last request returned nothing and its broadcast has not come; onResume
	 * re-requests in that case.
	 */
	private boolean dataPending = false;

	private ArrayList<MiniLeagueModel> mMiniLeagues = new ArrayList<MiniLeagueModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_mini_leagues);

		mAdapter = new MiniLeaguesAdapter(this, mMiniLeagues);
		setListAdapter(mAdapter);

		// The extra must be present, as isEmpty is called on it directly; in search mode no footer
		// or scroll listener is added, so there is no paging.
		searchValue = getIntent().getStringExtra("search");
		if (!searchValue.isEmpty()) {
			((TextView) findViewById(R.id.subtitle_minileaguespublicleagues)).setText(getString(R.string.searchResultsTitle));
		}else {
			((TextView) findViewById(R.id.subtitle_minileaguespublicleagues)).setText(getString(R.string.publicMiniLeaguesTitle));
			pagingFooter = View.inflate(this, R.layout.l_paging_spinner_footer,
					null);
			getListView().addFooterView(pagingFooter, null, false);
			getListView().setOnScrollListener(this);
		}
		getActivityData(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(
				mMessageReceiver,
				new IntentFilter("loadmanagerloadeddata"));
		// A broadcast sent while paused was missed, so a still pending request is asked for again.
		if (dataPending) {
			getActivityData(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				mMessageReceiver);
	}

	private void getActivityData(boolean forceRefresh) {
		if (!searchValue.isEmpty()) {
			LoadingView.showLoading(this, true);

			requestUrl = String.format(FiTConfig.g_getminileaguessearch_url,
					SessionManager.getInstance().getDefaultSessionID(),
					Uri.encode(searchValue));

		} else {
			// A forced load restarts paging: after reaching page 3, currentPage goes back to 1 and
			// maxPage is unlimited again, and the list is cleared when page 1 arrives.
			currentPage = forceRefresh ? 1 : currentPage;
			maxPage = forceRefresh ? Integer.MAX_VALUE : maxPage;
			requestUrl = String.format(FiTConfig.g_getminileagues_url,
					SessionManager.getInstance().getDefaultSessionID(),
					String.valueOf(currentPage));
		}

		String response = LoadManager.getInstance().dataForURLString(
				requestUrl, forceRefresh, 0);
		dataPending = response == null;

		if (response != null) {
			LoadingView.dismissLoading();
			try {
				dataLoaded(response);
			} catch (JSONException e) {
				Log.v(TAG,
						"JSON error when parsing server response for PublicMiniLeagues/SearchMinileagues: "
								+ e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	private void dataLoaded(String response) throws JSONException {
		JSONArray leagues;
		// Cleared on every load so onScroll may request the next page.
		reloading = false;
		if (!searchValue.isEmpty()) {
			if (response != null) {
				leagues = new JSONArray(response);
				mMiniLeagues.clear();
				for (int x = 0; x < leagues.length(); x++) {
					mMiniLeagues.add(new MiniLeagueModel(leagues
							.getJSONObject(x)));
				}
				mAdapter.notifyDataSetChanged();
			} else {
				Utils.simpleAlert(this, getString(R.string.failedToGetMl));
			}
		} else {
			if (response != null) {

				leagues = new JSONArray(response);
				// An empty page marks the end: if page 4 is empty, maxPage becomes 4 and, with
				// currentPage also 4, onScroll stops asking.
				if (leagues.length() == 0) {
					maxPage = currentPage;
					getListView().removeFooterView(pagingFooter);
				} else {
					// Only page 1 replaces the list; later pages are appended.
					if (currentPage == 1) {
						mMiniLeagues.clear();
					}
					for (int x = 0; x < leagues.length(); x++) {
						mMiniLeagues.add(new MiniLeagueModel(leagues
								.getJSONObject(x)));
					}
					if (currentPage >= maxPage) {
						getListView().removeFooterView(pagingFooter);
					}
					mAdapter.notifyDataSetChanged();
				}
			} else {
				Utils.simpleAlert(this, getString(R.string.failedToGetMl));
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The footer counts in totalItemCount, so with 10 leagues plus the footer, first visible 6
		// and 5 visible gives 11 >= 11 and the next page is requested.
		boolean loadingComplete = firstVisibleItem + visibleItemCount >= totalItemCount;
		if (loadingComplete) {
			if (!reloading && currentPage < maxPage) {
				// Set before the request so further scroll events do nothing until dataLoaded
				// clears it.
				reloading = true;
				currentPage++;
				getActivityData(false);
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView lv, int scrollState) {
		
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("url");

			// Broadcasts for older page or search URLs are ignored. Only the current requestUrl is
			// applied, and only it dismisses the loading view.
			if (url.equals(requestUrl)) {
				// Cleared so onResume will not request this URL again.
				dataPending = false;
				LoadingView.dismissLoading();
				String data = intent.getStringExtra("data");

				if (data != null) {
					try {
						dataLoaded(data);
					} catch (JSONException e) {
						Log.v(TAG, "Couldn't parse data: "
								+ e.getLocalizedMessage());
						e.printStackTrace();
					}
				}
			}
		}
	};
}
