package com.dornelia.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * ImageView that draws its image, then a text along an arc of a circle centred in the view.
 * Angles are Canvas's: 0 is three o'clock, 270 is twelve, a negative sweep runs counter-clockwise.
 */
public class ArcTextImageView extends ImageView {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String arcText;
    private float radiusRatio = 0.8f;
    private boolean headToCenter = false;
    private boolean keepUpright = false;
    private float startDeg = 270f;
    private float sweepDeg = -180f;

    public ArcTextImageView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
    }

    public void setArcText(String text) {
        arcText = text;
        invalidate();
    }

    public void setTextSizePx(float px) {
        textPaint.setTextSize(px);
        invalidate();
    }

    public void setTextColorInt(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setRadiusRatio(float ratio) {
        radiusRatio = ratio;
        invalidate();
    }

    /**
     * true turns the tops of the letters towards the centre, false (the default) away from it.
     */
    public void setHeadToCenter(boolean headToCenter) {
        this.headToCenter = headToCenter;
        invalidate();
    }

    /**
     * true draws each letter unturned at its place on the arc.
     */
    public void setKeepUpright(boolean upright) {
        keepUpright = upright;
        invalidate();
    }

    public void setArcTextShadowEnabled(boolean enable) {
        if (enable) {
            textPaint.setShadowLayer(3f, 1f, 1f, Color.BLACK);
        } else {
            textPaint.clearShadowLayer();
        }
        invalidate();
    }

    public void setArcRange(float startDeg, float sweepDeg) {
        this.startDeg = startDeg;
        this.sweepDeg = sweepDeg;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arcText == null || arcText.isEmpty()) return;

        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = radiusRatio * Math.min(cx, cy);
        if (radius <= 0) return;

        // Letters read clockwise when their tops face outwards and counter-clockwise when they
        // face the centre, so the text starts at the matching end of the arc and is centred on it.
        float from = Math.min(startDeg, startDeg + sweepDeg);
        float to = Math.max(startDeg, startDeg + sweepDeg);
        float direction = headToCenter ? -1f : 1f;
        float arcLength = (float) Math.toRadians(to - from) * radius;
        float along = (arcLength - textPaint.measureText(arcText)) / 2f;
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;

        for (int i = 0; i < arcText.length(); i++) {
            String letter = String.valueOf(arcText.charAt(i));
            float width = textPaint.measureText(letter);
            float angle = (headToCenter ? to : from)
                    + direction * (float) Math.toDegrees((along + width / 2f) / radius);
            along += width;
            double rad = Math.toRadians(angle);
            canvas.save();
            canvas.translate(cx + radius * (float) Math.cos(rad), cy + radius * (float) Math.sin(rad));
            if (!keepUpright) canvas.rotate(angle + direction * 90f);
            canvas.drawText(letter, 0, baseline, textPaint);
            canvas.restore();
        }
    }
}
