package com.ydtx.rhsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the channel SDK's entry point. It keeps the Application, the listener and the
 * activity given to init, logs each call, and posts runOnMainThread work to the main looper.
 */
public class YDSDK {
    private static final String TAG = "YDSDK";
    private static final YDSDK INSTANCE = new YDSDK();

    private Application application;
    private IYDActivitySDKListener listener;
    private Activity activity;

    public static YDSDK getInstance() {
        return INSTANCE;
    }

    public void setApplication(Application application) {
        Log.i(TAG, "setApplication");
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setSDKListener(IYDActivitySDKListener listener) {
        Log.i(TAG, "setSDKListener");
        this.listener = listener;
    }

    public void init(Activity activity) {
        Log.i(TAG, "init");
        this.activity = activity;
    }

    public void runOnMainThread(Runnable runnable) {
        Log.i(TAG, "runOnMainThread");
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void onCreate() {
        Log.i(TAG, "onCreate");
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

    public void onRestart() {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy() {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }
}
