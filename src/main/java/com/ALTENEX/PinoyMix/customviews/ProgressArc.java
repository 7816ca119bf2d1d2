/*
 * Draws a single round-capped stroke whose thickness and bounds are worked out in onSizeChanged.
 * Each setter calls invalidate, so onDraw repaints with the new angle or progress.
 */
package com.ALTENEX.PinoyMix.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Buffering spinner: an arc covering progress percent of the circle, drawn from the start angle.
 */
public class ProgressArc extends View {

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mStartAngle;
    private int mProgress;

    public ProgressArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#ff8c00"));
    }

    public void setStartAngle(int startAngle) {
        mStartAngle = startAngle;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The stroke is a twentieth of the smaller side, so 200 px gives 10 px. The rect is inset
        // by a full stroke inside the padding so that the stroke's outer half and round caps are
        // not clipped.
        float stroke = Math.min(w, h) / 20f;
        mArcPaint.setStrokeWidth(stroke);
        mArcRect.set(getPaddingLeft() + stroke, getPaddingTop() + stroke,
                w - getPaddingRight() - stroke, h - getPaddingBottom() - stroke);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Progress is scaled to degrees: 25 gives 90 and 100 gives a full circle. Values are not
        // clamped, so anything outside 0 to 100 sweeps further.
        canvas.drawArc(mArcRect, mStartAngle, mProgress * 360f / 100f, false, mArcPaint);
    }
}
