/*
 * Runs a swipeable tutorial for one of the five tutorial help topics, picked by the int "topic"
 * extra. onCreate decodes the topic, titles the header, draws one paging dot per slide and
 * attaches HelpPagerAdapter, whose page count comes from the topic's slide-enum sentinel. Each
 * page is a HelpObjectFragment that inflates the layout for its topic and slide, read from its
 * arguments. fadeInTutorialViewObjects reveals a page's children one after another. It runs for
 * first slides at creation, after every scroll-state change and once after a restore, while
 * onPageSelected moves the highlighted dot.
 */
package com.bridatro.goalus.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatro.goalus.R;

public class HelpV2Pager extends FragmentActivity implements ViewPager.OnPageChangeListener
{
    private Context mContext;
    private ViewPager mViewPager;
    /**
     * Set in onCreate before drawPagingDots and the adapter run, because both switch on it and a
     * switch on a null enum throws NullPointerException.
     */
    public HelpV2.HelpTopics topic;
    private LinearLayout dotHolder;

    /**
     * Milliseconds between successive children becoming visible in fadeInTutorialViewObjects.
     */
    private static int  kHelpAnimDelay = 300;

    /**
     * Each slide enum lists its slides in page order and ends with a sentinel whose ordinal is the
     * slide count: 4 welcome, 4 choose-team, 2 scoring, 3 transfers and 1 competition.
     */
    public enum WelcomeSlides
    {
        eWelcomeSlide1,
        eWelcomeSlide2,
        eWelcomeSlide3,
        eWelcomeSlide4,

        eMaxWelcomeSlides
    };

    public enum ChooseTeamSlides
    {
        eChooseTeamSlide1,
        eChooseTeamSlide2,
        eChooseTeamSlide3,
        eChooseTeamSlide4,

        eMaxChooseTeamSlides
    };


    public enum ScoringPointsSlides
    {
        eScoringPointsSlide1,
        eScoringPointsSlide2,

        eMaxScoringPointsSlides
    };

    public enum TransfersSlides
    {
        eTransfersSlide1,
        eTransfersSlide2,
        eTransfersSlide3,

        eMaxTransfersSlides,
    };

    public enum CompetitionSlides
    {
        eCompetitionSlide1,

        eMaxCompetitionSlides
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_v2_pager);

        mContext = this;

        // get the topic that was passed in
        topic = HelpV2.HelpTopics.values()[getIntent().getExtras().getInt("topic", 0)];
        setTitleForTopic(topic);

        dotHolder = (LinearLayout)findViewById(R.id.dotHolder);
        // The dots are drawn before the pager exists, with the first dot selected to match page 0.
        drawPagingDots();

        mViewPager = (ViewPager) findViewById(R.id.helpPager);
        mViewPager.setAdapter(new HelpPagerAdapter(getSupportFragmentManager()));
        // The activity itself listens for page changes, to move the dot highlight and to trigger
        // fade-ins.
        mViewPager.addOnPageChangeListener(this);

        // A restored pager shows its saved page without a scroll, so run that page's fade-in here.
        if (savedInstanceState != null)
        {
            // Posted to the pager's queue so the lookup runs after onCreate returns, rather than
            // while the pager is still being set up.
            mViewPager.post(new Runnable()
            {
                @Override
                public void run()
                {
                    fadeInTutorialViewObjects(getActiveView());
                }
            });
        }
    }

    public void helpCloseBtnPressed(View view)
    {
        finish();
    }

    /**
     * Supplies one fragment per slide of the current topic. FragmentStatePagerAdapter may destroy
     * off-screen fragments and rebuild them later, which is why each fragment carries its topic
     * and slide in arguments instead of reading the activity.
     */
    public class HelpPagerAdapter extends FragmentStatePagerAdapter
    {
        public HelpPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int i)
        {
            Fragment fragment = new HelpObjectFragment();
            Bundle args = new Bundle();
            args.putInt(HelpObjectFragment.ARG_TOPIC, topic.ordinal());
            args.putInt(HelpObjectFragment.ARG_SLIDE, i);
            fragment.setArguments(args);
            return fragment;
        }
        @Override
        public int getCount()
        {
            // The page count is the ordinal of the topic's sentinel, for example 3 for transfers.
            // Any other topic falls to default and gives zero pages.
            int max = 0;

            switch (topic)
            {
                case eWelcomeTopic:
                    max = WelcomeSlides.eMaxWelcomeSlides.ordinal();
                    break;

                case eChoosingTeamTopic:
                    max = ChooseTeamSlides.eMaxChooseTeamSlides.ordinal();
                    break;

                case eScoringPointsTopic:
                    max = ScoringPointsSlides.eMaxScoringPointsSlides.ordinal();
                    break;

                case eTransfersTopic:
                    max = TransfersSlides.eMaxTransfersSlides.ordinal();
                    break;

                case eCompetitionsTopic:
                    max = CompetitionSlides.eMaxCompetitionSlides.ordinal();
                    break;

                default:
                    break;
            }
            return max;
        }
        @Override
        public CharSequence getPageTitle(int position)
        {
            // Returns a label such as "OBJECT 2" for position 2, without looking at the topic.
            return "OBJECT " + (position);
        }
    }

    /**
     * It is static so the framework can recreate it without an activity instance. Everything it
     * needs comes from ARG_TOPIC and ARG_SLIDE.
     */
    public static class HelpObjectFragment extends Fragment
    {
        public static final String ARG_TOPIC = "topic";
        public static final String ARG_SLIDE = "slide";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            Bundle args = getArguments();
            View rootView = null;

            // The topic ordinal and slide index together select one layout. A slide index outside
            // the topic's enum throws ArrayIndexOutOfBoundsException.
            HelpV2.HelpTopics topic = HelpV2.HelpTopics.values()[args.getInt(ARG_TOPIC)];

            switch (topic)
            {
                case eWelcomeTopic:
                {
                    WelcomeSlides slide = WelcomeSlides.values()[args.getInt(ARG_SLIDE)];

                    switch (slide)
                    {
                        case eWelcomeSlide1:
                        {
                            rootView = inflater.inflate(R.layout.fragment_help_welcome_1, container, false);
                            // Only each topic's first slide starts its fade-in here, because it is
                            // on screen before any scroll event. Later slides rely on
                            // onPageScrollStateChanged.
                            fadeInTutorialViewObjects(rootView);
                        }
                        break;

                        case eWelcomeSlide2:
                            rootView = inflater.inflate(R.layout.fragment_help_welcome_2, container, false);
                            break;

                        case eWelcomeSlide3:
                            rootView = inflater.inflate(R.layout.fragment_help_welcome_3, container, false);
                            break;

                        case eWelcomeSlide4:
                            rootView = inflater.inflate(R.layout.fragment_help_welcome_4, container, false);
                            break;

                        default:
                            break;
                    }
                }
                break;

                case eChoosingTeamTopic:
                {
                    ChooseTeamSlides slide = ChooseTeamSlides.values()[args.getInt(ARG_SLIDE)];

                    switch (slide)
                    {
                        case eChooseTeamSlide1:
                        {
                            rootView = inflater.inflate(R.layout.fragment_help_chooseteam_1, container, false);
                            fadeInTutorialViewObjects(rootView);
                        }
                        break;

                        case eChooseTeamSlide2:
                            rootView = inflater.inflate(R.layout.fragment_help_chooseteam_2, container, false);
                            break;

                        case eChooseTeamSlide3:
                            rootView = inflater.inflate(R.layout.fragment_help_chooseteam_3, container, false);
                            break;

                        case eChooseTeamSlide4:
                            rootView = inflater.inflate(R.layout.fragment_help_chooseteam_4, container, false);
                            break;

                        default:
                            break;
                    }
                }
                break;

                case eScoringPointsTopic:
                {
                    ScoringPointsSlides slide = ScoringPointsSlides.values()[args.getInt(ARG_SLIDE)];

                    switch (slide)
                    {
                        case eScoringPointsSlide1:
                        {
                            rootView = inflater.inflate(R.layout.fragment_help_scoringpoints_1, container, false);
                            fadeInTutorialViewObjects(rootView);
                        }
                        break;

                        case eScoringPointsSlide2:
                            rootView = inflater.inflate(R.layout.fragment_help_scoringpoints_2, container, false);
                            break;

                        default:
                            break;
                    }
                }
                break;

                case eTransfersTopic:
                {
                    TransfersSlides slide = TransfersSlides.values()[args.getInt(ARG_SLIDE)];

                    switch (slide)
                    {
                        case eTransfersSlide1:
                        {
                            rootView = inflater.inflate(R.layout.fragment_help_transfers_1, container, false);
                            fadeInTutorialViewObjects(rootView);
                        }
                        break;

                        case eTransfersSlide2:
                            rootView = inflater.inflate(R.layout.fragment_help_transfers_2, container, false);
                            break;

                        case eTransfersSlide3:
                            rootView = inflater.inflate(R.layout.fragment_help_transfers_3, container, false);
                            break;

                        default:
                            break;
                    }
                }
                break;

                case eCompetitionsTopic:
                {
                    CompetitionSlides slide = CompetitionSlides.values()[args.getInt(ARG_SLIDE)];

                    switch (slide)
                    {
                        case eCompetitionSlide1:
                        {
                            rootView = inflater.inflate(R.layout.fragment_help_competition_1, container, false);
                            fadeInTutorialViewObjects(rootView);
                        }
                        break;

                        default:
                            break;
                    }
                }
                break;

                default:
                    break;
            }

            // Null when no case matches, which leaves the page without content.
            return rootView;
        }
    }

    /**
     * Schedules each direct child of v to become visible x * kHelpAnimDelay ms from now, so the
     * third child (x = 2) appears at 600 ms. Nested groups are recursed at once, so their children
     * count their delays from the same moment, not from when their parent appears. It only ever
     * sets VISIBLE, so repeat calls change nothing once every child shows. A null view is ignored,
     * and a non-null v must be a ViewGroup or the cast throws.
     */
    public static void fadeInTutorialViewObjects(View v)
    {
        if (v != null)
        {
            for (int x=0 ; x<((ViewGroup)v).getChildCount() ; x++)
            {
                /* show each child in turn, one delay step after the previous */
                final View view = ((ViewGroup)v).getChildAt(x);
                // A Handler created without a looper posts to the calling thread's looper. The
                // callers here are fragment and pager callbacks on the main thread, so visibility
                // changes land on the UI thread.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        view.setVisibility(View.VISIBLE);
                    }
                }, x * kHelpAnimDelay);

                // nested groups get their children shown the same way
                if (view instanceof ViewGroup)
                {
                    // Empty groups are skipped, since they have nothing to reveal.
                    if (((ViewGroup) view).getChildCount() > 0)
                    {
                        fadeInTutorialViewObjects(view);
                    }
                }
            }
        }
    }

    /**
     * Any topic other than the five tutorial topics leaves the header text empty.
     */
    private void setTitleForTopic(HelpV2.HelpTopics aTopic)
    {
        String title = "";
        switch (aTopic)
        {
            case eWelcomeTopic:
                title = getString(R.string.tvc_help_tle_welcome);
                break;
            case eChoosingTeamTopic:
                title = getString(R.string.tvc_help_tle_choosing_your_team);
                break;
            case eScoringPointsTopic:
                title = getString(R.string.tvc_help_tle_scoring_points);
                break;
            case eTransfersTopic:
                title = getString(R.string.tvc_help_tle_transfers);
                break;
            case eCompetitionsTopic:
                title = getString(R.string.tvc_help_tle_competitions);
                break;

            default:
                break;
        }

        ((TextView)findViewById(R.id.help_header_title)).setText(title);
    }

    /**
     * Uses the same slide counts as getCount, so there is one dot per page.
     */
    private void drawPagingDots()
    {
        int numberOfDots = 0;
        switch (topic)
        {
            case eWelcomeTopic:
                numberOfDots = WelcomeSlides.eMaxWelcomeSlides.ordinal();
                break;
            case eChoosingTeamTopic:
                numberOfDots = ChooseTeamSlides.eMaxChooseTeamSlides.ordinal();
                break;
            case eScoringPointsTopic:
                numberOfDots = ScoringPointsSlides.eMaxScoringPointsSlides.ordinal();
                break;
            case eTransfersTopic:
                numberOfDots = TransfersSlides.eMaxTransfersSlides.ordinal();
                break;
            case eCompetitionsTopic:
                numberOfDots = CompetitionSlides.eMaxCompetitionSlides.ordinal();
                break;
        }

        // Clears any earlier dots so that repeated calls don't stack extra rows.
        dotHolder.removeAllViews();

        // only do if more than 1
        if (numberOfDots > 1)
        {
            // A topic with a single page gets no dots, so the competitions tutorial shows none.
            LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (int x = 0 ; x < numberOfDots ; x++)
            {
                // With a non-null root, inflate attaches the dot layout to that fresh LinearLayout
                // and returns the wrapper, so each dot added is a wrapper. setSelected on the
                // wrapper reaches the inner dot because a ViewGroup passes its selected state to
                // its children.
                View dot = li.inflate(R.layout.l_help_dot, new LinearLayout(mContext));
                dot.setSelected(x == 0);

                dotHolder.addView(dot);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // nothing
    }

    @Override
    public void onPageSelected(int position)
    {
        // Highlights only the dot whose index equals the new page; with no dots the loop does
        // nothing.
        for (int x = 0 ; x < dotHolder.getChildCount() ; x++)
        {
            final View dot = dotHolder.getChildAt(x);
            dot.setSelected(position == x);
        }
    }

    /**
     * Fires several times per swipe as the state moves through dragging, settling and idle, so the
     * current page's fade-in is re-run each time. Setting children that are already visible to
     * VISIBLE again has no effect.
     */
    @Override
    public void onPageScrollStateChanged(int state)
    {
        // trigger animations on page scroll state change
        fadeInTutorialViewObjects(getActiveView());
    }

    /**
     * instantiateItem returns the fragment the adapter already holds for the current position, or
     * builds one. getView is null until that fragment's view exists, which
     * fadeInTutorialViewObjects tolerates.
     */
    private View getActiveView()
    {
        final HelpPagerAdapter fragmentPagerAdapter = (HelpPagerAdapter) mViewPager.getAdapter();
        Fragment fragment = (Fragment)fragmentPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        return fragment.getView();
    }
}
