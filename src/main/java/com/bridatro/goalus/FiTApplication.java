/*
 * Prepares the process when it starts and keeps state that lasts as long as the process does.
 * onCreate builds a SingletonHolder with this application and starts the Facebook and Branch SDKs.
 * It then registers lifecycle callbacks that record the activity in front in topActivity.
 * Singletons go into one synchronized list through registerSingleton. getDefaultTracker builds a
 * single Google Analytics tracker on its first call and returns that same tracker afterwards.
 */
package com.bridatro.goalus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.branch.referral.Branch;

public class FiTApplication extends Application {

    private static final String kGATrackingId = "UA-00000000-1";

    private static final List<Object> singletons = Collections.synchronizedList(new ArrayList<Object>());
    private static Tracker tracker;
    /**
     * Package-private so that Utils.getTopActivity can read it; null before the first resume and
     * between a pause and the next resume.
     */
    static Activity topActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        new SingletonHolder(this);
        FacebookSdk.sdkInitialize(this);
        Branch.getAutoInstance(this);

        // Utils.getTopActivity reads the activity in front.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // Clears only when the paused activity is the one recorded, so an activity that
                // has already resumed keeps its place.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

            @Override
            public void onActivityStarted(Activity activity) {}

            @Override
            public void onActivityStopped(Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

            @Override
            public void onActivityDestroyed(Activity activity) {}
        });
    }

    /**
     * Every process singleton registers here (through SingletonHolder).
     */
    public void registerSingleton(Object singleton) {
        singletons.add(singleton);
    }

    /**
     * The registered singletons; synchronize on the list while walking it.
     */
    public static List<Object> getSingletons() {
        return singletons;
    }

    /**
     * synchronized so two threads calling at once cannot each build a tracker; the application
     * context is used whatever context is passed in.
     */
    public static synchronized Tracker getDefaultTracker(Context context) {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context.getApplicationContext()).newTracker(kGATrackingId);
        }
        return tracker;
    }
}
