/*
 * Runs the landing screen shown before sign-in: a five-page pager of intro slides with dot
 * indicators, plus buttons that lead to sign-in, registration or a social login through
 * RegistrationManager. While the activity is resumed, a static Handler reposts timerRunnable every
 * second, and every second tick advances the pager, wrapping from the last slide to the first.
 * onPageScrollStateChanged notes when the user has swiped, and onPageSelected then stops the
 * slideshow. On create the activity also asks for coarse location, and the answer is handled in
 * onRequestPermissionsResult after Gigya has had first chance at it.
 */
package com.bridatro.goalus.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridatro.goalus.FiTConfig;
import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.manager.FiTLocationManager;
import com.bridatro.goalus.manager.RegistrationManager;
import com.bridatro.goalus.webClient.ClientError;
import com.gigya.socialize.android.GSAPI;

public class LandingPageActivity extends FragmentActivity implements ViewPager.OnPageChangeListener{ 

	/**
	 * Class constants
	 */
	private final int kLocationRequest = 9999;
	
    /**
     * Ordinals are pager positions; eMaxLandingPages is not a page but the page count, used by the
     * adapter and for wrapping.
     */
    private enum LandingPages
    {
        ePage1,
        ePage2,
        ePage3,
        ePage4,
        ePage5,
        eMaxLandingPages
    }
    
    /**
     * Ticks per slide change; with the one-second tick, the slide changes every two seconds.
     */
    private static final int kSlideSwitchFreq = 2;
    ClientError err;
    private Context mContext;
    /**
     * Last pager scroll state, kept so a drag followed by settling can be spotted.
     */
    private int previousState;
    /**
     * Set once a user swipe is seen and never cleared in this class, so any later page selection,
     * including one made by the timer, cancels the slideshow.
     */
    private boolean userScrollChange;
    /**
     * Ticks since the timer started; reset by cancelTimer.
     */
    private int count;
    /**
     * Static, so it is shared by every instance; each instance removes only its own runnable.
     */
    private static Handler timerHandler = new Handler();
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(getIntent().hasExtra("launchFB"))
		{
			onFacebookSignin(null);
			// Removed after use so later resumes do not start the Facebook login again.
			getIntent().removeExtra("launchFB");
		}
		startTimer();

	}
	
	@Override
	protected void onPause()
	{
		super.onPause();

		cancelTimer();


	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) 
	{
		// Gigya will handle all its requests for us
		if (!GSAPI.getInstance().handleAndroidPermissionsResult(requestCode, permissions, grantResults))
		{
			// handle it ourselves...
			switch (requestCode)
			{
			case kLocationRequest:
				// Only the first result is checked, matching the single permission requested.
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					//permission granted - can access location
					if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
					{
						//start to make sure we know location
						FiTLocationManager.getInstance();
					}
				}
				break;
			default:
				break;
			}
		}
	}

   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.l_landingpage);
        mContext = this;

        
        // show only the enabled social login buttons
		findViewById(R.id.btnFacebook).setVisibility(FiTConfig.kFacebookLoginEnabled() ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnTwitter).setVisibility(FiTConfig.kTwitterLoginEnabled() ? View.VISIBLE : View.GONE);
		findViewById(R.id.btnGoogle).setVisibility(FiTConfig.kGoogleLoginEnabled() ? View.VISIBLE : View.GONE);
         
        // setup the dots
        mDot1 = (ImageView)findViewById(R.id.pagerDot1);
        mDot1.setSelected(true);
        mDot2 = (ImageView)findViewById(R.id.pagerDot2);
        mDot3 = (ImageView)findViewById(R.id.pagerDot3);
        mDot4 = (ImageView)findViewById(R.id.pagerDot4);
        mDot5 = (ImageView)findViewById(R.id.pagerDot5);

        // setup the view pagers
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(new LandingPagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(this); 
        
        checkLocationPermission();
    }
   
   public boolean checkLocationPermission() 
   { 
	   // Returns true only when the permission is already held; when a request is started it
	   // returns false, and the answer comes through onRequestPermissionsResult.
	   boolean granted = false;
	   
       if(!Utils.checkLocationPermission(mContext))
       {
           // The system asks for a rationale after an earlier refusal, so an explanation dialog is
           // shown first and its OK button makes the request.
           if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION))
           {
               AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(mContext.getString(R.string.location)).setMessage(mContext.getString(R.string.locationexp)).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
               {
                   public void onClick(DialogInterface dialogInterface, int i)
                   {
                       ActivityCompat.requestPermissions((Activity)mContext, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, kLocationRequest);
                   }
               });
               builder.create().show();
           }
           else
           {
               ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, kLocationRequest);
           }
       }
       else
       {
    	   granted = true;
       }
       
       return granted;
   }
   
	private Runnable timerRunnable = new Runnable() 
	{
        @Override
        public void run() 
        {
        	timerFired();
            // Reposting from inside run keeps the timer going until removeCallbacks is called.
            timerHandler.postDelayed(this, 1000);
        }
    };
    
    private void timerFired()
    {
    	count++;
    	// With kSlideSwitchFreq at 2, ticks 1 and 3 do nothing and ticks 2 and 4 each move one
    	// slide.
    	if(count%kSlideSwitchFreq == 0)
    	{
    		boolean animate = true;
    		int nextSlide = mViewPager.getCurrentItem() + 1;
    		// From ePage5 (index 4) the next index is 5, the sentinel's ordinal, so the pager
    		// jumps back to index 0 without animation.
    		if(nextSlide == LandingPages.eMaxLandingPages.ordinal())
    		{
    			nextSlide = LandingPages.ePage1.ordinal();
    			animate = false;
    		}
    		mViewPager.setCurrentItem(nextSlide, animate);
    	}
    }
    
    public void startTimer() 
    {
    	// Removing first stops a repeated start from queuing a second runnable and doubling the
    	// rate.
    	timerHandler.removeCallbacks(timerRunnable);
    	timerHandler.postDelayed(timerRunnable, 1000);
    }

	public void cancelTimer() 
	{
		timerHandler.removeCallbacks(timerRunnable);
		// Resetting count makes the first switch after a resume come two ticks later.
		count = 0;
    }
    
	public void onExistingUser(View v){
		Intent intent = new Intent(this, SignInActivity.class);
		startActivity(intent);
	}

	public void onNewUser(View v){
		Intent intent = new Intent(this, RegistrationActivity.class);
		startActivity(intent);
	}

	public void onFacebookSignin(View v){
		RegistrationManager.getInstance(mContext).loginWithProvider("facebook");
	}
	
	public void onTwitterSignin(View v){
		RegistrationManager.getInstance(mContext).loginWithProvider("twitter");
	}

	public void onGoogleSignin(View v){
		RegistrationManager.getInstance(mContext).loginWithProvider("googleplus");
	}
	
	private ImageView mDot1;
	private ImageView mDot2;
	private ImageView mDot3;
	private ImageView mDot4;
	private ImageView mDot5;
	
    private ViewPager mViewPager;

    public class LandingPagerAdapter extends FragmentStatePagerAdapter {
        public LandingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new LandingObjectFragment();
            Bundle args = new Bundle();
            args.putInt(LandingObjectFragment.ARG_OBJECT, i);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Five, the sentinel's ordinal, so positions 0 to 4 map onto the five real pages.
            return LandingPages.eMaxLandingPages.ordinal();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "OBJECT " + (position);
        }
    }
    
    public static class LandingObjectFragment extends Fragment {
        public static final String ARG_OBJECT = "object";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            Bundle args = getArguments();
            // The index comes from the adapter's arguments; because getCount stops at the
            // sentinel, the switch below always finds a layout.
            LandingPages page = LandingPages.values()[args.getInt(ARG_OBJECT)];

            View rootView = null;
            switch(page)
            {
	            case ePage1:
	            {
	                rootView = inflater.inflate(R.layout.l_landing_1, container, false);
	                break;
	            }
	            case ePage2:
	            {
	                rootView = inflater.inflate(R.layout.l_landing_2, container, false);
	                break;
	            }
	            case ePage3:
	            {
	                rootView = inflater.inflate(R.layout.l_landing_3, container, false);
	                break;
	            }
	            case ePage4:
	            {
	                rootView = inflater.inflate(R.layout.l_landing_4, container, false);
	                break;
	            }
	            case ePage5:
	            {
	                rootView = inflater.inflate(R.layout.l_landing_5, container, false);
	                break;
	            }
            }
            
            return rootView;
        }
    }

	@Override
	public void onPageScrollStateChanged(int state) 
	{
		// A drag followed by settling means the user flung to a page; timer-driven changes go to
		// settling without a drag, so they do not set the flag.
		if ((previousState == ViewPager.SCROLL_STATE_DRAGGING) && (state == ViewPager.SCROLL_STATE_SETTLING))
		{
			userScrollChange = true;
		}

		previousState = state;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int page) 
	{
		// Each dot is selected only for its own page, so exactly one dot is highlighted.
		LandingPages newPage = LandingPages.values()[page];
		mDot1.setSelected(newPage == LandingPages.ePage1);
		mDot2.setSelected(newPage == LandingPages.ePage2);
		mDot3.setSelected(newPage == LandingPages.ePage3);
		mDot4.setSelected(newPage == LandingPages.ePage4);
		mDot5.setSelected(newPage == LandingPages.ePage5);

		if(userScrollChange)
		{
			cancelTimer();
		}
	}
}
