/*
 * An image button that switches between a play and a pause image, with a rotation as it switches.
 * A click calls toggle, which goes through setIsPlaying: the state is stored, the change listener
 * is told, and updatePlayPauseButton either swaps the image at once or starts a rotation that
 * swaps it when the rotation ends. Size, padding, images, animation flags and rotation start from
 * the defaults, are then overwritten by XML attributes, and can later be changed by the setters.
 * The view always measures as a square of the set size.
 */
package com.ALTENEX.PinoyMix.customviews;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.utils.BasicUtils;

public class PlayPauseButton extends AppCompatImageView {

    private static final int PAUSE_BUTTON_IMAGE = R.drawable.ic_orange_pause_btn;
    private static final int PLAY_BUTTON_IMAGE = R.drawable.ic_orange_play_btn;
    private static final int DEFAULT_ROTATION_ANGLE = 180;
    private static final int DEFAULT_ROTATION_DURATION = 360;
    /**
     * Starting state is not playing, so the play image is shown first.
     */
    private static final boolean IS_PLAYING = false;
    private static final int DEFAULT_BUTTON_SIZE = 48;
    private static final int DEFAULT_PADDING = 12;
    private static final boolean DEFAULT_ANIMATE_PAUSE = true;
    private static final boolean DEFAULT_ANIMATE_PLAY = true;
    /**
     * One interpolator is shared by every button and every rotation.
     */
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();

    private int mButtonSize;
    private int mPadding;
    private OnChangeListener mOnChangeListener;
    private OnAnimationEndListener mOnAnimationEndListener;
    private boolean mIsPlaying;
    private int mPauseImageResource;
    private int mPlayImageResource;
    private boolean mAnimatePause;
    private boolean mAnimatePlay;
    private int mRotationDuration;
    private int mRotationAngle;
    /**
     * True while setIsPlaying notifies and updates, which guards against re-entry from the change
     * listener.
     */
    private boolean mBroadcasting;

    public PlayPauseButton(Context context) {
        super(context);
        init(context, null);
    }

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PlayPauseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener listener) {
        mOnAnimationEndListener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        // The defaults are converted from dp here, and XML attributes may overwrite them
        // afterwards.
        mButtonSize = BasicUtils.dpToPx(DEFAULT_BUTTON_SIZE, getResources());
        mPadding = BasicUtils.dpToPx(DEFAULT_PADDING, getResources());
        mIsPlaying = IS_PLAYING;
        mAnimatePause = DEFAULT_ANIMATE_PAUSE;
        mAnimatePlay = DEFAULT_ANIMATE_PLAY;
        mPauseImageResource = PAUSE_BUTTON_IMAGE;
        mPlayImageResource = PLAY_BUTTON_IMAGE;
        mRotationDuration = DEFAULT_ROTATION_DURATION;
        mRotationAngle = DEFAULT_ROTATION_ANGLE;
        // In the layout editor no attributes are read and no click handler is set, so the preview
        // shows the default play image and padding.
        if (!isInEditMode()) {
            if (attrs != null) {
                initAttributes(context, attrs);
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle();
                }
            });
        }
        if (mIsPlaying) {
            setImageResource(mPauseImageResource);
        } else {
            setImageResource(mPlayImageResource);
        }
        // Uses the four-argument View method, applying the same pixel padding to every side.
        setPadding(mPadding, mPadding, mPadding, mPadding);
    }

    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attr = getTypedArray(context, attributeSet, R.styleable.PlayPauseButton);
        if (attr != null) {
            try {
                // ppb_playing is never read here.
                mButtonSize = BasicUtils.dpToPx(attr.getInt(R.styleable.PlayPauseButton_ppb_size, DEFAULT_BUTTON_SIZE), getResources());
                mAnimatePause = attr.getBoolean(R.styleable.PlayPauseButton_ppb_animatePause, mAnimatePause);
                mAnimatePlay = attr.getBoolean(R.styleable.PlayPauseButton_ppb_animatePlay, mAnimatePlay);
                mPadding = BasicUtils.dpToPx(attr.getInt(R.styleable.PlayPauseButton_ppb_padding, DEFAULT_PADDING), getResources());
                // Custom images are taken only as a pair. If only ppb_pauseImage is given, both
                // default images stay.
                if (attr.getResourceId(R.styleable.PlayPauseButton_ppb_pauseImage, 0) != 0
                        && attr.getResourceId(R.styleable.PlayPauseButton_ppb_playImage, 0) != 0) {
                    mPauseImageResource = attr.getResourceId(R.styleable.PlayPauseButton_ppb_pauseImage, PAUSE_BUTTON_IMAGE);
                    mPlayImageResource = attr.getResourceId(R.styleable.PlayPauseButton_ppb_playImage, PLAY_BUTTON_IMAGE);
                }
                mRotationDuration = attr.getInt(R.styleable.PlayPauseButton_ppb_rotationDuration, mRotationDuration);
                mRotationAngle = attr.getInt(R.styleable.PlayPauseButton_ppb_rotationAngle, mRotationAngle);
            } finally {
                // Recycled in finally, so the TypedArray is released even if reading an attribute
                // throws.
                attr.recycle();
            }
        }
    }

    private TypedArray getTypedArray(Context context, AttributeSet attributeSet, int[] attr) {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0);
    }

    /**
     * Shows the image for the current state without animating and without notifying anyone.
     */
    private void setResources() {
        if (mIsPlaying) {
            setImageResource(mPauseImageResource);
        } else {
            setImageResource(mPlayImageResource);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure specs are ignored, and width and height are both forced to
        // mButtonSize. A size set through setSize is used at the next measure pass.
        setMeasuredDimension(mButtonSize, mButtonSize);
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        // Setting the current value again does nothing: there is no listener call and no
        // animation.
        if (mIsPlaying != isPlaying) {
            mIsPlaying = isPlaying;
            // If the change listener calls setIsPlaying while a change is being applied, the
            // nested call only stores its value and does not notify or animate.
            if (!mBroadcasting) {
                mBroadcasting = true;
                if (mOnChangeListener != null) {
                    mOnChangeListener.onChanged(this, isPlaying);
                }
                updatePlayPauseButton(isPlaying);
                mBroadcasting = false;
            }
        }
    }

    /**
     * The animated flag replaces only the flag for the target state, and only for this call. Going
     * to playing uses mAnimatePause, and going to stopped uses mAnimatePlay. The saved value is
     * restored afterwards.
     */
    public void setIsPlaying(boolean isPlaying, boolean animated) {
        boolean oldAnimatePause;
        boolean oldAnimatePlay;
        if (isPlaying) {
            oldAnimatePause = mAnimatePause;
            mAnimatePause = animated;
            setIsPlaying(isPlaying);
            mAnimatePause = oldAnimatePause;
        } else {
            oldAnimatePlay = mAnimatePlay;
            mAnimatePlay = animated;
            setIsPlaying(isPlaying);
            mAnimatePlay = oldAnimatePlay;
        }
    }

    public void toggle() {
        setIsPlaying(!mIsPlaying);
    }

    /**
     * Uses the same temporary override as setIsPlaying(boolean, boolean), chosen from the current
     * state. When not playing, the toggle starts playback, so mAnimatePause is the flag replaced.
     */
    public void toggle(boolean animated) {
        boolean orig;
        if (!mIsPlaying) {
            orig = mAnimatePause;
            mAnimatePause = animated;
            setIsPlaying(!mIsPlaying);
            mAnimatePause = orig;
        } else {
            orig = mAnimatePlay;
            mAnimatePlay = animated;
            setIsPlaying(!mIsPlaying);
            mAnimatePlay = orig;
        }
    }

    /**
     * Playing shows the pause image and stopped shows the play image. Without animation, the image
     * is set through super and the end listener is called at once with the new state. With
     * animation, the image changes only when the rotation ends.
     */
    private void updatePlayPauseButton(boolean isPlaying) {
        if (isPlaying) {
            if (mAnimatePause) {
                animateButton(isPlaying);
            } else {
                super.setImageResource(mPauseImageResource);
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(this, mIsPlaying);
                }
            }
        } else {
            if (mAnimatePlay) {
                animateButton(isPlaying);
            } else {
                super.setImageResource(mPlayImageResource);
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(this, mIsPlaying);
                }
            }
        }
    }

    /**
     * Rotation is by the set angle (180 degrees by default) over the set duration (360 ms by
     * default) with acceleration. Starting play rotates 0 to the angle, and stopping rotates back
     * from minus the angle to 0.
     */
    private void animateButton(boolean isPlaying) {
        int startAngle;
        int endAngle;
        // Branches on mIsPlaying, which setIsPlaying has already updated, rather than on the
        // argument.
        if (mIsPlaying) {
            startAngle = 0;
            endAngle = mRotationAngle;
        } else {
            startAngle = -mRotationAngle;
            endAngle = 0;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(this, "rotation", startAngle, endAngle);
        rotationAnim.setDuration(mRotationDuration);
        rotationAnim.setInterpolator(ACCELERATE_INTERPOLATOR);
        rotationAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The state is read when the rotation ends, so if the state changed during the
                // rotation, the image shown is the latest state.
                if (mIsPlaying) {
                    setImageResource(mPauseImageResource);
                } else {
                    setImageResource(mPlayImageResource);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(rotationAnim);
        animatorSet.start();
    }

    /**
     * The value is given in dp and stored in pixels.
     */
    public void setSize(int size) {
        mButtonSize = BasicUtils.dpToPx(size, getResources());
    }

    /**
     * Applies at once through the four-argument setPadding, after converting from dp.
     */
    public void setPadding(int padding) {
        mPadding = BasicUtils.dpToPx(padding, getResources());
        setPadding(mPadding, mPadding, mPadding, mPadding);
    }

    public void setAnimatePause(boolean animation) {
        mAnimatePause = animation;
    }

    public void setAnimatePlay(boolean animation) {
        mAnimatePlay = animation;
    }


    /**
     * The image setters only store the resource. The shown image changes at the next state change
     * or at the end of a rotation.
     */
    public void setPauseResource(int pauseImageResource) {
        mPauseImageResource = pauseImageResource;
    }

    public void setPlayResource(int playImageResource) {
        mPlayImageResource = playImageResource;
    }


    /**
     * The duration and angle are read each time a rotation starts, so a change affects the next
     * switch, not one already in progress.
     */
    public void setRotationDuration(int rotationDuration) {
        mRotationDuration = rotationDuration;
    }

    public void setRotationAngle(int rotationAngle) {
        mRotationAngle = rotationAngle;
    }

    private interface OnChangeListener {
        void onChanged(PlayPauseButton view, boolean playing);
    }

    private interface OnAnimationEndListener {
        void onAnimationEnd(PlayPauseButton view, boolean playing);
    }

}
