/*
 * Keeps the most recently constructed holder in a static field and hands singleton registrations
 * on to the application it was built with.
 */
package com.bridatro.goalus;

public class SingletonHolder {

    private static volatile SingletonHolder self;

    public SingletonHolder(FiTApplication application) {
        self = this;
        this.application = application;
        application.registerSingleton(this);
    }

    public static SingletonHolder getInsatnce() {
        return self;
    }

    public void registerSingleton( Object singleton ) {
        application.registerSingleton(singleton);
    }

    private FiTApplication application;
}
