/*
 * Starts MainActivity under Robolectric with native graphics, waits for the ready poll, then shows
 * a PandaFloatHelper icon with arc text on side 2 and renders the whole window into
 * target/launch.png. It ends by sending Back and printing whether the activity is finishing.
 * waitForReady and containerTag are also used by the other tests in this package.
 */
package com.dornelia.common;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: launches MainActivity as Android would, then plays the game scripts'
 * part. Run it with: mvn test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws InterruptedException, IOException {
        // This is set before setup so the calls the SDKs log during launch are also echoed to the
        // console.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForReady();

        PandaFloatHelper panda = new PandaFloatHelper(activity);
        panda.setPandaImages(android.R.drawable.star_big_on, android.R.drawable.star_big_off,
                android.R.drawable.star_big_off);
        panda.setArcText("Back end");
        panda.setArcTextStyle(13, Color.BLUE, 0.85f);
        panda.show(2);
        panda.setArcTextShadowEnabled(true);
        // Runs the work that show posted, so the icon is placed before its position is read and
        // drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View icon = ((android.view.ViewGroup) activity.findViewById(android.R.id.content)
                .findViewWithTag(containerTag())).getChildAt(0);
        System.out.println("icon on the content root at x=" + icon.getX() + " y=" + icon.getY());
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        // The bitmap is filled first, so parts of the window that draw nothing come out dark grey
        // in the PNG instead of transparent.
        canvas.drawColor(Color.DKGRAY);
        screen.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen drawn to target/launch.png");

        // Only the key-down is sent; the exit it triggers is posted, so the looper must be idled
        // before isFinishing is read.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("finishing after Back: " + activity.isFinishing());
    }

    /** Runs the main looper until the ready poll has handed its work to the UI thread. */
    static void waitForReady() throws InterruptedException {
        // The loop runs at most 300 rounds of idle plus a 50 ms sleep, about 15 s. If the line
        // never appears, it returns without failing and leaves the check to later assertions.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowLog.getLogsForTag("YDUniAdSDK").stream()
                    .anyMatch(log -> log.msg.equals("showFloatingView"))) return;
            Thread.sleep(50);
        }
    }

    /**
     * The tests find the floating container by this tag, so it must equal the tag the helper sets.
     */
    static String containerTag() {
        return com.common.decrypt_string.decrypt(new int[]{9901, 221, 204, 195, 201, 204, 242, 203,
                193, 194, 204, 217, 242, 206, 194, 195, 217, 204, 196, 195, 200, 223});
    }
}
