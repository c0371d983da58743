/*
 * Compound record button made of an inner and an outer ProgressImageView inflated from a layout.
 * startRecording and stopRecording flip the recording flag and run scale animations on both
 * images. They notify the OnRecordListener only when the outer animation ends without being
 * cancelled. Duration limits, from attributes or setters, go to the outer image, which draws the
 * progress ring fed by setProgress. Each image keeps at most one running animation, and starting a
 * new one cancels the previous one together with its pending callback.
 */
package com.talvotro.welove.videoediter.ui.camera.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;

public class RecordButtonView extends RelativeLayout {

    private final static String TAG = RecordButtonView.class.getSimpleName();

    private View contentView;

    private ProgressImageView innerButton;
    private ProgressImageView outerButton;

    /**
     * Defaults; the three-argument constructor replaces them with attribute values.
     */
    private int minDuration = 3 * 1000; //最小3秒
    private float maxDuration = 15 * 1000; //最大15秒

    private boolean recording = false;

    private OnRecordListener recordListener;
    private OnAnimStatusListener animStatusListener;

    private AnimatorSet outerAnimator;
    private AnimatorSet innerAnimator;

    public RecordButtonView(Context context) {
        this(context, null);
    }

    public RecordButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RecordButtonView);
        // Uses the same styleable indexes and fallbacks as ProgressImageView.
        minDuration = a.getInt(0, 3 * 1000);
        maxDuration = a.getInt(1, 15 * 1000);
        a.recycle();

        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RecordButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This constructor reads no attributes, so the field defaults stay in force.
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout here. Both ids must resolve to
        // ProgressImageView instances, or the assignments fail.
        contentView = View.inflate(context, R.layout.layout_record_button, this);
        innerButton = contentView.findViewById(R.id.iv_inner_button);
        outerButton = contentView.findViewById(R.id.iv_outer_button);
        // Only the outer image gets the limits, because only it is given progress to draw.
        outerButton.setMaxDurationMs(maxDuration);
        outerButton.setMinDurationMs(minDuration);
    }

    public void startRecording() {
        // Repeated calls do nothing. The flag flips at once, while onRecordStart waits for the
        // outer animation to finish.
        if (!recording) {
            recording = true;
            startRecordingAnim(true, () -> {
                if (recordListener != null){
                    recordListener.onRecordStart();
                }
            });
        }
    }

    public void stopRecording() {
        if (recording) {
            recording = false;
            stopRecordingAnim(false, () -> {
                if (recordListener != null){
                    recordListener.onRecordStop();
                }
            });
        }
    }

    private void startRecordingAnim(boolean recording, OnAnimStatusListener animStatusListener) {
        // Shows the ring and resets its progress. Over 300 ms the outer image then grows to 1.6x
        // and the inner one shrinks to 0.67x. Only the outer animation carries the callback.
        outerButton.setRecording(recording);
        animateScale(outerButton, animStatusListener, 300, 1.0f, 1.6f);
        animateScale(innerButton, null, 300, 1.0f, 0.67f);
    }

    private void stopRecordingAnim(boolean recording, OnAnimStatusListener animStatusListener) {
        outerButton.setRecording(recording);
        // With a single value the animator starts from the current scale. A stop during the start
        // animation therefore returns to 1.0 from wherever the scale is, over 100 ms.
        animateScale(outerButton, animStatusListener, 100, 1.0f);
        animateScale(innerButton, null, 100, 1.0f);
    }

    /**
     * 缩放动画
     */
    private void animateScale(View view, OnAnimStatusListener animStatusListener, int duration, float ... scale) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", scale);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", scale);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            // Per-set flag. cancel() is followed by onAnimationEnd, so without this flag a
            // superseded animation would still fire its listener.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!cancelled && animStatusListener != null){
                    animStatusListener.onAnimEnd();
                }
            }
        });
        // Views are matched by identity, and any view other than outerButton is tracked as the
        // inner one. If stop comes 100 ms into the 300 ms start animation, the start set is
        // cancelled here: onRecordStart never fires and only onRecordStop is reported.
        if (view == outerButton) {
            if (outerAnimator != null) {
                outerAnimator.cancel();
            }
            outerAnimator = animatorSet;
        } else {
            if (innerAnimator != null) {
                innerAnimator.cancel();
            }
            innerAnimator = animatorSet;
        }
        animatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Sets the flag only, with no animation or listener call, so it changes whether the next
     * startRecording or stopRecording acts.
     */
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Forwarded in milliseconds to the outer ring, which draws it only while its own recording
     * flag is set.
     */
    public void setProgress(int progress){
        outerButton.setProgress(progress);
    }

    public void setOnRecordListener(OnRecordListener recordListener){
        this.recordListener = recordListener;
    }

    public void setOnAnimStatusListener(OnAnimStatusListener animStatusListener) {
        this.animStatusListener = animStatusListener;
    }

    public void setMinDuration(int duration){
        this.minDuration = duration;
        if (outerButton != null) {
            outerButton.setMinDurationMs(duration);
        }
    }

    /**
     * Takes an int, but the stored and forwarded values are floats, so the ring's sweep division
     * stays floating point.
     */
    public void setMaxDuration(int duration){
        this.maxDuration = duration;
        if (outerButton != null){
            outerButton.setMaxDurationMs(duration);
        }
    }

    /**
     * Called after the scale animations end, not when the recording flag changes.
     */
    public interface OnRecordListener{
        void onRecordStart();
        void onRecordStop();
    }

    public interface OnAnimStatusListener{
        void onAnimEnd();
    }
}
