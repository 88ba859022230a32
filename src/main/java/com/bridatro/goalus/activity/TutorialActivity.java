/*
 * Runs a fixed tutorial of four slides in a ViewPager that ignores swipes, so the next button is
 * the only way forward. Each page change updates the button text and fades in the new slide's
 * child views one after another. On the last slide the button finishes the activity. Pages are
 * fragments built by TutorialPagerAdapter, each inflating the layout that matches its index.
 */
package com.bridatro.goalus.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bridatro.goalus.R;

public class TutorialActivity extends FragmentActivity implements ViewPager.OnPageChangeListener
{
	public enum	TutorialSlides
	{
		eTutorialSlide1,
		eTutorialSlide2,
		eTutorialSlide3,
		eTutorialSlide4,
		/**
		 * Not a slide: its ordinal, 4, is the slide count used for the page count and the
		 * last-slide check.
		 */
		eMaxTutorialSlides
	}
	
	private ViewPager	mViewPager;
	private Button		mNxtBtn;
		
	/**
	 * Milliseconds between successive children becoming visible.
	 */
	private static int	kTutorialAnimDelay = 300;
	
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_tutorial );
        
        mNxtBtn    = (Button)findViewById( R.id.nxtBtn );
        mViewPager = (ViewPager)findViewById( R.id.tutorialPager );
        
        mViewPager.setAdapter( new TutorialPagerAdapter( getSupportFragmentManager() ) );
        mViewPager.addOnPageChangeListener( this );
        
        // swallow touches so slides only change via the next button
        mViewPager.setOnTouchListener( new View.OnTouchListener()
        {
			@Override
			public boolean onTouch( View v, MotionEvent event ) 
			{	
				return true;
			}
		});
	}

    /**
     * Each child at index x is made visible after 300 * x ms, e.g. 0, 300 and 600 ms for three
     * children. Nested groups are handled recursively, with their own children's delays counted
     * from 0 at the moment of the call. A non-null view must be a ViewGroup because of the cast.
     */
    public static void fadeInTutorialViewObjects( View view )
    {
    	if( view != null )
    	{
    	    for( int x=0; x < ((ViewGroup)view).getChildCount(); ++x )
    	    {
       	        final View v = ((ViewGroup)view).getChildAt( x );
				new Handler().postDelayed( new Runnable() 
		        {
		            @Override
		            public void run() 
		            {
		            	v.setVisibility( View.VISIBLE );
		            }
		        }, kTutorialAnimDelay * x );	// staggered item fade-in
    	        
				if( v instanceof ViewGroup && ((ViewGroup)v).getChildCount() > 0 )
				{
					fadeInTutorialViewObjects( v );	
				}
    	    }
    	}
    }

    private android.view.View getActiveView()
    {
    	TutorialPagerAdapter pageAdapter = (TutorialPagerAdapter)mViewPager.getAdapter();
    	// For a FragmentStatePagerAdapter this returns the fragment already created for the
    	// current page, not a new one. Its view may be null, which the fade-in method allows.
    	Fragment fragment = (Fragment)pageAdapter.instantiateItem( mViewPager, mViewPager.getCurrentItem() );
    	return fragment.getView();
    }
    
    private void updateNextBtn()
    {
    	String s = null;
    	boolean lastSlide = (mViewPager.getCurrentItem() == TutorialSlides.eMaxTutorialSlides.ordinal()-1 );
    	if( lastSlide )
    		s = getString( R.string.xib_tutorial_tle_createyourteam );
    	else
    		s = getString( R.string.xib_tutorial_tle_next );
    		
    	mNxtBtn.setText( s );
    }
    
    public void tutorialNextBtnPressed( View v )
    {
    	// Moves forward with a smooth scroll, which triggers onPageSelected; on slide index 3 it
    	// finishes the activity instead.
    	if( mViewPager.getCurrentItem() < TutorialSlides.eMaxTutorialSlides.ordinal()-1 )
    		mViewPager.setCurrentItem( mViewPager.getCurrentItem()+1, true );
    	else
    		finish();
    }
    
    @Override
	public void onPageScrollStateChanged( int arg0 ) {}

	@Override
	public void onPageScrolled( int arg0, float arg1, int arg2 ) {}

	@Override
	public void onPageSelected( int page ) 
	{
		// Runs for each page change made by tutorialNextBtnPressed.
		updateNextBtn();
		fadeInTutorialViewObjects( getActiveView() );
	}

	public class TutorialPagerAdapter extends FragmentStatePagerAdapter
    {
        public TutorialPagerAdapter( FragmentManager fm )
        {
            super( fm );
        }

        /**
         * Each page gets a fresh fragment that knows only its index through the arguments bundle.
         */
        @Override
        public Fragment getItem( int i )
        {
            Fragment fragment = new TutorialObjectFragment();
            Bundle args = new Bundle();
            args.putInt( TutorialObjectFragment.ARG_OBJECT, i );
            fragment.setArguments( args );
            return fragment;
        }

        @Override
        public int getCount()
        {
            return TutorialSlides.eMaxTutorialSlides.ordinal();
        }

        @Override
        public CharSequence getPageTitle( int position )
        {
            return "OBJECT " + position;
        }
    }

    public static class TutorialObjectFragment extends Fragment
    {
        public static final String ARG_OBJECT = "object";

        @Override
        public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
        {
            Bundle args = getArguments();
            // The index maps straight to an enum constant, so it must stay below the constant
            // count.
            TutorialSlides view = TutorialSlides.values()[args.getInt(ARG_OBJECT)];
            
            View rootView = null;
            switch( view )
            {
            case eTutorialSlide1:
            	rootView = inflater.inflate( R.layout.fragment_tutorial1, container, false );
            	// The first page gets no onPageSelected call when the adapter is set, so slide 1
            	// starts its own fade-in here.
            	TutorialActivity.fadeInTutorialViewObjects( rootView );
            	break;
			case eTutorialSlide2:
				rootView = inflater.inflate( R.layout.fragment_tutorial2, container, false );
				break;
			case eTutorialSlide3:
				rootView = inflater.inflate( R.layout.fragment_tutorial3, container, false );
            	break;
			case eTutorialSlide4:
				rootView = inflater.inflate( R.layout.fragment_tutorial4, container, false );
            	break;
            default:
            	break;
			}

            return rootView;
        }
    }
}
