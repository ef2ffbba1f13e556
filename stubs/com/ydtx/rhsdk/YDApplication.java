package com.ydtx.rhsdk;

import android.app.Application;

/**
 * Stand-in for the channel SDK's Application class: it hands the Application to YDSDK.
 */
public class YDApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        YDSDK.getInstance().setApplication(this);
    }
}
