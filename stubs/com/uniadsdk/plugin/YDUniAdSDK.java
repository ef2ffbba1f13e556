package com.uniadsdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

/**
 * Stand-in for the ad SDK's entry point: it logs each call and shows no ads.
 */
public class YDUniAdSDK {
    private static final String TAG = "YDUniAdSDK";
    private static final YDUniAdSDK INSTANCE = new YDUniAdSDK();

    public static YDUniAdSDK getInstance() {
        return INSTANCE;
    }

    public void onCreate() {
        Log.i(TAG, "onCreate");
    }

    public void reInit(Activity activity) {
        Log.i(TAG, "reInit");
    }

    public void setContext(Context context) {
        Log.i(TAG, "setContext");
    }

    public void showFloatingView(Activity activity) {
        Log.i(TAG, "showFloatingView");
    }

    public void onStart() {
        Log.i(TAG, "onStart");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onStop() {
        Log.i(TAG, "onStop");
    }

    public void onDestory() {
        Log.i(TAG, "onDestory");
    }

    public void onScreenTouchEvent() {
        Log.i(TAG, "onScreenTouchEvent");
    }

    public void onScreenTouchEventXY(MotionEvent event) {
        Log.i(TAG, "onScreenTouchEventXY " + event.getX() + "," + event.getY());
    }
}
