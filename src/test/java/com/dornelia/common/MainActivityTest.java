/*
 * Drives MainActivity through Robolectric and checks its work only through the ordered log lines
 * that the SDK classes write under their own tags. Each test starts from a cleared log and a reset
 * music state, launches with launch() so the ready poll has finished, and then compares whole call
 * sequences. Because whole lists are compared, an added, missing or reordered call fails a test,
 * not just a missing one.
 */
package com.dornelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.common.decrypt_string;
import com.uniadsdk.utils.Consts;
import com.ydtx.rhsdk.IYDActivitySDKListener;
import com.ydtx.rhsdk.YDSDK;
import com.ydtx.rhsdk.utils.SimplePreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // ShadowLog keeps lines across calls, so it is cleared to make every list below start from
        // this test's launch.
        ShadowLog.clear();
        // The two music statics are reset by reflection so a flag or player left by an earlier
        // test cannot make a player appear here.
        ReflectionHelpers.setStaticField(MainActivity.class, "bgMusicOn", false);
        ReflectionHelpers.setStaticField(MainActivity.class, "player", null);
        // Gives every data source a duration of 1000 ms and no preparation delay, so that
        // MediaPlayer setup succeeds under ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * setup() runs create, start and resume, then waitForReady runs the looper until
     * showFloatingView is logged, which is the point where the poll's work has reached the UI
     * thread.
     */
    static ActivityController<MainActivity> launch() throws InterruptedException {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Launch.waitForReady();
        return controller;
    }

    private static MediaPlayer player() {
        return ReflectionHelpers.getStaticField(MainActivity.class, "player");
    }

    // Job 1

    @Test
    public void freshLaunchStartsBothSdksThenInitsThemAfterThePoll() throws InterruptedException {
        MainActivity activity = launch().get();
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertEquals(List.of("fromActivityOnCreate MainActivity"), logs("Docking"));
        // init appears only after the lifecycle calls, so the channel SDK is initialised by the
        // poll and not in onCreate.
        assertEquals(List.of("setSDKListener", "onCreate", "onStart", "onResume", "init"), logs("YDSDK"));
        assertEquals(List.of("onCreate", "onStart", "onResume", "setContext", "showFloatingView"), logs("YDUniAdSDK"));
        assertEquals(List.of(decrypt_string.decrypt(new int[]{4640, 19827, 16493, 29711, 60730, 31043, 19480,
                32609, 26667, 40443, 17221, 98, 97, 67, 84, 73, 86, 73, 84, 89})),
                logs(decrypt_string.decrypt(new int[]{21569, 20, 15, 8, 0, 5, 18, 5, 10})));
        // On a normal launch the poll succeeds, so no y1 report is sent; the timeout test below
        // shows when one is.
        assertTrue(logs("y1").isEmpty());
    }

    @Test
    public void restoredLaunchResetsTheReadyFlagAndReInitsTheAdSdk() throws InterruptedException {
        // A non-null Bundle makes this a restored launch.
        Robolectric.buildActivity(MainActivity.class).setup(new Bundle());
        Launch.waitForReady();
        // The default passed is 0, so reading -1 proves the launch wrote that value.
        assertEquals(-1, SimplePreference.getInt(Consts.KEY_IS_OK, 0, RuntimeEnvironment.getApplication()));
        assertTrue(logs("YDUniAdSDK").contains("reInit"));
        assertTrue(logs("YDSDK").contains("init"));
    }

    /**
     * The 30 s limit stops the wait loop below from running forever if the report is never logged.
     */
    @Test(timeout = 30000)
    public void readyPollTimesOutAfterTwelveSecondsAndReports() throws InterruptedException {
        // Storing 0 under this key before launch is what drives the poll to its timeout branch in
        // this test.
        SimplePreference.putInt(decrypt_string.decrypt(new int[]{15506, 231, 252, 251, 243, 246, 205, 251, 225,
                205, 253, 249}), 0, RuntimeEnvironment.getApplication());
        long start = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Sleeping between idles lets real time pass for the poll, which measures wall-clock time.
        // Idling runs whatever it has posted to the main looper.
        while (logs("y1").isEmpty()) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // At least 12000 ms must pass between setup and the report.
        assertTrue(System.currentTimeMillis() - start >= 12000);
        assertEquals(List.of("a request_ad_config " + decrypt_string.decrypt(new int[]{10917, 214, 193, 206, 31867,
                42662, 42784, 20307}) + " " + decrypt_string.decrypt(new int[]{49655})), logs("y1"));
        // The floating view is still shown after the timeout.
        assertTrue(logs("YDUniAdSDK").contains("showFloatingView"));
    }

    // Job 2

    @Test
    public void lifecycleCallsReachTheSdks() throws InterruptedException {
        ActivityController<MainActivity> controller = launch();
        controller.newIntent(new Intent("again"));
        controller.get().onActivityResult(7, 1, null);
        controller.get().onRequestPermissionsResult(9, new String[]{"p"}, new int[]{0});
        // The YDSDK list shows a restart gives onRestart followed by onStart. The YDUniAdSDK list
        // has no onRestart, no new-intent, result or permission calls, and ends with the onDestory
        // method as it is named.
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(List.of("setSDKListener", "onCreate", "onStart", "onResume", "init",
                "onNewIntent Intent { act=again }", "onActivityResult 7 1", "onRequestPermissionResult 9 [p] [0]",
                "onPause", "onStop", "onRestart", "onStart", "onResume", "onPause", "onStop", "onDestroy"), logs("YDSDK"));
        assertEquals(List.of("onCreate", "onStart", "onResume", "setContext", "showFloatingView",
                "onPause", "onStop", "onStart", "onResume", "onPause", "onStop", "onDestory"), logs("YDUniAdSDK"));
    }

    // Job 3

    private static void setMusicFlag(Context context) {
        // commit() writes synchronously, so the flag is stored before launch() reads it.
        context.getSharedPreferences(context.getPackageName() + decrypt_string.decrypt(new int[]{40454, 40, 112, 52,
                40, 118, 106, 103, 127, 99, 116, 118, 116, 99, 96, 117}), Context.MODE_PRIVATE).edit()
                .putBoolean(decrypt_string.decrypt(new int[]{5487, 13, 8, 2, 26, 28, 6, 12}), true).commit();
    }

    @Test
    public void storedFlagPlaysMusicOnResumeAndPauseStopAndStopMusicReleaseIt() throws InterruptedException {
        setMusicFlag(RuntimeEnvironment.getApplication());
        ActivityController<MainActivity> controller = launch();
        MediaPlayer first = player();
        assertNotNull(first);
        assertTrue(first.isPlaying());

        // stopMusic must also null the static player, and startMusic must build a new player
        // rather than reuse the old one.
        MainActivity.stopMusic(controller.get());
        assertNull(player());
        MainActivity.startMusic(controller.get());
        assertNotSame(first, player());
        assertTrue(player().isPlaying());

        MediaPlayer second = player();
        controller.pause();
        assertNull(player());
        // The END state means pause released the player, not just paused it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        // Stopping after a resume and pause must still leave no player behind.
        controller.resume().pause().stop();
        assertNull(player());
    }

    @Test
    public void prepareMusicPlaysOnceAndNoFlagMeansNoMusic() throws InterruptedException {
        MainActivity activity = launch().get();
        // No stored flag means launch creates no player.
        assertNull(player());
        activity.prepareMusic();
        assertTrue(player().isPlaying());
        // prepareMusic plays once: the player it creates is not set to loop.
        assertFalse(player().isLooping());
    }

    // Job 4

    @Test
    public void loginResultCodesFourAndFiveSendTheLoginReport() throws InterruptedException {
        launch();
        // The listener that MainActivity passed to setSDKListener is read back by reflection, so
        // results can be fed to it directly.
        IYDActivitySDKListener listener = ReflectionHelpers.getField(YDSDK.getInstance(), "listener");
        String name = decrypt_string.decrypt(new int[]{62998, 122, 121, 113, 127, 120, 73, 100, 115, 101, 99, 122, 98});
        // Code 4 reports type 1 and ignores the data passed in, code 5 reports type 0 with the
        // data unchanged, and code 3 sends no report.
        listener.onResult(4, "ignored");
        listener.onResult(5, "user-data");
        listener.onResult(3, "other");
        assertEquals(List.of("doLoginReport " + name + " 1 " + decrypt_string.decrypt(new int[]{5653, 24686, 18752,
                29701, 17546}), "doLoginReport " + name + " 0 user-data"), logs("AdManager"));
    }

    // Job 5

    @Test
    public void backExitsThroughTheChannelOtherKeysDoNotAndKeyUpsAreConsumed() throws InterruptedException {
        MainActivity activity = launch().get();
        // MENU must not exit, and its key-up must still be consumed, so dispatch returns true.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The exit is posted, so the activity is not finishing until the looper runs. It then
        // checks isSupport before calling exit, which finishes the activity given to init.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("isSupport " + decrypt_string.decrypt(new int[]{43647, 26, 7, 22, 11}), "exit, finishing " + activity),
                logs("YDUser"));
        assertTrue(activity.isFinishing());
    }

    // Job 6

    @Test
    public void touchDownAndMovesReachTheAdSdkAndEveryEventItsXy() throws InterruptedException {
        MainActivity activity = launch().get();
        // The launch lines are cleared so only the touch calls remain.
        ShadowLog.clear();
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 15, 25, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 15, 25, 0));
        // Down and move each add one onScreenTouchEvent, and every event, the up included, adds
        // one onScreenTouchEventXY with its coordinates. The list also fixes their relative order.
        assertEquals(List.of("onScreenTouchEventXY 10.0,20.0", "onScreenTouchEvent",
                "onScreenTouchEvent", "onScreenTouchEventXY 15.0,25.0", "onScreenTouchEventXY 15.0,25.0"),
                logs("YDUniAdSDK"));
    }
}
