/*
 * Stores itself in a static field when created, so code without a Context can reach the
 * Application, and initializes SpfUtil.
 */
package com.quamelor.battery.app;

import android.app.Application;

import com.quamelor.battery.util.SpfUtil;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        // Returns null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Settings are ready before any screen reads them.
        SpfUtil.initData(this);
    }
}
