/*
 * updateState is the only input path: it stores the level and schedules a redraw, and onDraw turns
 * the level into a radius for a centred filled circle.
 */
package com.quatenia.assistant.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Voice screen animation: over its background art it draws a circle whose radius follows the
 * recognizer's volume level.
 */
public class SoundAnimationView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * volatile because updateState can run on another thread while onDraw reads the value on the
     * UI thread.
     */
    private volatile int level = 0;

    public SoundAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the background art. */
    public void setBackgroundArt(Drawable drawable) {
        setBackground(drawable);
    }

    /** Sets the colour the circle is drawn in. */
    public void setCircleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Takes a new volume level (the recognizer's RMS in dB, about 0 to 10) and redraws. Callers
     * may be on a binder thread, hence postInvalidate.
     */
    public void updateState(int level) {
        this.level = level;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        // The radius is a sixth of the shorter side plus a sixtieth per level, capped at half;
        // with size 600, level 5 gives 100 + 50 = 150, and level 20 or more gives 300. Negative
        // levels count as 0.
        float radius = Math.min(size / 6 + Math.max(level, 0) * size / 60, size / 2);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
