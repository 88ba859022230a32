/*
 * Shows the signed-in session's inbox as a list with a banner above it, and lets the user open a
 * conversation or delete one. Data comes from LoadManager in one of two ways. getActivityData may
 * get a cached string back at once, or it may have to wait for the local broadcast that
 * mMessageReceiver matches against the stored requestUrl. Both paths feed dataLoaded, which swaps
 * the contents of the list the adapter holds. The receiver is registered only between onResume and
 * onPause, and each resume starts a fetch that may use the cache, while pull-to-refresh and a
 * successful delete force a new download.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.FiTState;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.InboxAdapter;
import com.bridatro.goalus.bannermanager.BannerManager;
import com.bridatro.goalus.bannermanager.BannerManagerConstants;
import com.bridatro.goalus.bannermanager.BannerModel;
import com.bridatro.goalus.model.MessageInboxItem;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InboxActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, BannerManager.BannerManagerDelegate{

	private static final String TAG = InboxActivity.class.getCanonicalName();

	/**
	 * Handed to the adapter in onCreate and refilled in place rather than replaced, so the adapter
	 * keeps seeing the same list instance.
	 */
	private ArrayList<MessageInboxItem> inboxItems = new ArrayList<MessageInboxItem>();  
	private InboxAdapter mInboxAdapter;	
	private Context mContext;
	/**
	 * Id returned by BannerManager for this screen's request; bannerLoaded uses it to ignore
	 * banners meant for other requesters, and onDestroy releases it.
	 */
	private int bannerId;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Last inbox URL requested; the broadcast receiver compares incoming URLs against it, so it
	 * must be set before the load that may answer by broadcast.
	 */
	private String requestUrl = "";
	private LinearLayout bannerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_inbox);

		mContext = this;

		mInboxAdapter = new InboxAdapter(this, inboxItems);
		final ListView mInboxListView = (ListView)findViewById(R.id.inboxListView);
		mInboxListView.setAdapter(mInboxAdapter);
		mInboxListView.setOnItemClickListener(this);
		mInboxListView.setOnItemLongClickListener(this);
		mInboxListView.setOnScrollListener(this);

		mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.inboxRefreshLayout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.kSecondaryColourOFF,
				R.color.kOctonaryColourOFF,
				R.color.kSecondaryColourOFF,
				R.color.kOctonaryColourOFF);		

		bannerLayout = (LinearLayout)findViewById(R.id.bannerManagerView);
		BannerModel bannerModel = new BannerModel(null, null,"Inbox", BannerManagerConstants.BannerSizes.EBanner53);
		// The delegate is this activity, so the banner view arrives later through bannerLoaded
		// rather than from this call.
		bannerId =  BannerManager.getInstance().requestBannerWithDetails(bannerModel, this, mContext);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// register for events
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
				new IntentFilter("loadmanagerloadeddata"));

		// Registration comes first so the receiver is already listening when a request that may
		// answer by broadcast is made. Passing false lets a cached inbox be shown without a
		// download.
		getActivityData(false);
	}

	@Override
	protected void onPause()
	{
		// Broadcasts sent while paused are not received; onResume makes up for this by fetching
		// again.
		super.onPause();

		// unregister receiver
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
	}




	@Override
	public void bannerLoaded(int aBannerId, View aBanner) {
		if(aBannerId == bannerId && aBanner != null) {
			// Replaces any banner already shown, so a repeated load for the same id still leaves a
			// single view.
			if(bannerLayout.getChildCount() > 0)
				bannerLayout.removeAllViews();
			bannerLayout.addView(aBanner);
			bannerLayout.invalidate();

		}
	}

	@Override
	public void bannerError(int aId) {
		
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BannerManager.getInstance().removeBanner(bannerId);	
	}

	private void getActivityData(boolean forceRefresh)
	{
		// Rebuilt from the current session id on each call and kept in the field for the receiver
		// to match.
		requestUrl = String.format(FiTConfig.g_getinbox_url, SessionManager.getInstance().getDefaultSessionID());
		LoadingView.showLoading(this, false);
		// cached for five minutes
		String response = LoadManager.getInstance().dataForURLString(requestUrl, forceRefresh, 300000);
		// When null comes back, nothing is shown here. The loading view and refresh spinner are
		// cleared by mMessageReceiver once the broadcast for requestUrl arrives.
		if(response!= null)
		{
			// A non-null result is served synchronously, so the loading view and spinner are
			// cleared here instead of by the receiver.
			LoadingView.dismissLoading();
			if(mSwipeRefreshLayout.isRefreshing())
			{
				mSwipeRefreshLayout.setRefreshing(false);
			}
			try {
				dataLoaded(response); 
			} catch (JSONException e) {
				Log.v(TAG, "JSON error when parsing server response for Newsfeed article: " + e.getLocalizedMessage());
				e.printStackTrace();
			}
		}
	}

	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// LoadManager results all arrive on the same action, so the url extra is what ties a
			// broadcast to this screen.
			String url = intent.getStringExtra("url");

			// Broadcasts for other URLs are ignored and leave the loading view and spinner up.
			if(url.equals(requestUrl))
			{
				LoadingView.dismissLoading();
				if(mSwipeRefreshLayout.isRefreshing())
				{
					mSwipeRefreshLayout.setRefreshing(false);
				}
				String data = intent.getStringExtra("data");
				if(data!=null){
					try {
						dataLoaded(data);
					} catch (JSONException e) {
						Log.v(TAG, "Couldn't parse data: " + e.getLocalizedMessage());
						e.printStackTrace();
					}
				}
			}
		}  
	};

	private void dataLoaded(String data) throws JSONException
	{
		if(data != null)
		{
			// Parsing into a separate list first means a JSONException partway through the array
			// leaves the displayed items untouched; only a fully parsed array replaces them, and
			// an empty array clears the list.
			ArrayList<MessageInboxItem> loaded = new ArrayList<MessageInboxItem>();
			JSONArray messages = new JSONArray(data);
			MessageInboxItem mii = null;
			for(int x = 0; x < messages.length(); x++)
			{
				JSONObject item = messages.getJSONObject(x);
				mii = new MessageInboxItem(item);
				loaded.add(mii);
			}
			inboxItems.clear();
			inboxItems.addAll(loaded);
			mInboxAdapter.notifyDataSetChanged();	
		}
		else
		{
			Utils.simpleAlert(this, mContext.getString(R.string.failedtogetyourinbox));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The tapped item is handed to MessageActivity through the static FiTState field rather
		// than through intent extras.
		FiTState.messageInboxItem = (MessageInboxItem)parent.getAdapter().getItem(position);
		Intent i = new Intent(this, MessageActivity.class);
		startActivity(i);	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		// Pull-to-refresh is enabled only when the first visible row's top edge is not above the
		// list: a top of -12 after scrolling disables it, a top of 0 enables it, and an empty list
		// counts as 0. The check runs only when the scroll state changes, not on every scroll
		// frame.
		int topRowVerticalPosition = 
				(view == null || view.getChildCount() == 0) ?
						0 : view.getChildAt(0).getTop();
						mSwipeRefreshLayout.setEnabled(topRowVerticalPosition >= 0);
	}

	@Override
	public void onRefresh() {
		// Passes true, so the inbox is fetched again even when the cached response is inside the
		// five-minute window.
		getActivityData(true);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {

		// The item is taken at the long press, so a reload while the dialog is open does not
		// change which conversation is deleted.
		final MessageInboxItem item = inboxItems.get(position);

		DialogInterface.OnClickListener deleteConvoListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					deleteConversation(item);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					break;
				}
			}
		};	

		Utils.yesNoAlert(this, getString(R.string.deleteConvoTitle), deleteConvoListener);
		// Returning true consumes the long press, so onItemClick does not also fire and open the
		// conversation.
		return true;
	}

	private void deleteConversation(MessageInboxItem mii)
	{
		// Checked before the loading view is shown, so when offline the user sees only the alert.
		if (Utils.dataConnection(this))
		{
			LoadingView.showLoading(this, false);
			RequestParams params = new RequestParams();
			params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
			params.put("conversationid", String.valueOf(mii.getConversationid()));
			RequestManager.post(FiTConfig.g_deletemessage_url,params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					LoadingView.dismissLoading();
					// Forces a download so the deleted conversation is not restored from the
					// five-minute cache. The response body is not examined; any success status
					// counts as deleted.
					getActivityData(true);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {	

					LoadingView.dismissLoading();
					Utils.simpleAlert(mContext, mContext.getString(R.string.deleteConvoFail));
				}				
			});
		}
		else
		{
			Utils.simpleAlert(this, getString(R.string.offlineerror));
		}
	}
}
