/*
 * Shows one help overlay fragment, chosen by the int extra "overlayType", which is read as an
 * index into FiTHelpOverlayTypes. loadFragment maps the type to a fragment and adds it to the
 * container and the back stack. A missing extra, or a type without a fragment, closes the
 * activity.
 */
package com.bridatro.goalus.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.bridatro.goalus.R;
import com.bridatro.goalus.helpOverlayFragments.PickIteamOverlay;
import com.bridatro.goalus.helpOverlayFragments.ScheduledTransfersOverlay;
import com.bridatro.goalus.helpOverlayFragments.TransfersOverlay;

public class FiTHelpOverlayActivity extends FragmentActivity {
	
	private String TAG = FiTHelpOverlayActivity.class.getCanonicalName();
	
	
	public enum FiTHelpOverlayTypes {
		ePickIteamHelp,
		eTransfersHelp,
		eScheduledHelp,
		/**
		 * Marks the end of the list and has no fragment; loadFragment finishes the activity for
		 * it.
		 */
		eMaxFiTHelpOverlayTypes
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.l_helpoverlay_activity);
		
		// Check which fragment to show, 
		if (savedInstanceState != null) {
			// The fragment manager has already restored the overlay fragment.
			return;
		}
		if (getIntent().hasExtra("overlayType")) {
			// The extra is an ordinal: 1 gives eTransfersHelp and so TransfersOverlay. A value
			// outside 0 to 3 makes the array lookup throw.
			FiTHelpOverlayTypes type = FiTHelpOverlayTypes.values()[getIntent().getIntExtra("overlayType", 0)];
			loadFragment(type);
		} else {
			finish();
		}
	}
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
	
	public void loadFragment(FiTHelpOverlayTypes option) {
		Fragment frag = null;
		
		switch(option) {
		case ePickIteamHelp:
			frag = new PickIteamOverlay();
			Log.v(TAG,"LOADING HELP OVERLAY FRAGMENT: Pick iTeam");
			break;
		case eTransfersHelp:
			frag = new TransfersOverlay();
			Log.v(TAG,"LOADING HELP OVERLAY FRAGMENT: Transfers");
			break;
		case eScheduledHelp:
			frag = new ScheduledTransfersOverlay();
			Log.v(TAG,"LOADING HELP OVERLAY FRAGMENT: Scheduled Transfers");
			break;
		case eMaxFiTHelpOverlayTypes:
			// do nothing 
			Log.v(TAG,"LOADING HELP OVERLAY FRAGMENT: Errr... somethings gone wrong");
			break;
		default: 
			break;
		}
		
		// Reached for eMaxFiTHelpOverlayTypes, which maps to no fragment.
		if (frag == null) {
			
			Log.v(TAG,"Something went wrong, fragment was null");
			
			finish();
		} else {
			// fragment transactions
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			
			ft.add(R.id.helpOverlayContainer, frag);
			ft.addToBackStack(null);
			ft.commit();
			
		}
		
	}
	
}
