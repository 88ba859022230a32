/*
 * Help overlay for making transfers that fades in three groups of explanation one after another
 * and offers a link to the scheduled-transfers help. onCreateView looks up the views, wires the
 * close and show-more buttons, sets up three one-second fade-ins and starts the first on the close
 * button, title and think-ahead group. onAnimationEnd chains the rest: the end of the first starts
 * the tactics group, and the end of the second starts the scheduled group together with the
 * show-more button.
 */
package com.bridatro.goalus.helpOverlayFragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.activity.FiTHelpOverlayActivity;

public class TransfersOverlay extends Fragment implements Animation.AnimationListener {
	// Constants / Enums
	private String TAG = TransfersOverlay.class.getCanonicalName();

	// Internal Variables
	private final AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
	/**
	 * Separate instances let onAnimationEnd identify each stage by reference.
	 */
	private final AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
	private final AlphaAnimation animation3 = new AlphaAnimation(0.0f, 1.0f);
	
	private ImageButton closeBtn;

	private TextView titleLbl;
	
	private ImageView thinkAheadImg;
	private TextView thinkAheadTitle;
	private TextView thinkAheadMsg;
	private ImageView thinkAheadDiv;

	private ImageView tacticsImg;
	private TextView tacticsTitle;
	private TextView tacticsMsg;
	private ImageView tacticsDiv;
	
	private ImageView scheduledImg;
	private TextView scheduledTitle;
	private TextView scheduledMsg;
	
	private Button showMeMoreBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.l_helpoverlay_transfers, container, false);
		Log.v(TAG, "On Create");

		// Close Button
		closeBtn = (ImageButton) v.findViewById(R.id.makingTransfersHelpCloseBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissal is left to the host activity's back handling.
				getActivity().onBackPressed();
			}
		});
		
		// Get UI Elements

		titleLbl = (TextView) v.findViewById(R.id.makingTransfersHelpTitle);

		thinkAheadImg = (ImageView) v.findViewById(R.id.thinkahead_help);
		thinkAheadTitle = (TextView) v.findViewById(R.id.thinkaheadTitle);
		thinkAheadMsg = (TextView) v.findViewById(R.id.thinkaheadMsg);
		thinkAheadDiv = (ImageView) v.findViewById(R.id.thinkaheadDiv);
		
		tacticsImg = (ImageView) v.findViewById(R.id.tacticsImg);
		tacticsTitle = (TextView) v.findViewById(R.id.tacticsTitle);
		tacticsMsg = (TextView) v.findViewById(R.id.tacticsMsg);
		tacticsDiv = (ImageView) v.findViewById(R.id.tacticsDiv);
		
		scheduledImg = (ImageView) v.findViewById(R.id.scheduledImg);
		scheduledTitle = (TextView) v.findViewById(R.id.scheduledTitle);
		scheduledMsg = (TextView) v.findViewById(R.id.scheduledMsg);
		
		showMeMoreBtn = (Button) v.findViewById(R.id.showMeMoreBtn);
		showMeMoreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the help activity again for another overlay type; it opens on top of the
				// current screen rather than replacing it.
				Intent i = new Intent(getActivity(), FiTHelpOverlayActivity.class);
				
				// The type travels as the ordinal of eScheduledHelp, so its meaning depends on the
				// declaration order of FiTHelpOverlayTypes.
				i.putExtra("overlayType", FiTHelpOverlayActivity.FiTHelpOverlayTypes.eScheduledHelp.ordinal());
				getActivity().startActivity(i);
			}
		});
		
		// Animations
		animation1.setDuration(1000);
		// Each stage lasts one second with no delay. fillAfter keeps each group at full opacity
		// once its fade ends, and registering this fragment as the listener drives the chaining.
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
		
		// Only the first stage starts here; the tactics group, the scheduled group and the
		// show-more button start from onAnimationEnd.
		closeBtn.startAnimation(animation1);
		titleLbl.startAnimation(animation1);
		
		thinkAheadImg.startAnimation(animation1);
		thinkAheadTitle.startAnimation(animation1);
		thinkAheadMsg.startAnimation(animation1);
		thinkAheadDiv.startAnimation(animation1);
		
		return v;
	}	
	
	// Animation Listener
	@Override
	public void onAnimationStart(Animation animation) {
		Log.v(TAG, "Animation Started!");
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Stages are matched by reference against the fields, so any other Animation delivered
		// here is ignored.
		if (animation == animation1) {
			tacticsImg.startAnimation(animation2);
			tacticsTitle.startAnimation(animation2);
			tacticsMsg.startAnimation(animation2);
			tacticsDiv.startAnimation(animation2);
		}
		else if (animation == animation2) {
			scheduledImg.startAnimation(animation3);
			scheduledTitle.startAnimation(animation3);
			scheduledMsg.startAnimation(animation3);
			showMeMoreBtn.startAnimation(animation3);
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
