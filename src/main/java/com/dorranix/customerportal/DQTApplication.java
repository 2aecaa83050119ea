/*
 * Application.onCreate runs before any activity, so the static context and the database are ready
 * before screens use them. getContext returns null until onCreate has run, and FlowManager.init
 * must come before any DBFlow model is used.
 */
package com.dorranix.customerportal;

import android.app.Application;
import android.content.Context;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * Keeps the application context for the static helpers and opens the local database.
 */
public class DQTApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FlowManager.init(this);
    }
}
