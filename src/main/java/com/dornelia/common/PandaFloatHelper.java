/*
 * Puts a draggable 60dp image view that can draw arc text into a full-size transparent overlay on
 * the activity's content root, and parks it half off-screen at the nearer horizontal edge. show()
 * builds the overlay once, applies any text settings stored earlier, and waits for the first
 * layout with a non-zero root size to place the view at the right edge, vertically centred,
 * shrunk, rotated and half transparent. The overlay's touch listener claims only presses near the
 * view and moves it after a 15px slop. On release it may run the click callback, then calls
 * attachToSide, which animates to an edge. expand() restores full size and opacity, and destroy()
 * removes the overlay so that show, switchImage, expand and the touch paths return early.
 */
package com.dornelia.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.common.decrypt_string;

/**
 * 熊猫浮动控件辅助类
 * 可拖动，松手后靠近哪侧就吸附到哪侧边缘
 * 吸附时缩小、旋转、半透明，按下或展开时恢复正常状态
 * 支持图片类型选择 (0 或 1)，未设置的图片自动回退到正常状态图片
 */
public class PandaFloatHelper {

    private static final String CONTAINER_TAG = "panda_float_container";
    /**
     * Degrees of tilt while docked: attachToSide uses +50 at the left edge and -50 at the right
     * edge, and first placement uses -50.
     */
    private static final float SIDE_ROTATION_ANGLE = 50f;
    private static final float SIDE_ALPHA = 0.5f;
    private static final float NORMAL_ALPHA = 1f;

    private final Activity activity;
    private ViewGroup rootView;
    /**
     * Null before show() and after destroy(), so every method that touches it checks for null
     * first.
     */
    private ArcTextImageView ivPanda;
    /**
     * Transparent overlay that covers the content root and receives every touch; its tag lets a
     * later show() find and remove a stale overlay.
     */
    private FrameLayout touchContainer;
    private Runnable clickListener;

    /**
     * Set in show() from viewSizeDp and 0 before that; all bounds, clamps and edge offsets use
     * half or all of it.
     */
    private int viewSizePx;
    private final int viewSizeDp = 60;
    /**
     * Pointer position from the previous event, so each move applies only the step since then.
     */
    private float lastRawX, lastRawY;
    /**
     * True only between a DOWN inside the view's box and the next UP or CANCEL; MOVE and UP ignore
     * gestures that did not start on the view.
     */
    private boolean isTouchingPanda = false;
    /**
     * Set by first placement and by a finished attach animation; expand() clears it.
     */
    private boolean isAttachedToSide = false;
    /**
     * Overwritten with a decrypt_string value by first placement and by each attachToSide call;
     * setArcSweepDeg and switchImage compare against it.
     */
    private String currentSide = decrypt_string.decrypt(new int[]{41761, 83, 72, 70, 73, 85});

    /**
     * Screen-space box of the unscaled, unrotated view square, used only for the DOWN hit test.
     */
    private float pandaLeft, pandaTop, pandaRight, pandaBottom;
    private boolean hasLocationCache = false;

    /**
     * Set while an attach animation runs, and cleared when it ends or is cancelled.
     */
    private Animator animator;

    // 图片资源
    private int normalResId = 0;
    /**
     * 0 means unset, and show() then falls back to the normal image id.
     */
    private int leftSideResId = 0;
    private int rightSideResId = 0;

    private boolean isDestroyed = false;
    /**
     * Starts at -1 so that the first show() or switchImage() call with 0 or 1 never matches it.
     */
    private int currentImageType = -1;

    // 真实屏幕尺寸
    private int realScreenWidth = 0;
    private int realScreenHeight = 0;

    /**
     * Reads the display size right away; show() reads it again before building the views.
     */
    public PandaFloatHelper(Activity activity) {
        this.activity = activity;
        updateRealScreenSize(); // 初始化尺寸
    }

    /**
     * Run on an UP that ended less than 15px from the DOWN point; with no listener, a tap takes
     * the plain release path and just re-docks.
     */
    public void setOnPandaClickListener(Runnable listener) {
        this.clickListener = listener;
    }

    // 偏移小于此值不视为拖动
    private static final float CLICK_MAX_OFFSET = 15f;
    /**
     * Pointer position at DOWN; both the drag and click thresholds are measured from it.
     */
    private float downRawX, downRawY;
    /**
     * Latches true once either axis has moved more than CLICK_MAX_OFFSET since DOWN, and is reset
     * at each DOWN.
     */
    private boolean isDrag;
    // ---------------- 文案字段 ----------------
    private String pendingArcText = null;
    /**
     * -1 means unset: show() applies size, colour and ratio together only when this is above 0, so
     * colour and ratio alone are not applied.
     */
    private float pendingTextSizePx = -1;
    private int pendingTextColor = 0;
    private float pendingRadiusRatio = -1f;
    private boolean pendingHeadToCenter = false;
    private boolean pendingKeepUpright = false;   // 默认关闭
    /**
     * Signed sweep in degrees: from a start of 270 it is used as is, and from a start of -90 its
     * absolute value is used.
     */
    private float arcSweepDeg = -180;

    public void setArcText(String text) {
        pendingArcText = text;
        if (ivPanda != null) ivPanda.setArcText(pendingArcText);
    }

    /**
     * @param px    文字大小 px
     * @param color 颜色 ARGB
     * @param ratio 半径比例
     */
    public void setArcTextStyle(float px, int color, float ratio) {
        // All three values are stored together, so later arc-text setup in show() applies them as
        // one set.
        pendingTextSizePx = px;
        pendingTextColor = color;
        pendingRadiusRatio = ratio;
        if (ivPanda != null) {
            ivPanda.setTextSizePx(px);
            ivPanda.setTextColorInt(color);
            ivPanda.setRadiusRatio(ratio);
        }
    }

    /**
     * true=字头向圆心 false=字头朝外（默认）
     */
    public void setArcTextHeadToCenter(boolean headToCenter) {
        pendingHeadToCenter = headToCenter;
        if (ivPanda != null) ivPanda.setHeadToCenter(pendingHeadToCenter);
    }

    public void setArcTextKeepUpright(boolean upright) {
        pendingKeepUpright = upright;
        if (ivPanda != null) ivPanda.setKeepUpright(pendingKeepUpright);
    }


    /**
     * 显示阴影
     *
     * @param enable true=开启
     */
    public void setArcTextShadowEnabled(boolean enable) {
        // Only reaches an existing view; the flag is not stored, so a call before show() does not
        // carry over to the view it creates.
        if (ivPanda != null) ivPanda.setArcTextShadowEnabled(enable);
    }

    /**
     * Picks the same start angle and sign as attachToSide: -90 with the absolute sweep for one
     * side, 270 with the signed sweep otherwise. With the default -180 that gives (-90, 180) or
     * (270, -180).
     */
    public void setArcSweepDeg(float sweep) {
        arcSweepDeg = sweep;
        if (ivPanda != null) {
            if (decrypt_string.decrypt(new int[]{39665, 157, 148, 151, 133}).equals(currentSide)) {
                ivPanda.setArcRange(-90f, Math.abs(sweep));
            } else {
                ivPanda.setArcRange(270f, sweep);
            }
        }
    }
    /**
     * 设置各状态下的图片资源 ID
     *
     * @param normalResId     正常状态图片
     * @param leftSideResId   左侧吸附状态图片
     * @param rightSideResId  右侧吸附状态图片
     */
    public void setPandaImages(int normalResId, int leftSideResId, int rightSideResId) {
        // Only stores the ids; the visible image changes at the next press, dock or expand, and
        // show(0) or show(1) overwrites all three.
        this.normalResId = normalResId;
        this.leftSideResId = leftSideResId;
        this.rightSideResId = rightSideResId;
    }

    /**
     * A second call after the views exist only forwards to switchImage. On the first call, types
     * other than 0 and 1 keep the ids that were already set.
     */
    public void show(int type) {
        if (isDestroyed) return;
        if (touchContainer != null && ivPanda != null) {
            switchImage(type);
            return;
        }

        // 确保初始化时尺寸是最新的
        updateRealScreenSize();

        // Resource descriptions resolved by getIdentifier; an unmatched one yields id 0.
        String type0Spec = decrypt_string.decrypt(new int[]{30627, 241, 141, 199, 209, 194, 212, 194, 193, 207, 198, 141, 202, 192, 192, 252, 211, 194, 205, 199, 194});
        String type1Spec = decrypt_string.decrypt(new int[]{28932, 86, 42, 96, 118, 101, 115, 101, 102, 104, 97, 42, 109, 103, 103, 91, 103, 101, 112});

        if (type == 0) {
            setPandaImages(getIdentifier(activity, type0Spec), getIdentifier(activity, type0Spec), getIdentifier(activity, type0Spec));
        } else if (type == 1) {
            setPandaImages(getIdentifier(activity, type1Spec), getIdentifier(activity, type1Spec), getIdentifier(activity, type1Spec));
        }

        currentImageType = type;

        rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);

        // Rounds to the nearest pixel: 60dp at density 2.75 is 165.5, which becomes 165.
        viewSizePx = dp2px(viewSizeDp);

        String containerTag = decrypt_string.decrypt(new int[]{9901, 221, 204, 195, 201, 204, 242, 203, 193, 194, 204, 217, 242, 206, 194, 195, 217, 204, 196, 195, 200, 223});

        if (rootView != null) {
            // Walks backwards so removeViewAt does not shift children that have not been checked
            // yet.
            for (int i = rootView.getChildCount() - 1; i >= 0; i--) {
                View child = rootView.getChildAt(i);
                if (child instanceof FrameLayout && containerTag.equals(child.getTag())) {
                    rootView.removeViewAt(i);
                }
            }
        }

        // The overlay fills the root and does not clip, so the scaled, rotated view can hang half
        // outside its bounds.
        touchContainer = new FrameLayout(activity);
        touchContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        touchContainer.setBackgroundColor(Color.TRANSPARENT);
        touchContainer.setClipChildren(false);
        touchContainer.setClipToPadding(false);
        touchContainer.setTag(containerTag);

        ivPanda = new ArcTextImageView(activity);
        ivPanda.setLayoutParams(new FrameLayout.LayoutParams(viewSizePx, viewSizePx));
        ivPanda.setElevation(20f);
        ivPanda.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ivPanda.setClipToOutline(false);
        // Pivot at the centre keeps the centre fixed while the view is scaled to 0.8 and rotated,
        // so the edge position stays half off-screen.
        ivPanda.setPivotX(viewSizePx / 2f);
        ivPanda.setPivotY(viewSizePx / 2f);

        // Unset ids fall back: normal to the type 0 image, and both side ids to normal.
        if (normalResId == 0) normalResId = getIdentifier(activity, type0Spec);
        if (leftSideResId == 0) leftSideResId = normalResId;
        if (rightSideResId == 0) rightSideResId = normalResId;

        ivPanda.setImageResource(normalResId);
        ivPanda.setAlpha(NORMAL_ALPHA);

        /* ---------- 弧形文字 ---------- */
        if (pendingArcText != null) ivPanda.setArcText(pendingArcText);
        if (pendingTextSizePx > 0) {
            ivPanda.setTextSizePx(pendingTextSizePx);
            ivPanda.setTextColorInt(pendingTextColor);
            ivPanda.setRadiusRatio(pendingRadiusRatio);
        }
        ivPanda.setHeadToCenter(pendingHeadToCenter);
        ivPanda.setKeepUpright(pendingKeepUpright);
        // Matches the right-edge branch of attachToSide, since first placement docks on the right.
        ivPanda.setArcRange(270f, arcSweepDeg);
        /* ---------- 弧形文字结束 ---------- */

        touchContainer.addView(ivPanda);
        rootView.addView(touchContainer);
        // Root clipping is turned off so the overlay's child can draw past the root's edge;
        // destroy() sets both flags back to true.
        rootView.setClipChildren(false);
        rootView.setClipToPadding(false);

        touchContainer.setOnTouchListener((v, event) -> {
            if (ivPanda == null || rootView == null || isDestroyed) return false;

            float rawX = event.getRawX();
            float rawY = event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The box is rebuilt at each DOWN, so the hit test follows the latest drag or
                    // dock position.
                    updatePandaLocationCache();
                    if (!hasLocationCache) return false;

                    // Hits the unscaled square plus 3px. With viewSizePx 165, the overlay at
                    // screen x 0 and the view at x -82.5, x from -85.5 to 85.5 counts as inside.
                    boolean inside = rawX >= pandaLeft - 3 && rawX <= pandaRight + 3 &&
                            rawY >= pandaTop - 3 && rawY <= pandaBottom + 3;

                    if (inside) {
                        isTouchingPanda = true;
                        lastRawX = rawX;
                        lastRawY = rawY;
                        downRawX = rawX;
                        downRawY = rawY;
                        isDrag = false;
                        // Stops a running dock animation; a cancelled ViewPropertyAnimator does
                        // not run its end action, so the view is not re-docked under the finger.
                        cancelAnimation();

                        // 按下时重置为正常状态
                        if (isAttachedToSide) {
                            ivPanda.setImageResource(normalResId);
                            ivPanda.setScaleX(1f);
                            ivPanda.setScaleY(1f);
                            ivPanda.setRotation(0f);
                            ivPanda.setAlpha(NORMAL_ALPHA);
                        }

                        // 按下时请求父容器不拦截
                        if (rootView != null) {
                            // Stops parent views from taking over the gesture while the view is
                            // held.
                            rootView.requestDisallowInterceptTouchEvent(true);
                        }

                        return true;
                    }
                    // Returning false for presses outside the box lets the touch reach the content
                    // beneath the overlay.
                    isTouchingPanda = false;
                    return false;

                case MotionEvent.ACTION_MOVE:
                    if (isTouchingPanda) {
                        if (rootView == null) return false;

                        float dx = rawX - lastRawX;
                        float dy = rawY - lastRawY;

                        // Per-axis slop check: a move of 10px in x and 16px in y makes it a drag.
                        float moveOffsetX = Math.abs(rawX - downRawX);
                        float moveOffsetY = Math.abs(rawY - downRawY);
                        if (moveOffsetX > CLICK_MAX_OFFSET || moveOffsetY > CLICK_MAX_OFFSET)
                            isDrag = true;
                        // Until the slop is passed the view stays put and lastRaw is not updated,
                        // so the first real move carries the whole offset and the view stays under
                        // the finger.
                        if (!isDrag) return true;
                        float newX = ivPanda.getX() + dx;
                        float newY = ivPanda.getY() + dy;

                        int screenWidth = getEffectiveWidth();
                        int screenHeight = getEffectiveHeight();

                        // Keeps at most half the view off the left or right edge and all of it
                        // within the root vertically. With width 1080 and size 165, x stays within
                        // -82.5 to 997.5.
                        newX = Math.max(-viewSizePx / 2f, Math.min(newX, screenWidth - viewSizePx / 2f));
                        newY = Math.max(0, Math.min(newY, screenHeight - viewSizePx));

                        ivPanda.setX(newX);
                        ivPanda.setY(newY);

                        lastRawX = rawX;
                        lastRawY = rawY;
                        return true;
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (isTouchingPanda) {
                        // Uses straight-line distance, unlike the per-axis drag test: a move of
                        // 12px by 12px is about 16.97px, so it is no click even though isDrag
                        // stayed false.
                        double distanceMoved = Math.sqrt(Math.pow(rawX - downRawX, 2) + Math.pow(rawY - downRawY, 2));
                        boolean isValidClick = distanceMoved < CLICK_MAX_OFFSET;

                        // Only a real UP with a listener counts as a click; CANCEL always takes
                        // the plain release path.
                        if (isValidClick && clickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
                            clickListener.run();
                            isTouchingPanda = false;

                            // 点击后放开父容器拦截
                            if (rootView != null) {
                                rootView.requestDisallowInterceptTouchEvent(false);
                            }

                            // The click listener may have called destroy(), so attachToSide runs
                            // only if the helper is still alive.
                            if (!isDestroyed) {
                                attachToSide();
                            }
                            return true;
                        }

                        isTouchingPanda = false;

                        // 释放时放开父容器拦截
                        if (rootView != null) {
                            rootView.requestDisallowInterceptTouchEvent(false);
                        }

                        if (!isDestroyed) {
                            attachToSide();
                        }
                        return true;
                    }
                    break;
            }
            return false;
        });

        // Waits for the first layout that gives the root a size, then places the view once and
        // unregisters itself.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isDestroyed || rootView == null) {
                    removeGlobalLayoutListener(this);
                    return;
                }

                // A zero-size root keeps the listener registered, so placement is retried on the
                // next layout pass.
                if (rootView.getWidth() <= 0 || rootView.getHeight() <= 0) return;
                removeGlobalLayoutListener(this);

                if (ivPanda != null) {
                    int screenWidth = getEffectiveWidth();
                    int screenHeight = getEffectiveHeight();

                    // Starts half off the right edge and vertically centred: with height 2000 and
                    // size 165, y is 917.5.
                    float startX = screenWidth - viewSizePx / 2f;
                    float startY = (screenHeight - viewSizePx) / 2f;
                    ivPanda.setX(startX);
                    ivPanda.setY(startY);

                    isAttachedToSide = true;
                    currentSide = decrypt_string.decrypt(new int[]{456, 186, 161, 175, 160, 188});
                    if (rightSideResId != 0) ivPanda.setImageResource(rightSideResId);
                    ivPanda.setScaleX(0.8f);  // 吸附时缩小
                    ivPanda.setScaleY(0.8f);
                    ivPanda.setRotation(-SIDE_ROTATION_ANGLE);
                    ivPanda.setAlpha(SIDE_ALPHA);
                    ivPanda.setArcRange(270f, arcSweepDeg);
                    // Refreshes the hit box so the first press after placement finds the view.
                    updatePandaLocationCache();
                }
            }
        });
    }

    /**
     * Does nothing before show(), after destroy(), for a type other than 0 or 1, or for the type
     * already shown. Otherwise it swaps all three ids and shows the one for the current docked or
     * undocked state.
     */
    public void switchImage(int type) {
        if (isDestroyed || ivPanda == null) return;
        if (this.currentImageType == type) return;

        int newNormal = 0, newLeft = 0, newRight = 0;

        String type0Spec = decrypt_string.decrypt(new int[]{51380, 230, 154, 208, 198, 213, 195, 213, 214, 216, 209, 154, 221, 215, 215, 235, 196, 213, 218, 208, 213});
        String type1Spec = decrypt_string.decrypt(new int[]{63466, 184, 196, 142, 152, 139, 157, 139, 136, 134, 143, 196, 131, 137, 137, 181, 137, 139, 158});

        if (type == 0) {
            newNormal = getIdentifier(activity, type0Spec);
            newLeft = getIdentifier(activity, type0Spec);
            newRight = getIdentifier(activity, type0Spec);
        } else if (type == 1) {
            newNormal = getIdentifier(activity, type1Spec);
            newLeft = getIdentifier(activity, type1Spec);
            newRight = getIdentifier(activity, type1Spec);
        } else {
            return;
        }

        // 更新资源
        this.normalResId = newNormal;
        this.leftSideResId = newLeft;
        this.rightSideResId = newRight;
        this.currentImageType = type;

        if (isAttachedToSide) {
            if (decrypt_string.decrypt(new int[]{45820, 144, 153, 154, 136}).equals(currentSide)) {
                ivPanda.setImageResource(leftSideResId);
            } else {
                ivPanda.setImageResource(rightSideResId);
            }
        } else {
            ivPanda.setImageResource(newNormal);
        }
    }

    /**
     * Uses the API 16 name when available and the older name below it.
     */
    private void removeGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (rootView != null && rootView.getViewTreeObserver() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
            } else {
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
            }
        }
    }

    private void updatePandaLocationCache() {
        if (ivPanda == null) {
            hasLocationCache = false;
            return;
        }
        // touchContainer is set whenever ivPanda is, because show() creates the overlay first and
        // destroy() clears ivPanda first.
        int[] loc = new int[2];
        // The container's screen position plus the view's X/Y gives the untransformed square
        // around the view's centre, whatever scale and rotation are currently applied.
        touchContainer.getLocationOnScreen(loc);
        pandaLeft = loc[0] + ivPanda.getX();
        pandaTop = loc[1] + ivPanda.getY();
        pandaRight = pandaLeft + viewSizePx;
        pandaBottom = pandaTop + viewSizePx;
        hasLocationCache = true;
    }

    /**
     * Cancels both the property animation, which skips its end action, and any legacy view
     * animation.
     */
    private void cancelAnimation() {
        if (ivPanda != null) {
            ivPanda.animate().cancel();
            ivPanda.clearAnimation();
        }
        this.animator = null;
    }

    /**
     * Docks to the side the view's centre is on. With width 1080, size 165 and x 400, the centre
     * 482.5 is below 540, so it goes left to x -82.5.
     */
    private void attachToSide() {
        if (rootView == null || ivPanda == null || isDestroyed) return;

        int screenWidth = getEffectiveWidth();
        int screenHeight = getEffectiveHeight();

        // With no known size yet, the view is left where it was dropped.
        if (screenWidth == 0 || screenHeight == 0) return;

        float targetX;
        int targetImgRes;
        float targetRotation;

        if (ivPanda.getX() + viewSizePx / 2f < screenWidth / 2f) {
            targetX = -viewSizePx / 2f;
            targetImgRes = leftSideResId;
            currentSide = decrypt_string.decrypt(new int[]{50717, 113, 120, 123, 105});
            targetRotation = SIDE_ROTATION_ANGLE;
            // The arc range and currentSide change at once, before the animation runs.
            if (ivPanda != null) ivPanda.setArcRange(-90f, Math.abs(arcSweepDeg));
        } else {
            targetX = screenWidth - viewSizePx / 2f;
            targetImgRes = rightSideResId;
            currentSide = decrypt_string.decrypt(new int[]{737, 147, 136, 134, 137, 149});
            targetRotation = -SIDE_ROTATION_ANGLE;
            if (ivPanda != null) ivPanda.setArcRange(270f, arcSweepDeg);
        }

        // Keeps the release height, clamped so the whole view stays inside the root vertically.
        float targetY = Math.max(0, Math.min(ivPanda.getY(), screenHeight - viewSizePx));

        cancelAnimation();

        animator = new Animator();
        // Over 250ms, moves the view and applies the docked scale, tilt and alpha together.
        ivPanda.animate()
                .x(targetX)
                .y(targetY)
                .scaleX(0.8f)  // 吸附时缩小
                .scaleY(0.8f)
                .rotation(targetRotation)
                .alpha(SIDE_ALPHA)
                .setDuration(250)
                .withEndAction(() -> {
                    // Skipped after destroy() or when the target id is 0. Otherwise it swaps the
                    // image, marks the view docked and refreshes the hit box.
                    if (!isDestroyed && ivPanda != null && targetImgRes != 0) {
                        ivPanda.setImageResource(targetImgRes);
                        isAttachedToSide = true;
                        ivPanda.setRotation(targetRotation);
                        ivPanda.setAlpha(SIDE_ALPHA);
                        updatePandaLocationCache();
                    }
                    this.animator = null;
                })
                .start();
    }

    /**
     * 获取真实屏幕尺寸，包含刘海屏和导航栏
     */
    private void updateRealScreenSize() {
        // Reads the full display size from the default display.
        try {
            // Any failure leaves both sizes at 0, so the getters have only the root size.
            android.view.WindowManager wm = (android.view.WindowManager) activity.getSystemService(decrypt_string.decrypt(new int[]{53283, 84, 74, 77, 71, 76, 84}));
            if (wm != null) {
                android.view.Display display = wm.getDefaultDisplay();
                android.graphics.Point point = new android.graphics.Point();

                // API 17+ 有 getRealSize，直接使用
                display.getRealSize(point);
                this.realScreenWidth = point.x;
                this.realScreenHeight = point.y;
            }
        } catch (Exception e) {
            // 获取失败时使用 0 作为标记，此时只用 rootView 尺寸
            this.realScreenWidth = 0;
            this.realScreenHeight = 0;
        }
    }

    /**
     * 获取当前有效的宽（优先 rootView，兜底真实）
     */
    private int getEffectiveWidth() {
        // Positions are relative to the content root, so its size is used. The real display size
        // includes system bars and is used only while the root has no size yet (0).
        if (rootView != null && rootView.getWidth() > 0) return rootView.getWidth();
        return realScreenWidth;
    }

    /**
     * 获取当前有效的高（优先 rootView，兜底真实）
     */
    private int getEffectiveHeight() {
        // Same rule as the width: the root height, or the display height while the root is still
        // 0.
        if (rootView != null && rootView.getHeight() > 0) return rootView.getHeight();
        return realScreenHeight;
    }

    /**
     * Updated when a release starts docking, not when the animation ends.
     */
    public String getCurrentSide() {
        return currentSide;
    }

    /**
     * Cancels a pending dock so its end action cannot undo this. Then it restores scale, rotation,
     * alpha and the normal image, and leaves the position unchanged.
     */
    public void expand() {
        if (ivPanda == null || isDestroyed) return;
        cancelAnimation();
        ivPanda.setScaleX(1f);
        ivPanda.setScaleY(1f);
        ivPanda.setRotation(0f);
        ivPanda.setAlpha(NORMAL_ALPHA);
        if (normalResId != 0) {
            ivPanda.setImageResource(normalResId);
        }
        isAttachedToSide = false;
        updatePandaLocationCache();
    }

    /**
     * A second call does nothing. After it, show() and switchImage() return immediately, so this
     * instance cannot be shown again.
     */
    public void destroy() {
        if (isDestroyed) return;
        isDestroyed = true;

        if (touchContainer != null) {
            touchContainer.setOnTouchListener(null);
        }

        if (ivPanda != null) {
            ivPanda.animate().cancel();
            ivPanda.clearAnimation();
            ivPanda = null;
        }

        animator = null;

        if (rootView != null) {
            if (touchContainer != null) {
                try {
                    // A failure to remove the overlay is ignored so the rest of the teardown still
                    // runs.
                    rootView.removeView(touchContainer);
                } catch (Exception ignored) {
                }
            }
            rootView.setClipChildren(true);
            rootView.setClipToPadding(true);
            rootView.setOnTouchListener(null);
            rootView = null;
        }

        touchContainer = null;
        clickListener = null;
        hasLocationCache = false;
    }

    /**
     * Empty type with no members; its instances only fill the animator field.
     */
    private static class Animator {
    }

    /**
     * Scales by display density and adds 0.5 before truncating, which rounds to the nearest pixel.
     */
    private int dp2px(int dp) {
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }


    /**
     * 通过包名和资源描述获取资源 ID
     * 描述按分隔符拆成三段：第二段为资源类型，第三段为资源名
     */
    int getIdentifier(Context context, String spec) {
        // Splits into at most three parts on a separator from decrypt_string. The second part is
        // the resource type and the third the name, the first is ignored, and the lookup uses the
        // context's own package. A null spec, fewer parts or an unknown resource give 0.
        if (spec != null) {
            String[] parts = spec.split(decrypt_string.decrypt(new int[]{57445, 57, 75}), 3);
            if (parts.length == 3) {
                return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
            }
        }
        return 0;
    }
}
