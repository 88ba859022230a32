/*
 * Shows a grid of badges and hands the chosen badge id back to whichever activity started this one
 * for a result. onCreate binds the grid and starts an HTTP fetch of the user's badge list. Success
 * and failure both end in dataLoaded, which builds the adapter and the click handler, so the grid
 * is filled even when the fetch fails. A cell tap or luckyDipPressed sets RESULT_OK with a
 * "returnId" extra on the launching intent and closes the screen.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.adapter.BadgeGridAdapter;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

public class BadgeActivity extends Activity {
	
	private GridView gridview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_badgeactivity);   
		
		gridview = (GridView) findViewById(R.id.badgesgridview);
		
		getActivityData();
	    
	}
	
	private void getActivityData() {
		
		LoadingView.showLoading(BadgeActivity.this, true);
		
		// The session id is formatted into the URL template, so the request depends on the current
		// default session.
		final String requestUrl = String.format(FiTConfig.g_getuserbadges_url, SessionManager.getInstance().getDefaultSessionID());
		
		RequestManager.get(requestUrl, null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				LoadingView.dismissLoading();
				// The body is decoded with the platform's default charset.
				dataLoaded(new String(responseBody));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
				LoadingView.dismissLoading();
				// Null stands for no data: the grid is still built, with an empty purchased list.
				dataLoaded(null);
			}
		});
	}
	
	private void dataLoaded(String responseStr) {
		
		ArrayList<String> mPurchasedBadges = new ArrayList<String>();
		//get response
		if (responseStr != null) {
			
			try {
				
				//enumerate response and add each array item to mPurchasedBadges
				JSONArray resArray = new JSONArray(responseStr);
				for (int x = 0; x < resArray.length(); x ++) {
					mPurchasedBadges.add(resArray.optString(x));
				}
				
			} catch (JSONException e) {
				
				// A body that isn't a JSON array leaves the list empty.
				e.printStackTrace();
			}
		}
		
		gridview.setAdapter(new BadgeGridAdapter(BadgeActivity.this, mPurchasedBadges));

	    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
	        @Override
	        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
	            
	        	// The tapped cell's tag must be an Integer; a tag of 7, for example, is returned
	        	// as "returnId" = "7".
	        	BadgeActivity.this.setResult(RESULT_OK, BadgeActivity.this.getIntent().putExtra("returnId", String.valueOf(((Integer)v.getTag()).intValue())));
	        	BadgeActivity.this.finish();
	        }
	    });
	}
	
	public void luckyDipPressed(View v) {
		
		Random rand = new Random();
		// Picks a uniform value from 0 to 71 inclusive and sends it back the same way as a tapped
		// cell.
		int randomInt = rand.nextInt(72);
		BadgeActivity.this.setResult(RESULT_OK, BadgeActivity.this.getIntent().putExtra("returnId", String.valueOf(randomInt)));
    	BadgeActivity.this.finish();
	}
}
