/*
 * Lists pending requests to join the mini league held by MiniLeagueManager and lets the user
 * accept or decline each one. onCreate reads the league's name, chairman and id once from the
 * shared summary data, and fillList builds the list from that data's join requests. Accept and
 * reject buttons route to sendRequestResponse, which posts the decision. On an ok reply it removes
 * the request from the shared summary data and calls fillList again, so the screen and the model
 * stay in step.
 */
package com.bridatro.goalus.activity;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.adapter.JoinRequestAdapter;
import com.bridatro.goalus.model.MiniLeagueManager;
import com.bridatro.goalus.model.MinileagueJoinRequest;
import com.bridatro.goalus.model.MinileagueSummaryData;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinRequestActivity extends ListActivity {

	private Context mContext;
	private ViewGroup mNoRequestsHeader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_mini_league_join_request);

		mContext = this;

		TextView miniLeagueName = (TextView)findViewById(R.id.text_mini_league_name);
		TextView miniLeagueMGR = (TextView)findViewById(R.id.text_mini_league_chairman_name);
		TextView miniLeaguePIN = (TextView)findViewById(R.id.text_mini_league_pin_value);


		try 
		{
			MinileagueSummaryData mlData = MiniLeagueManager.getInsatnce().getMinileagueSummaryData();

			if(mlData != null)
			{
				MinileagueSummaryData.MLBrief league = mlData.minileague;
				if(league != null)
				{
					miniLeagueName.setText(league.name);
					miniLeagueMGR.setText(String.format(Locale.getDefault(), getString(R.string.mgrNameFormat), league.chairmanFirstname, league.chairmanLastname));
					// The PIN field shows the league id.
					miniLeaguePIN.setText(String.valueOf(league.minileagueId));
				}
			}

		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
		}

		fillList();
	}

	private void fillList()
	{
		MinileagueSummaryData mlData = MiniLeagueManager.getInsatnce().getMinileagueSummaryData();
		// A missing summary is treated as having no requests, so the empty-state header is shown.
		List<MinileagueJoinRequest> joinRequests = mlData == null ? new ArrayList<MinileagueJoinRequest>() : mlData.getJoinRequests();

		try
		{
			if(joinRequests.size() == 0)
			{
				if (mNoRequestsHeader == null) 
				{
					// Inflated once and kept, so later calls add or remove the same header view.
					mNoRequestsHeader = (ViewGroup)getLayoutInflater().inflate(R.layout.l_nomlrequests_header, getListView(), false);
				}

				// Added as not selectable, so tapping the empty-state message does nothing.
				getListView().addHeaderView(mNoRequestsHeader, null, false);
			}
			else
			{
				if (mNoRequestsHeader != null)
				{
					getListView().removeHeaderView(mNoRequestsHeader);
				}
			}
		}
		catch(IllegalStateException e)
		{
			// Older platforms throw IllegalStateException when a header is added after an adapter
			// is set; catching it lets the finally block still install the adapter.
			e.printStackTrace();
		}
		finally
		{
			JoinRequestAdapter adapter = new JoinRequestAdapter(this, joinRequests);
			setListAdapter(adapter);
		}
	}


	public void onAcceptClick(View v)
	{
		// The clicked view's tag must hold the MinileagueJoinRequest for its row; a null tag is
		// ignored by sendRequestResponse.
		MinileagueJoinRequest data = (MinileagueJoinRequest)v.getTag();
		sendRequestResponse(data, true);
	}

	public void onRejectClick(View v)
	{
		MinileagueJoinRequest data = (MinileagueJoinRequest)v.getTag();
		sendRequestResponse(data, false);
	}

	private void sendRequestResponse(final MinileagueJoinRequest mljr, boolean accept)
	{
		if(mljr != null)
		{
			if (Utils.dataConnection(this))
			{
				LoadingView.showLoading(this, true);

				RequestParams params = new RequestParams();
				params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
				params.put("minileaguerequestid", String.valueOf(mljr.requestId));
				// Status is a for accept and d for decline.
				params.put("status", (accept ? "a" : "d"));

				RequestManager.post(FiTConfig.g_setminileaguejoin_url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] bytes) 
					{								
						LoadingView.dismissLoading();
						try 
						{
							JSONObject response = new JSONObject(new String(bytes));
							// The ok match ignores case. A reply lacking response or description
							// throws JSONException and ends in the generic parse alert.
							if (response.getString("response").equalsIgnoreCase("ok"))
							{
								// Updating the local copy instead of reloading keeps the summary
								// data in line with the server without another request.
								MiniLeagueManager.getInsatnce().getMinileagueSummaryData().removeJoinRequest(mljr.requestId);

								fillList();
							}
							else
							{
								Utils.simpleAlert(mContext, response.getString("description"));
							}
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
							Utils.simpleAlert(mContext, mContext.getString(R.string.couldntparseserverresponse));
						}					
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] bytes, Throwable throwable) 
					{
						LoadingView.dismissLoading();
						Utils.simpleAlert(mContext, mContext.getString(R.string.mlRequestUpdateFailed));
					}
				});						
			}
			else
			{
				Utils.simpleAlert(this, getString(R.string.offlineerror));
			}
		}
	}
}
