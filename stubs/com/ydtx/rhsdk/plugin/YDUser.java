package com.ydtx.rhsdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.ydtx.rhsdk.YDSDK;

/**
 * Stand-in for the channel SDK's user plug-in. The stand-in channel supports every feature; exit
 * finishes the activity that YDSDK.init was given.
 */
public class YDUser {
    private static final String TAG = "YDUser";
    private static final YDUser INSTANCE = new YDUser();

    public static YDUser getInstance() {
        return INSTANCE;
    }

    public boolean isSupport(String feature) {
        Log.i(TAG, "isSupport " + feature);
        return true;
    }

    public void exit() {
        Activity activity = YDSDK.getInstance().getActivity();
        Log.i(TAG, "exit, finishing " + activity);
        if (activity != null) activity.finish();
    }
}
