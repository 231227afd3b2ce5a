/*
 * Clips drawing to a circle fitted to the view's shorter side. It paints the whole square in the
 * empty color, then paints the water color from the bottom up to currentRatio percent of the
 * height.
 */
package com.quamelor.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quamelor.battery.R;

/**
 * A circle filled with water up to a percent of its height.
 */
public class WaterView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private final int emptyColor;
    private final int waterColor;
    private int currentRatio;

    public WaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyColor = ContextCompat.getColor(context, R.color.ring_bg);
        waterColor = ContextCompat.getColor(context, R.color.main_color);
    }

    public void setCurrentRatio(int currentRatio) {
        // Clamped to 0–100, so 130 becomes 100 and -5 becomes 0.
        this.currentRatio = Math.max(0, Math.min(100, currentRatio));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The path is rebuilt on every draw because the view's size can change between draws.
        circle.reset();
        circle.addCircle(size / 2, size / 2, size / 2, Path.Direction.CW);
        // save and restore keep the circular clip from affecting anything drawn after this view.
        canvas.save();
        canvas.clipPath(circle);
        paint.setColor(emptyColor);
        canvas.drawRect(0, 0, size, size, paint);
        paint.setColor(waterColor);
        // The water starts at size*(100-ratio)/100; for example, size 200 and ratio 30 put its top
        // at 140, so it covers y 140 to 200.
        canvas.drawRect(0, size * (100 - currentRatio) / 100f, size, size, paint);
        canvas.restore();
    }
}
