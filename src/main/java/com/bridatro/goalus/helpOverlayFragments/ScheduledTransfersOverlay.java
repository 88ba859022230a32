/*
 * Help overlay that shows six slides about scheduled transfers in a swipeable pager with a row of
 * six indicator dots. onAttach stores the host activity, which onCreateView casts to
 * FragmentActivity to get the support fragment manager for the pager adapter. onCreateView
 * therefore relies on onAttach having run first and on the host being a FragmentActivity. The
 * adapter builds one LandingObjectFragment per position and passes the position in its arguments;
 * that fragment then inflates the matching slide layout. When the page changes, onPageSelected
 * marks only the dot for that page as selected.
 */
package com.bridatro.goalus.helpOverlayFragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bridatro.goalus.R;

public class ScheduledTransfersOverlay extends Fragment implements ViewPager.OnPageChangeListener {
	// Constants / Enums
	private String TAG = PickIteamOverlay.class.getCanonicalName();

	/**
	 * The constant order is the slide order, because ordinals are used as pager positions. The
	 * last constant counts pages rather than naming one, so a new slide needs a constant inserted
	 * before it, plus a dot and a layout case.
	 */
	private enum ScheduledTransfersPages {
		ePage1,
		ePage2,
		ePage3,
		ePage4,
		ePage5,
		ePage6,
		/**
		 * Its ordinal is 6, and getCount returns that as the number of pages.
		 */
		eMaxScheduledTransfersPages
	}
	
	// Internal Variables
	private Context mContext;
	private ImageView mDot1;
	private ImageView mDot2;
	private ImageView mDot3;
	private ImageView mDot4;
	private ImageView mDot5;
	private ImageView mDot6;
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // Kept for onCreateView, which needs the activity as a FragmentActivity.
	    mContext = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.l_helpoverlay_scheduledtransfers, container, false);
		Log.v(TAG, "On Create");

		// Close Button
		ImageButton closeBtn = (ImageButton) v.findViewById(R.id.scheduledHelpCloseBtn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		// Get UI Elements
		mDot1 = (ImageView) v.findViewById(R.id.pagerDot1);
		// The pager starts at position 0, so the first dot is selected up front to match it before
		// any page change is reported.
		mDot1.setSelected(true);
		mDot2 = (ImageView) v.findViewById(R.id.pagerDot2);
		mDot3 = (ImageView) v.findViewById(R.id.pagerDot3);
		mDot4 = (ImageView) v.findViewById(R.id.pagerDot4);
		mDot5 = (ImageView) v.findViewById(R.id.pagerDot5);
		mDot6 = (ImageView) v.findViewById(R.id.pagerDot6);
		
		LandingPagerAdapter mLandingPagerAdapter;
		ViewPager mViewPager;
		// The slide fragments are managed by the activity's support fragment manager, not by this
		// fragment. The cast throws ClassCastException if the host is not a FragmentActivity.
		mLandingPagerAdapter = new LandingPagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager());
		
        mViewPager = (ViewPager) v.findViewById(R.id.pager);
        mViewPager.setAdapter(mLandingPagerAdapter);
        // Registers this fragment so that page changes update the dots.
        mViewPager.setOnPageChangeListener(this);
		
		return v;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int page) {
		// Positions range from 0 to getCount() - 1, that is 0 to 5, so the lookup always lands on
		// ePage1 to ePage6; for example, page 2 gives ePage3 and selects only mDot3.
		ScheduledTransfersPages newPage = ScheduledTransfersPages.values()[page];
		
		mDot1.setSelected(newPage == ScheduledTransfersPages.ePage1);
		mDot2.setSelected(newPage == ScheduledTransfersPages.ePage2);
		mDot3.setSelected(newPage == ScheduledTransfersPages.ePage3);
		mDot4.setSelected(newPage == ScheduledTransfersPages.ePage4);
		mDot5.setSelected(newPage == ScheduledTransfersPages.ePage5);
		mDot6.setSelected(newPage == ScheduledTransfersPages.ePage6);
	}

    /**
     * A custom FragmentStatePagerAdapter that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class LandingPagerAdapter extends FragmentStatePagerAdapter {
        public LandingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a LandingObjectFragment (defined as a static inner class below)
            android.support.v4.app.Fragment fragment = new LandingObjectFragment();
            // The position travels in the arguments bundle, so the page fragment can still read it
            // when the framework recreates it from saved state.
            Bundle args = new Bundle();
            args.putInt(LandingObjectFragment.ARG_OBJECT, position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // The sentinel's ordinal is 6, so the pager shows exactly the six pages declared
            // before it.
            return ScheduledTransfersPages.eMaxScheduledTransfersPages.ordinal();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are only the zero-based position, for example "OBJECT 0" for the first slide.
            return "OBJECT " + (position);
        }
    }
	
	/**
	 * Static, so it holds no reference to the overlay and the framework can recreate it with its
	 * no-argument constructor; it depends only on its arguments.
	 */
	public static class LandingObjectFragment extends android.support.v4.app.Fragment {
        public static final String ARG_OBJECT = "object";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The last two arguments ensure LayoutParams are inflated properly.
            Bundle args = getArguments();
            // ARG_OBJECT must be present, as getItem ensures, and its int is read as an enum
            // ordinal.
            ScheduledTransfersPages page = ScheduledTransfersPages.values()[args.getInt(ARG_OBJECT)];
            View rootView = null;
            
            switch (page) {
            case ePage1:
                rootView = inflater.inflate(R.layout.l_scheduledtransfers_slide1, container, false);
            	break;
            	
            case ePage2:
                rootView = inflater.inflate(R.layout.l_scheduledtransfers_slide2, container, false);
            	break;
            	
            case ePage3:
                rootView = inflater.inflate(R.layout.l_scheduledtransfers_slide3, container, false);
            	break;
            	
            case ePage4:
                rootView = inflater.inflate(R.layout.l_scheduledtransfers_slide4, container, false);
            	break;
            	
            case ePage5:
                rootView = inflater.inflate(R.layout.l_scheduledtransfers_slide5, container, false);
            	break;
            	
            case ePage6:
                rootView = inflater.inflate(R.layout.l_scheduledtransfers_slide6, container, false);
            	break;
            	
            // Only the sentinel could reach this branch, and getCount keeps it out of range;
            // rootView would stay null here.
            default:
            }
            
            return rootView;
        }
    }
}
