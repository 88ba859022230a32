/*
 * Help overlay for the team-picking screen that fills in the players rule text from the loaded app
 * settings and then fades its sections in one after another. onCreateView looks up the views,
 * builds the message from the sameteam and apptype values, and starts the first fade on the close
 * button, title and players group. The fragment listens to all three animations, and
 * onAnimationEnd chains them: the end of the first starts the points group, and the end of the
 * second starts the transfers group. The points and transfers views are kept in fields because
 * they are started from the listener after onCreateView has returned.
 */
package com.bridatro.goalus.helpOverlayFragments;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.LoadManager;
import com.bridatro.goalus.R;

import java.util.Locale;

import org.json.JSONObject;

public class PickIteamOverlay extends Fragment implements Animation.AnimationListener {
	// Constants / Enums
	private String TAG = PickIteamOverlay.class.getCanonicalName();
	
	// Internal Variables
	private final AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
	/**
	 * Each stage has its own instance, since onAnimationEnd tells the stages apart by comparing
	 * object identity.
	 */
	private final AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
	private final AlphaAnimation animation3 = new AlphaAnimation(0.0f, 1.0f);
	
	private ImageView pointsImg;
	private TextView pointsTitle;
	private TextView pointsMsg;
	private ImageView pointsDiv;
	
	private ImageView transfersImg;
	private TextView transfersTitle;
	private TextView transfersMsg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.l_helpoverlay_pickiteam, container, false);
		Log.v(TAG, "On Create");

		// Close Button
		ImageButton closeBtn = (ImageButton) v.findViewById(R.id.pickiteamHelpCloseBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing goes through the hosting activity's back handling, so the overlay is
				// dismissed however that activity handles back.
				getActivity().onBackPressed();
			}
		});
		
		// Get UI Elements
		TextView titleLbl = (TextView) v.findViewById(R.id.pickiteamHelpTitle);
		
		ImageView playersImg = (ImageView) v.findViewById(R.id.players_help);
		TextView playersTitle = (TextView) v.findViewById(R.id.playersTitle);
		TextView playersMsg = (TextView) v.findViewById(R.id.playersMsg);
		ImageView playersDiv = (ImageView) v.findViewById(R.id.playersDiv);
		
		pointsImg = (ImageView) v.findViewById(R.id.pointsImg);
		pointsTitle = (TextView) v.findViewById(R.id.pointsTitle);
		pointsMsg = (TextView) v.findViewById(R.id.pointsMsg);
		pointsDiv = (ImageView) v.findViewById(R.id.pointsDiv);
		
		transfersImg = (ImageView) v.findViewById(R.id.transfersImg);
		transfersTitle = (TextView) v.findViewById(R.id.transfersTitle);
		transfersMsg = (TextView) v.findViewById(R.id.transfersMsg);

		// Update text
		int max = 4;
		// These defaults apply when LoadManager has no app data: a limit of 4 per team and app
		// type 1, which falls into the club branch below.
		String appType = String.format(Locale.getDefault(), "%d", 1);
		JSONObject app = LoadManager.getInstance().app();
		if (app != null) {
			// A missing sameteam key falls back to "4"; a value that is present but not numeric
			// makes parseInt throw NumberFormatException out of onCreateView.
			max = Integer.parseInt(app.optString("sameteam", "4"));
			
			appType = app.optString("apptype", String.format(Locale.getDefault(), "%d", 1));
		}
		
		// App types 4 and 3 pick by country, all others by club
		String teamType;
		// The comparison is on the string form, so apptype "3" selects the country title while "1"
		// or any other text selects club.
		if ((appType.equalsIgnoreCase("4")) ||
		    (appType.equalsIgnoreCase("3")))
		{
			teamType = getString(R.string.countryTitle);
		}
		else {
			teamType = getString(R.string.club);
		}

		// The format arguments are filled with max first and teamType second; for example,
		// sameteam "3" with apptype "4" gives a limit of 3 together with the country title.
		playersMsg.setText(String.format(Locale.getDefault(), getString(R.string.pick11playerswithamaxof4perclub), max, teamType));

		// Animations
		animation1.setDuration(1000);
		// Each stage lasts one second with no delay. fillAfter keeps the views at full opacity
		// once the fade ends, and registering this fragment as the listener is what drives the
		// chaining.
		animation1.setStartOffset(0);
		animation1.setFillAfter(true);
		animation1.setAnimationListener(this);

		animation2.setDuration(1000);
		animation2.setStartOffset(0);
		animation2.setFillAfter(true);
		animation2.setAnimationListener(this);
		
		animation3.setDuration(1000);
		animation3.setStartOffset(0);
		animation3.setFillAfter(true);
		animation3.setAnimationListener(this);
		
		// Only the first group starts here; the later groups start from onAnimationEnd.
		closeBtn.startAnimation(animation1);
		titleLbl.startAnimation(animation1);
		
		playersImg.startAnimation(animation1);
		playersTitle.startAnimation(animation1);
		playersMsg.startAnimation(animation1);
		playersDiv.startAnimation(animation1);
		
		return v;
	}
	
	
    // Animation Listener
	@Override
	public void onAnimationStart(Animation animation) {
		Log.v(TAG, "Animation Started!");
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The stage is matched by reference against the field instances; animation3 ending only
		// logs that the sequence is done.
		if (animation == animation1) {
			pointsImg.startAnimation(animation2);
			pointsTitle.startAnimation(animation2);
			pointsMsg.startAnimation(animation2);
			pointsDiv.startAnimation(animation2);
		}
		else if (animation == animation2) {
			transfersImg.startAnimation(animation3);
			transfersTitle.startAnimation(animation3);
			transfersMsg.startAnimation(animation3);
		}
		else if (animation == animation3) {
			Log.v(TAG, "All animation complete");
		}
	}

	/**
	 * No repeat count is set on these animations, so there is nothing to handle here.
	 */
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
