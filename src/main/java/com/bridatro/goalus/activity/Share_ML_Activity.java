/*
 * Shows a mini-league's name and PIN, taken from the launching intent, and offers handlers that
 * send an invitation with that PIN through Facebook, email, Twitter, WhatsApp or SMS. onCreate
 * reads the "mlname" and "mlpin" extras into fields, and every handler reads mMlPin from there, so
 * the handlers rely on onCreate having run. The email, Twitter, WhatsApp and SMS handlers all
 * format the same joinmyminileagueforseasonenterpin string with the PIN. Facebook instead shares
 * the configured link with a tag built from the PIN.
 */
package com.bridatro.goalus.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bridatro.goalus.FacebookController;
import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;

/**
 * 
 * Activity which allows to share minileague join information with friends
 * using different medias (Twitter, Whatsapp, Facebook, SMS, Email)
 */
public class Share_ML_Activity extends Activity {
	private static final String TAG = Share_ML_Activity.class.getCanonicalName();
	private Context mContext;
	private String mMlName;
	private String mMlPin;

	public static enum ShareMode {
		EShareMinileagueCreated, EShareMinileagueJoined, EShareRateMyiTeam, EMaxShareMode
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.l_share_ml_activity);

		Log.v(TAG, "On Create");

		mContext = this;

		findViewById(R.id.creditsMsg).setVisibility(View.INVISIBLE);

		// Both extras must be present. If either is missing, name and PIN stay null, the labels
		// show no text and String.format renders the PIN as "null" in the invite messages.
		if(getIntent().hasExtra("mlname") &&
				getIntent().hasExtra("mlpin")){
			mMlName = getIntent().getStringExtra("mlname");
			mMlPin = getIntent().getStringExtra("mlpin");
		}
		
		TextView mlNameLbl = (TextView)findViewById(R.id.shareMlNameLbl);
		TextView mlPinLbl = (TextView)findViewById(R.id.shareMlPinLbl);
		
		mlNameLbl.setText(mMlName);
		mlPinLbl.setText(mMlPin);
	}

	/**
	 * The second argument is built from the PIN, so a PIN of 1234 gives "MINI_LEAGUE_PIN_1234".
	 */
	public void onFacebookInvitePressed(View v) {
		FacebookController.getInstance(mContext)
				.shareLink(FiTConfig.kShareLink(),
						"MINI_LEAGUE_PIN_" + mMlPin, this);
	}

	public void onEmailInvitePressed(View v) {

		// Creating a action intent(email)
		Intent intent = new Intent(Intent.ACTION_SEND);

		// This is a plain-text ACTION_SEND with no recipient or package set, so the chooser lists
		// every app that accepts shared text, not only email clients.
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT,
				String.format(getString(R.string.joinmyminileagueforseasonenterpin), mMlPin));

		// If no app can handle the intent, startActivity throws ActivityNotFoundException, which
		// is turned into a toast here.
		try {
			// Launching the email app
			startActivity(Intent.createChooser(intent,
					mContext.getString(R.string.chooseanapplication)));

		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, mContext.getString(R.string.therearenoemailclientsinstalled),
					Toast.LENGTH_SHORT).show();
		}
	}

	public void onTwitterInvitePressed(View v) {
		// Creating a action intent(Tweet)
		Intent clientIntent = new Intent(Intent.ACTION_SEND);
		clientIntent.setType("text/plain");
		clientIntent.putExtra(Intent.EXTRA_TEXT, 
				String.format(getString(R.string.joinmyminileagueforseasonenterpin), mMlPin));
		// Restricting the intent to this package means the chooser only offers that app's targets
		// for the shared text.
		clientIntent.setPackage("com.twitter.android");

		// Launching the twitter app
		startActivity(Intent.createChooser(clientIntent, mContext.getString(R.string.chooseanapplication)));
	}

	public void onWhatsAppInvitePressed(View v) {
		// Creating a action intent(WhatsApp)
		Intent clientIntent = new Intent(Intent.ACTION_SEND);
		clientIntent.setType("text/plain");
		clientIntent.putExtra(Intent.EXTRA_TEXT,
				String.format(getString(R.string.joinmyminileagueforseasonenterpin), mMlPin));
		// This is the same pattern as the Twitter handler, with the target limited to the WhatsApp
		// package.
		clientIntent.setPackage("com.whatsapp");

		// Launching the whatsapp app
		startActivity(Intent.createChooser(clientIntent, mContext.getString(R.string.chooseanapplication)));
	}

	public void onSmsInvitePressed(View v) {
		// Creating a action intent(SMS)
		if (Utils.canSendSms(mContext)) {
			try {
				// The bare "sms:" URI opens a messaging app with no recipient. The "sms_body"
				// extra pre-fills the invitation text.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
				i.putExtra("sms_body",
						String.format(getString(R.string.joinmyminileagueforseasonenterpin), mMlPin));
				// Launching the sms app
				startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(mContext, mContext.getString(R.string.deviceisnotcompatible), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, mContext.getString(R.string.deviceisnotcompatible), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
