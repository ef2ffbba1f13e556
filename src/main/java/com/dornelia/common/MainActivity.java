/*
 * Hosts the Unity player activity, forwards its lifecycle, result, permission and touch events to
 * two SDK singletons, and plays a background track from the app's assets. onCreate registers the
 * SDK result listener, then starts a thread that polls a stored flag for up to 12 s before
 * initializing the SDK on the UI thread and showing a floating view. The static player is shared
 * by the instance and static methods. onPause and onStop release it, and onResume rebuilds it only
 * when the stored music preference read at creation was true.
 */
package com.dornelia.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.common.decrypt_string;
import com.google.android.gms.AdManager;
import com.google.android.gms.Docking;
import com.tendcloud.tenddata.y1;
import com.uniadsdk.plugin.YDUniAdSDK;
import com.uniadsdk.report.td.TDEventContans;
import com.uniadsdk.utils.Consts;
import com.unity3d.player.UnityPlayerActivity;
import com.ydtx.rhsdk.IYDActivitySDKListener;
import com.ydtx.rhsdk.YDSDK;
import com.ydtx.rhsdk.plugin.YDUser;
import com.ydtx.rhsdk.utils.SimplePreference;
import com.ydtx.rhsdk.verify.URealNameInfo;
import com.ydtx.rhsdk.verify.UToken;

import java.io.IOException;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Null means no track is loaded; it is released and nulled on pause or stop, and startMusic
     * rebuilds it when it is next needed.
     */
    private static MediaPlayer player;
    private static AssetManager assetManager;
    /**
     * Read only once, in onCreate via checkBgMusic, so a preference change takes effect on the
     * next creation.
     */
    static boolean bgMusicOn;

    @Override
    protected void onCreate(Bundle bundle) {
        // Called before super.onCreate so the window feature is requested before the Unity base
        // activity adds any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        Docking.fromActivityOnCreate(this);
        checkBgMusic(this);
        // The listener is set before the SDK's onCreate and init so that results produced during
        // startup reach it.
        setYDRHSDKListener();
        YDSDK.getInstance().onCreate();
        YDUniAdSDK.getInstance().onCreate();
        String tag = decrypt_string.decrypt(new int[]{21569, 20, 15, 8, 0, 5, 18, 5, 10});
        // A non-null bundle means the activity is being recreated; the stored int is set to -1 and
        // the ad SDK is re-initialized with this activity.
        if (bundle != null) {
            Log.e(tag, decrypt_string.decrypt(new int[]{15369, 25434, 28228, 23078, 49939, 16626, 17110, 26631, 28665, 27351, 22847, 26631, 44484, 26662, 46034, 28012, 75, 72, 106, 125, 96, 127, 96, 125, 112}));
            SimplePreference.putInt(Consts.KEY_IS_OK, -1, YDSDK.getInstance().getApplication());
            YDUniAdSDK.getInstance().reInit(this);
        } else {
            Log.e(tag, decrypt_string.decrypt(new int[]{4640, 19827, 16493, 29711, 60730, 31043, 19480, 32609, 26667, 40443, 17221, 98, 97, 67, 84, 73, 86, 73, 84, 89}));
        }
        // Runs on a separate thread because the wait below can sleep for up to 12 s, which would
        // block the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isOk = false;
                // With a 12000 ms limit and 500 ms steps there are 24 checks: one immediately,
                // then one after each sleep up to 11500 ms; after the last sleep the loop exits
                // without checking again.
                int total = 12000;

                    // Poll the preference flag every 500 ms, for at most 12 s
                    int timeOut = 0;
                    int step = 500;
                    while (timeOut < total) {
                        // The default of 1 means a missing key counts as ready on the first check.
                        if (SimplePreference.getInt(decrypt_string.decrypt(new int[]{15506, 231, 252, 251, 243, 246, 205, 251, 225, 205, 253, 249}), 1, YDSDK.getInstance().getApplication()) == 1) {
                            isOk = true;
                            break;
                        }
                        try {
                            Thread.sleep(step);
                            timeOut += step;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                // Copied into a final local so the UI-thread runnable can capture it.
                final boolean finalIsOk = isOk;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both branches run the same initialization; the else branch also calls
                        // y1.a with the ad-config event constant.
                        if (finalIsOk) {
                            YDSDK.getInstance().init(MainActivity.this);
                            YDUniAdSDK.getInstance().setContext(MainActivity.this);
                            YDUniAdSDK.getInstance().showFloatingView(MainActivity.this);
                        } else {
                            YDSDK.getInstance().init(MainActivity.this);
                            YDUniAdSDK.getInstance().setContext(MainActivity.this);
                            YDUniAdSDK.getInstance().showFloatingView(MainActivity.this);
                            y1.a(TDEventContans.TD_EVENT_REQUEST_AD_CONFIG, decrypt_string.decrypt(new int[]{10917, 214, 193, 206, 31867, 42662, 42784, 20307}), decrypt_string.decrypt(new int[]{49655}));
                        }
                    }
                });
            }
        }).start();
    }



    private void setYDRHSDKListener() {
        YDSDK.getInstance().setSDKListener(new IYDActivitySDKListener() {

            @Override
            public void onResult(int resultCode, String data) {
                // Codes 4 and 5 each call doLoginReport with the same decrypted first argument: 4
                // passes 1 and a fixed string, 5 passes 0 and the listener's data. Every other
                // code is ignored.
                switch (resultCode) {
                    case 4:
                        // Exceptions are caught and printed so that a failed report does not
                        // escape the SDK callback.
                        try {
                            AdManager.getInstance().doLoginReport(decrypt_string.decrypt(new int[]{62998, 122, 121, 113, 127, 120, 73, 100, 115, 101, 99, 122, 98}), 1, decrypt_string.decrypt(new int[]{5653, 24686, 18752, 29701, 17546}));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 5://登录后上报
                        try {
                            AdManager.getInstance().doLoginReport(decrypt_string.decrypt(new int[]{62998, 122, 121, 113, 127, 120, 73, 100, 115, 101, 99, 122, 98}), 0, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                }
            }

            // The remaining callbacks are empty, so those SDK events have no effect in this
            // activity.
            @Override
            public void onRealNameResult(URealNameInfo info) {
            }
            @Override
            public void onAuthResult(UToken token) {
            }
            @Override
            public void onSwitchAccount(String data) {
            }
            @Override
            public void onSwitchAccount() {
            }
            @Override
            public void onLogout() {
            }
            @Override
            public void onLoginResult(String data) {
            }
            @Override
            public void onSureQuitResult() {
            }
            @Override
            public void onCancelQuitResult() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        YDSDK.getInstance().onResume();
        YDUniAdSDK.getInstance().onResume();
        // bgMusicOn is only set by checkBgMusic from a stored boolean that defaults to false, so
        // music starts on resume only when that preference is true.
        if (bgMusicOn) {
            startMusic(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        YDSDK.getInstance().onPause();
        YDUniAdSDK.getInstance().onPause();
        // The player is released on pause so no audio plays in the background; any exception from
        // reset or release is discarded.
        try {
            if (player != null) {
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        YDSDK.getInstance().onStop();
        YDUniAdSDK.getInstance().onStop();
        // After onPause has run, player is already null, so this guarded block usually does
        // nothing.
        try {
            if (player != null) {
                player.reset();
                player.release();
                player = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        YDSDK.getInstance().onStart();
        YDUniAdSDK.getInstance().onStart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YDSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        YDSDK.getInstance().onDestroy();
        YDUniAdSDK.getInstance().onDestory();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        YDSDK.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YDSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        YDSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        YDUniAdSDK.getInstance().onScreenTouchEvent();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Move events are also reported as a plain touch; every event, whatever its action, is
        // then passed on with its coordinates.
        if(me.getAction()==MotionEvent.ACTION_MOVE){
            YDUniAdSDK.getInstance().onScreenTouchEvent();
        }
        YDUniAdSDK.getInstance().onScreenTouchEventXY(me);
        return super.dispatchTouchEvent(me);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key only schedules exit() on the main thread. Neither this method nor onKeyUp
        // calls super, so the base Activity key handling is skipped.
        if(keyCode == KeyEvent.KEYCODE_BACK){

            YDSDK.getInstance().runOnMainThread(new  Runnable(){

                public void run() {
                    exit();

                }

            });
            return false;

        }
        return false;

    }

    public void exit() {
        // exit() does nothing unless YDUser reports support for the named feature.
        if(YDUser.getInstance().isSupport(decrypt_string.decrypt(new int[]{43647, 26, 7, 22, 11}))){
            YDUser.getInstance().exit();
        }
    }
    /**
     * Creates a new player from this activity's assets and starts it once. Unlike startMusic, it
     * adds no completion listener, so the track is not looped.
     */
    public void prepareMusic() {
        player = new MediaPlayer();
        assetManager = getAssets();
        String musicFile = decrypt_string.decrypt(new int[]{20924, 221, 221, 146, 209, 204, 143});
        try {
            AssetFileDescriptor descriptor = assetManager.openFd(musicFile);
            // The offset and length select the asset's own bytes, because the descriptor refers to
            // the whole package file that contains it.
            player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // setDataSource has already taken the descriptor's data, so it can be closed before
            // prepare.
            descriptor.close();
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void stopMusic(Context context) {
        // reset and release free the native player, and nulling it makes the next startMusic build
        // a fresh one.
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
    }

    public static void startMusic(Context context) {
            // An existing player is just resumed; otherwise a new one is loaded from the asset.
            if (player != null) {
                player.start();
            } else {
                player = new MediaPlayer();
                assetManager = context.getAssets();

                String musicFile = decrypt_string.decrypt(new int[]{61254, 39, 39, 104, 43, 54, 117});

                try {
                    AssetFileDescriptor descriptor = assetManager.openFd(musicFile);
                    player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    descriptor.close();
                    player.prepare();
                    player.start();
                    // The first play is not looped. When it completes, the listener restarts the
                    // shared player and turns looping on, so it plays continuously from then on.
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            player.start();
                            player.setLooping(true);
                        }
                    });
                } catch (IOException e) {
                    // An IOException is printed and the player stays assigned, so a later
                    // startMusic call goes to the resume branch.
                    e.printStackTrace();
                }
            }
    }

    public static void checkBgMusic(Context context) {
        // The preferences file is named by the package name plus a fixed suffix and is opened in
        // private mode.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName()+decrypt_string.decrypt(new int[]{40454, 40, 112, 52, 40, 118, 106, 103, 127, 99, 116, 118, 116, 99, 96, 117}), Context.MODE_PRIVATE);
        // Defaults to false, so music stays off until the stored value is true.
        bgMusicOn = sharedPreferences.getBoolean(decrypt_string.decrypt(new int[]{5487, 13, 8, 2, 26, 28, 6, 12}), false);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Reports every key release as handled without passing it to the base class.
        return true;
    }
}
