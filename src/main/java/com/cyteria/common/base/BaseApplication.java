package com.cyteria.common.base;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application. Holds the process-wide application context, which callers read
 * under several names (getAppContext, getContext, getCurrentContext, getInstance).
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        setContext(this);
    }

    /**
     * Sets the shared context; called from onCreate, before anything reads it.
     */
    public static void setContext(Application application) {
        if (application instanceof BaseApplication) {
            instance = (BaseApplication) application;
        }
        context = application.getApplicationContext() != null ? application.getApplicationContext() : application;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getCurrentContext() {
        return context;
    }

    public static BaseApplication getInstance() {
        return instance;
    }
}
