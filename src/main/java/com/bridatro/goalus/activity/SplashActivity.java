/*
 * Serves as the launch screen and decides whether to go home or to the landing page. onCreate
 * initialises ApplicationContext and reads the stored session id. With a session, it opens it,
 * clears caches, starts a data load and launches the home screen, and also passes an app-scheme
 * launch URL to LinkManager. Without one, a background thread waits up to _splashTime before
 * opening the landing page. onStart starts a Branch session with the intent's data, and
 * onNewIntent swaps in the newest intent for later reads. onResume syncs the user, seeds a
 * purchase-time preference and starts a load for the default session.
 */
package com.bridatro.goalus.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.bridatro.goalus.ApplicationContext;
import com.bridatro.goalus.DataStore;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.R;
import com.bridatro.goalus.RequestManager;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.manager.LinkManager;
import com.bridatro.goalus.manager.RegistrationManager;
import com.bridatro.goalus.model.UserSettingsManager;
import com.bridatro.goalus.webClient.AQueryResponseListener;
import com.bridatro.goalus.webClient.ClientError;
import com.bridatro.goalus.webClient.SessionManager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tapjoy.TJConnectListener;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity implements AQueryResponseListener, TJConnectListener {

	/**
	 * No code in this class assigns this field, so the wait loops always run until _splashTime has
	 * elapsed.
	 */
	private boolean _active = true;
	/**
	 * This is measured in milliseconds and consumed in 100 ms sleeps, so 2000 means 20 iterations.
	 */
	private int _splashTime = 2000;
	private String TAG = SplashActivity.class.getCanonicalName();
	private Dialog dialogLoading;
	/**
	 * setResponse chooses its route by switching on this value.
	 */
	ClientError err;
    public static final String SHOULD_START_KEY = "SHOULD_START_KEY";
    public static final int SHOULD_START_SIGN_IN_ACTIVITY = 1;
    public static final int SHOULD_START_MANAGER_DETAILS_ACTIVITY = 2;

	final AQueryResponseListener callbackAct = this;

    @Override
    protected void onResume() {
        super.onResume();
        RegistrationManager.getInstance(null).syncUser();
        setInitialDefaults();
        // When a stored session exists, onCreate has already begun a load, and this starts another
        // on the first resume.
        LoadManager.getInstance().beginDataLoad(SessionManager.getInstance().getDefaultSessionID());
        Utils.setGATrackerUserID(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Branch init
        Branch branch = Branch.getInstance();
                // The intent's data URI is given to Branch as the link to resolve. Referring
                // parameters are only logged, and only when there is no error.
                branch.initSession(new Branch.BranchReferralInitListener() {
                    @Override
                    public void onInitFinished(JSONObject referringParams, BranchError error) {
                        if (error == null) {
                            Log.i("Goal", "deep link data: " + referringParams.toString());
                        }
                    }
                }, this.getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replacing the intent makes later getIntent() calls, such as the Branch init in onStart,
        // see the newest link data.
        this.setIntent(intent);
    }

    private void setInitialDefaults() {
        SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // A value of 0 means the key was never stored, so seeding happens only then.
        int lastPTime = sp.getInt("lastpurchasetime", 0);
        if (lastPTime == 0) {
            // The cast applies to the seconds count before % 60, giving the current second within
            // the minute, 0 to 59. For example, 1,700,000,125 s gives 125 % 60 = 5. A result of 0
            // leaves the check true on the next resume.
            int seconds = (int) (System.currentTimeMillis() / 1000L) % 60;
            Utils.setStoredIntegerKey("lastpurchasetime", seconds, ApplicationContext.get());
        }
    }
    
    private void checkIdentifiers() {
    	// Without a default session id nothing is sent. Otherwise the id is posted, and both
    	// success and failure are ignored.
    	final String sessionid = SessionManager.getInstance().getDefaultSessionID();
        
		if (sessionid == null) {
			return;
		}

		RequestParams params = new RequestParams();
		params.put("sessionid", sessionid);
		RequestManager.post(FiTConfig.URL_SET_EXISTING_USER, params, new AsyncHttpResponseHandler() {

            @Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {}

            @Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {}

		});
	}

	@SuppressLint("Assert")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.l_splash);

        // This runs first so that later ApplicationContext.get() calls, such as in
        // setInitialDefaults, have a context. The assert only executes when assertions are
        // enabled, and the SuppressLint annotation silences the lint check about that.
        ApplicationContext.getInstance().init(getApplicationContext());

        assert getApplicationContext() == ApplicationContext.get();

        SharedPreferences sp = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        // Empty-string defaults let the length checks below treat missing keys as absent.
        String fbuserId = sp.getString("fbuserid", "");
        String sessionId = sp.getString("sessionid", "");

        if (0 < fbuserId.length()) {
            UserSettingsManager.getInstance().fbuserId = fbuserId;
        }

        if (0 < sessionId.length()) {
          //go straight to home; the session is open before a launch link is opened below
            SessionManager.getInstance().openDefaultSession(sessionId);
            DataStore.getInstance().clearCaches();
            LoadManager.getInstance().beginDataLoad(sessionId);
            // finish() only schedules closing the activity, so the rest of onCreate, including
            // link handling, checkIdentifiers and Tapjoy, still runs.
            finish();
            Intent i = new Intent(SplashActivity.this, FiTHomeScreen.class);
            startActivity(i);
            
            
    		if (getIntent() != null) {
    			Intent intent = getIntent();
    			// handle link click
    			String url = intent.getDataString();
    			// Only URLs beginning with the app's url_scheme string are handed to LinkManager.
    			if (url != null && url.startsWith(getString(R.string.url_scheme))) {
    				LinkManager.getInstance().openLink(url, false, false, false);
    			}
    		}
        }

        else {
            // go to landing page
            Thread splashTread = new Thread() {
                // The thread sleeps in 100 ms steps until _splashTime is reached. The finally
                // block opens the landing page even if the sleep is interrupted.
                @Override
                public void run() {
                    try {
                        int waited = 0;
                        try {
                            while (_active && (waited < _splashTime)) {
                                sleep(100);
                                if (_active) {
                                    waited += 100;
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } finally {
                        finish();
                        Intent intent = new Intent(SplashActivity.this, LandingPageActivity.class);
                        startActivity(intent);
                    }
                }
            };

            splashTread.start();
        }

        // This runs on both paths, after the new activity has been requested.
        checkIdentifiers();

        // Tapjoy
		Utils.connectTapjoy(this);
	}

	@Override
	public void setResponse(JSONObject result, FiTConfig.REQUEST_ID optionalId) {
		Log.d(TAG, "splash: result:" + result);
		dialogLoading.dismiss();

		// The three error cases all close the splash and open the landing page. NO_ERROR with an
		// OK result stores the user state, waits out the splash time on a thread and then opens
		// the home screen. A non-OK result opens the landing page.
		switch (err) {
			case NO_CONNECTION:
				finish();
				Intent i = new Intent(SplashActivity.this, LandingPageActivity.class);
				startActivity(i);
				break;

			case WRONG_SERVER_RESPONCE:
				finish();
				Intent ii = new Intent(SplashActivity.this, LandingPageActivity.class);
				startActivity(ii);
				break;
			case CONNECTION_ERROR:
				finish();
				Intent iii = new Intent(SplashActivity.this, LandingPageActivity.class);
				startActivity(iii);
				break;
			case NO_ERROR:
				if (Utils.isAQueryResponseOk(result)) {
					Utils.setUserState(this, result);
					Thread splashTread = new Thread() {
						@Override
						public void run() {
							try {
								int waited = 0;
								try {
									while (_active && (waited < _splashTime)) {
										sleep(100);
										if (_active) {
											waited += 100;
										}
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							} finally {
								finish();
								Intent i = new Intent(SplashActivity.this, FiTHomeScreen.class);
								startActivity(i);
							}
						}
					};
					splashTread.start();
				} else {
					finish();
					Intent iiii = new Intent(SplashActivity.this, LandingPageActivity.class);
					startActivity(iiii);
				}
				break;
		}
	}

	@Override
	public void setResponse(JSONArray arrayResult, FiTConfig.REQUEST_ID optionalId) {
	}

    @Override
    public void onConnectSuccess() {
        Log.v(TAG, "Tapjoy connected");
    }

    @Override
    public void onConnectFailure() {
        Log.v(TAG, "Tapjoy failed to connect");
    }
}
