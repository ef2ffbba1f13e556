/*
 * Checks the floating icon that PandaFloatHelper adds to the content root of a launched
 * MainActivity: where show places it, how drags and taps move it or count as clicks, how its arc
 * text is drawn, and how expand and destroy undo its state. The numbers assume a 320 px wide, 470
 * px high content root and a 60 px icon. Time-based snapping is driven by idle, which advances the
 * paused main looper's clock.
 */
package com.dornelia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.decrypt_string;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PandaFloatHelperTest {
    private static final int NORMAL = android.R.drawable.star_big_on;
    private static final int SIDE = android.R.drawable.star_big_off;
    private static final String LEFT = decrypt_string.decrypt(new int[]{50717, 113, 120, 123, 105});
    private static final String RIGHT = decrypt_string.decrypt(new int[]{737, 147, 136, 134, 137, 149});

    private MainActivity activity;
    private ViewGroup content;
    private PandaFloatHelper panda;
    private int taps;

    @Before
    public void setUp() throws InterruptedException {
        activity = MainActivityTest.launch().get();
        content = activity.findViewById(android.R.id.content);
        panda = new PandaFloatHelper(activity);
        panda.setPandaImages(NORMAL, SIDE, SIDE);
        // Each click the helper reports increments taps, so tests can tell a tap from a drag.
        panda.setOnPandaClickListener(() -> taps++);
        panda.show(2);
        // Runs the work that show posted, so the container and icon exist before a test starts.
        idle(0);
    }

    /**
     * Advances the looper clock by millis and runs the tasks that fall due. 300 ms is enough for
     * the snap to finish in these tests.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private ViewGroup container() {
        return content.findViewWithTag(Launch.containerTag());
    }

    private ArcTextImageView icon() {
        return (ArcTextImageView) container().getChildAt(0);
    }

    private boolean touch(int action, float x, float y) {
        return activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Gives the resource the shown drawable was loaded from, so the image in use can be compared
     * with NORMAL or SIDE.
     */
    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    // Job 7

    @Test
    public void showPutsTheIconHalfOffTheRightEdgeSnappedAndASecondShowKeepsIt() {
        ArcTextImageView icon = icon();
        // With a width of 320 and an icon of 60, x = 290 leaves half the icon past the right edge.
        // y = 205 centres it in a height of 470.
        assertEquals(320 - 30, icon.getX(), 0.01);
        assertEquals((470 - 60) / 2f, icon.getY(), 0.01);
        assertEquals(0.8f, icon.getScaleX(), 0.001);
        assertEquals(-50f, icon.getRotation(), 0.001);
        assertEquals(0.5f, icon.getAlpha(), 0.001);
        assertEquals(decrypt_string.decrypt(new int[]{456, 186, 161, 175, 160, 188}), panda.getCurrentSide());
        assertEquals(SIDE, resId(icon));

        // A second show, even with another side, keeps the same icon, and a second helper adds no
        // second container.
        panda.show(3);
        assertSame(icon, icon());
        new PandaFloatHelper(activity).show(2);
        idle(0);
        int containers = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (Launch.containerTag().equals(content.getChildAt(i).getTag())) containers++;
        }
        assertEquals(1, containers);
    }

    // Job 8

    @Test
    public void dragPastFifteenPixelsMovesTheIconAndReleaseSnapsToTheNearerSide() {
        float y = 250;
        // The press lands on the icon (x 290 to 350, y 205 to 265), so it is consumed and the icon
        // is scaled back to 1.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 310, y));
        assertEquals(1f, icon().getScaleX(), 0.001);
        touch(MotionEvent.ACTION_MOVE, 300, y);
        // A 10 px move stays under the 15 px threshold, so x stays at 290.
        assertEquals(290, icon().getX(), 0.01);
        touch(MotionEvent.ACTION_MOVE, 100, y + 50);
        // Once dragging, the icon follows the finger: 290 - 210 = 80, and y goes from 205 + 50 to
        // 255.
        assertEquals(80, icon().getX(), 0.01);
        assertEquals(255, icon().getY(), 0.01);
        touch(MotionEvent.ACTION_UP, 100, y + 50);
        idle(300);
        // Released at x 100, nearer the left edge, the icon snaps to -30, half off that edge, with
        // the mirrored rotation of 50.
        assertEquals(-30, icon().getX(), 0.01);
        assertEquals(50f, icon().getRotation(), 0.001);
        assertEquals(0.5f, icon().getAlpha(), 0.001);
        assertEquals(LEFT, panda.getCurrentSide());
        assertEquals(0, taps);
    }

    @Test
    public void aTapRunsTheClickListenerAndAPressOffTheIconPassesThrough() {
        // A press off the icon returns false, so the touch passes on. At y 295 the press is below
        // the icon's bottom at 265.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 20));
        assertFalse(touch(MotionEvent.ACTION_DOWN, 310, 295));
        assertEquals(0, taps);

        assertTrue(touch(MotionEvent.ACTION_DOWN, 310, 250));
        // A move of 5 px stays under the threshold, so the release counts as a tap and the icon
        // stays on the right.
        touch(MotionEvent.ACTION_UP, 315, 255);
        assertEquals(1, taps);
        idle(300);
        assertEquals(290, icon().getX(), 0.01);
        assertEquals(RIGHT, panda.getCurrentSide());

        assertTrue(touch(MotionEvent.ACTION_DOWN, 310, 215));
        touch(MotionEvent.ACTION_UP, 310, 215);
        assertEquals(2, taps);
    }

    // Job 9

    private Bitmap draw() {
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        icon().draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Only pixels exactly equal to the colour are counted, so anti-aliased glyph edges do not
     * count.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) n++;
            }
        }
        return n;
    }

    @Test
    public void arcTextIsDrawnAndEachSettingChangesTheDrawing() {
        Bitmap none = draw();
        panda.setArcText("Panda");
        panda.setArcTextStyle(20, Color.RED, 0.8f);
        Bitmap text = draw();
        assertEquals(0, count(none, Color.RED));
        // More than 5 pure red pixels shows the text was drawn.
        assertTrue(count(text, Color.RED) > 5);

        List<Runnable> settings = new ArrayList<>();
        settings.add(() -> panda.setArcTextHeadToCenter(true));
        settings.add(() -> panda.setArcTextKeepUpright(true));
        settings.add(() -> panda.setArcTextShadowEnabled(true));
        settings.add(() -> panda.setArcSweepDeg(-90));
        // Each setting is compared with the drawing before it, so every one of them must change
        // the pixels on its own.
        for (Runnable setting : settings) {
            setting.run();
            Bitmap changed = draw();
            assertFalse(text.sameAs(changed));
            text = changed;
        }
    }

    // Job 10

    @Test
    public void imagesFollowStateExpandRestoresAndDestroyRemovesOnce() {
        // On a side, switchImage(7) keeps the side image.
        panda.switchImage(7);
        assertEquals(SIDE, resId(icon()));
        panda.setPandaImages(SIDE, NORMAL, NORMAL);
        // expand returns scale, rotation and alpha to 1, 0 and 1, and shows the first image passed
        // to setPandaImages.
        panda.expand();
        assertEquals(1f, icon().getScaleX(), 0.001);
        assertEquals(0f, icon().getRotation(), 0.001);
        assertEquals(1f, icon().getAlpha(), 0.001);
        assertEquals(SIDE, resId(icon()));

        panda.destroy();
        assertNull(container());
        // After destroy the content root clips its children.
        assertTrue(content.getClipChildren());
        // A second destroy must not fail, and a show after destroy adds no container.
        panda.destroy();
        panda.show(2);
        assertNull(container());
    }
}
