package com.bridatro.goalus;

import android.content.Context;

/**
 * Holds the application Context for code that has none of its own. Set by the first screen.
 */
public class ApplicationContext {

    private static final ApplicationContext instance = new ApplicationContext();

    private static volatile Context context;

    private ApplicationContext() {
    }

    public static ApplicationContext getInstance() {
        return instance;
    }

    public void init(Context aContext) {
        context = aContext;
    }

    public static Context get() {
        return context;
    }
}
