/*
 * Application class that keeps a static Context set in its constructor and initialises
 * PrefsManager in onCreate, before any activity is created.
 */
package com.alsalix.notereminder;

import android.app.Application;
import android.content.Context;

import com.alsalix.chipsysdk.util.PrefsManager;

public class NRApplication extends Application {

    private static Context appContext;

    public NRApplication(){
        appContext = this;
    }

    public static Context getAppContext(){
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsManager.init(this);

    }
}
