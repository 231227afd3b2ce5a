/*
 * Draws a full background ring and, over it, an arc that starts at the top and runs clockwise in
 * proportion to progressNum/maxNum. setProgressNum stores both values, copies the progress into
 * the optional TextView and invalidates the view so it redraws.
 */
package com.quamelor.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quamelor.battery.R;

/**
 * A ring filled to progressNum out of maxNum; an attached TextView shows the progress.
 */
public class CircleBarView extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float progressNum;
    private int maxNum = 100;
    private TextView textView;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (Paint p : new Paint[]{bgPaint, barPaint}) {
            p.setStyle(Paint.Style.STROKE);
            // A 12dp stroke converted to pixels; for example, density 2 gives 24px.
            p.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        bgPaint.setColor(ContextCompat.getColor(context, R.color.ring_bg));
        barPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
    }

    public void setProgressNum(float progressNum, int maxNum) {
        this.progressNum = progressNum;
        this.maxNum = maxNum;
        if (textView != null) {
            // Shows the raw float, so 45 appears as "45.0".
            textView.setText(String.valueOf(progressNum));
        }
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the ring inside the view; a 24px stroke gives an
        // inset of 12.
        float inset = bgPaint.getStrokeWidth() / 2;
        // The ring fits the shorter side and is anchored at the top-left corner.
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // For example, 45 of 100 gives 162°, 150 of 100 is capped at 360°, and a maxNum of 0 or
        // less draws no arc instead of dividing by zero.
        float sweep = maxNum <= 0 ? 0 : 360 * Math.min(1f, progressNum / maxNum);
        // In Canvas angles, 0° points to three o'clock and angles grow clockwise, so -90 starts
        // the arc at twelve o'clock.
        canvas.drawArc(oval, -90, sweep, false, barPaint);
    }
}
