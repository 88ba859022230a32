/*
 * Store hub screen: shows a sale label in discount mode, opens the credits or pitches store, and
 * opens a Tapjoy offer wall for free credits. The wall opens at once when Tapjoy is connected;
 * otherwise a connect is started, and the TJConnectListener callbacks at the end dismiss the
 * loader and, on success, open the wall. Before each wall request sendGID posts the session id and
 * device ANDROID_ID to the server.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadingView;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.manager.PurchaseManager;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.util.Locale;

import org.apache.http.Header;

public class StoreHomeActivity extends Activity implements
		TJConnectListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_store_home);

		// Callers can pass hidehome=true to hide the home button; INVISIBLE keeps its space in the
		// layout.
		if (getIntent().getBooleanExtra("hidehome", false))
			findViewById(R.id.btn_title_home)
					.setVisibility(View.INVISIBLE);

		TextView tvForGetCredits = (TextView) findViewById(R.id.btn_store_credits_sale);

		// The sale label is filled with the discount percent in discount mode and removed from the
		// layout otherwise.
		if(PurchaseManager.getInstance().getDiscountMode()){
            tvForGetCredits.setVisibility(View.VISIBLE);
            tvForGetCredits.setText(String.format(Locale.getDefault(), getString(R.string.tvc_storecreditssection_txt_saleonformat), PurchaseManager.getInstance().getPercentDiscount()));
        } else {
            tvForGetCredits.setVisibility(View.GONE);
        }
	}

	public void onFitCreditsClick(View v) {
		startActivity(new Intent(this, StoreCreditsActivity.class));
	}



	/**
	 * Does nothing when PurchaseManager reports Tapjoy disabled.
	 */
	public void earnFreeCreditsPressed(View v) {
		if (PurchaseManager.getInstance().isTapjoyEnabled()) {
			if (Tapjoy.isConnected()) {
				startTapjoyWall();
			} else {
				// This loader is dismissed by onConnectSuccess or onConnectFailure.
				LoadingView.showLoading(this, true);
				Utils.connectTapjoy(this);
			}
		}
	}

	private void startTapjoyWall() {
		// The GID post runs alongside the wall request; its result does not affect it.
		sendGID();
		LoadingView.showLoading(StoreHomeActivity.this, false);
		// The current user's id is set on Tapjoy before the placement is requested.
		Tapjoy.setUserID(Utils.getCurrentUserId(this));

		// The loader is dismissed on request success, request failure or content ready, and
		// content is shown as soon as it is ready; the other callbacks do nothing.
		TJPlacement p = new TJPlacement(StoreHomeActivity.this, FiTConfig.kTapJoyPlacement(), new TJPlacementListener() {
			@Override
			public void onRequestSuccess(TJPlacement placement) {
				LoadingView.dismissLoading();
			}

			@Override
			public void onRequestFailure(TJPlacement placement, TJError error) {
				LoadingView.dismissLoading();
			}

			@Override
			public void onContentReady(TJPlacement placement) {
				LoadingView.dismissLoading();
				placement.showContent();
			}

			@Override
			public void onContentShow(TJPlacement placement) {

			}

			@Override
			public void onContentDismiss(TJPlacement placement) {
			}

			@Override
			public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {

			}

			@Override
			public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {

			}
		});
		p.requestContent();
	}

	public void onStorePitchesClick(View v) {
		startActivity(new Intent(this, StorePitchesActivity.class));
	}

	public void home(View v) {
		finish();
	}


    /**
     * Skipped when there is no session; both response handlers ignore the outcome.
     */
    private void sendGID(){
        final String sessionid = SessionManager.getInstance().getDefaultSessionID();
        if (sessionid != null) {
            String gid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            RequestParams params = new RequestParams();
            params.put("sessionid", SessionManager.getInstance().getDefaultSessionID());
            params.put("gid", gid);
            RequestManager.post(FiTConfig.g_setexistinguserinfo_url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        }
    }


    @Override
    public void onConnectSuccess() {
        LoadingView.dismissLoading();
        // Opens the wall that earnFreeCreditsPressed deferred until the connection was made.
        startTapjoyWall();
    }

    @Override
    public void onConnectFailure() {
        LoadingView.dismissLoading();
    }
}
