package com.ALTENEX.PinoyMix.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Circular seek bar: a ring open at the bottom, filled clockwise from its lower left end in
 * proportion to progress / max. Dragging on the ring sets the progress.
 */
public class SeekArc extends View {

    /**
     * Canvas angles: 0 is three o'clock and they grow clockwise, so the ring runs from 120 (lower
     * left) over the top to 60 (lower right), leaving a 60 degree gap at the bottom.
     */
    private static final int START_ANGLE = 120;
    private static final int SWEEP_ANGLE = 300;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mMax = 100;
    private int mProgress;
    private OnSeekArcChangeListener mOnSeekArcChangeListener;

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setColor(Color.parseColor("#e1e1e5"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#ff8c00"));
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /**
     * Like SeekBar, the listener hears only of real changes, with fromUser telling a drag from a
     * call in code.
     */
    private void setProgress(int progress, boolean fromUser) {
        progress = Math.max(0, Math.min(progress, mMax));
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mOnSeekArcChangeListener != null) {
                mOnSeekArcChangeListener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        mOnSeekArcChangeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float stroke = Math.min(w, h) / 20f;
        mTrackPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeWidth(stroke);
        mArcRect.set(getPaddingLeft() + stroke, getPaddingTop() + stroke,
                w - getPaddingRight() - stroke, h - getPaddingBottom() - stroke);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * mProgress / (float) mMax, false, mProgressPaint);
    }

    /**
     * A drag starts only on the outer half of the radius, so touches in the middle are left to the
     * play button. The parent is kept from taking the drag, as the pager would turn it into a tab
     * swipe.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - mArcRect.centerX();
        float dy = event.getY() - mArcRect.centerY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.hypot(dx, dy) < mArcRect.width() / 4) {
                    return false;
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStartTrackingTouch(this);
                }
                seekTo(dx, dy);
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(dx, dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnSeekArcChangeListener != null) {
                    mOnSeekArcChangeListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Maps the touch angle onto the ring; a touch in the gap at the bottom keeps the progress, so
     * dragging past either end does not jump to the other.
     */
    private void seekTo(float dx, float dy) {
        double along = (Math.toDegrees(Math.atan2(dy, dx)) - START_ANGLE + 720) % 360;
        if (along <= SWEEP_ANGLE) {
            setProgress((int) Math.round(along / SWEEP_ANGLE * mMax), true);
        }
    }

    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }
}
