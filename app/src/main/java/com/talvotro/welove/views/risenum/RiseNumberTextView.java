/*
 * Animates a TextView from a start number to an end number. setEndValue(int) stores the target,
 * derives a start a little below it and switches to whole-number mode. start() then runs a
 * ValueAnimator whose updates write each intermediate value as text; the float path formats values
 * with "##0.00". The state field blocks a second start while a run is active, and the final update
 * resets it and fires the optional OnEndListener.
 */
package com.talvotro.welove.views.risenum;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import android.animation.ValueAnimator;

import java.text.DecimalFormat;

public class RiseNumberTextView extends TextView {

    /**
     * State: animation is not running
     */
    private static final int STATE_INITIALIZED = 0;
    /**
     * State: animation is running
     */
    private static final int STATE_RUNNING = 1;

    private DecimalFormat decimalFormat = new DecimalFormat("##0.00");

    /**
     * Set to RUNNING by start() and set back to INITIALIZED by the update listener once the
     * animated fraction reaches 1.
     */
    private int state = STATE_INITIALIZED;
    private long duration = 1500L;
    private float startValue;
    private float endValue;
    /**
     * 1 selects whole-number animation and any other value the float path; the default 2 stays
     * until setEndValue(int) sets 1.
     */
    private int mode = 2;

    private OnEndListener onEndListener = null;

    public interface OnEndListener {
        public void onEnd();
    }

    /**
     * Index i holds the largest value with i+1 digits; the last entry covers every int above
     * 999999999, so the digitCount loop stops inside the array.
     */
    static final int[] digitBounds = new int[] { 9, 99, 999, 9999, 99999, 999999, 9999999, 99999999, 999999999,
            Integer.MAX_VALUE };

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isAnimating() {
        return state == STATE_RUNNING;
    }

    private void startFloatAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(startValue, endValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated Float is parsed from its string and formatted with two decimals, so
                // 3.14159 shows as "3.14" and 0.5 as "0.50".
                RiseNumberTextView.this.setText(decimalFormat.format(Float.parseFloat(animation.getAnimatedValue().toString())));
                if (animation.getAnimatedFraction() >= 1) {
                    state = STATE_INITIALIZED;
                    if (onEndListener != null) {
                        onEndListener.onEnd();
                    }
                }
            }

        });
        animator.start();
    }

    private void startIntAnimation() {
        ValueAnimator animator = ValueAnimator.ofInt(new int[] { (int) startValue, (int) endValue });
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RiseNumberTextView.this.setText(animation.getAnimatedValue().toString());
                if (animation.getAnimatedFraction() >= 1) {
                    state = STATE_INITIALIZED;
                    if (onEndListener != null) {
                        onEndListener.onEnd();
                    }
                }
            }

        });
        animator.start();
    }

    /**
     * Returns the index of the first bound not below number, plus one: 12345 passes 9, 99, 999 and
     * 9999 and stops at 99999, giving 5. Zero and negative numbers give 1.
     */
    static int digitCount(int number) {
        int i = 0;
        for (i = 0; true; i++) {
            if (number <= digitBounds[i]) {
                return i + 1;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // decimalFormat is also created at declaration, so float mode works without inflation.
        decimalFormat = new DecimalFormat("##0.00");
    }

    /**
     * A call while an animation is running is ignored rather than restarting it.
     */
    public void start() {
        if (!isAnimating()) {
            this.state = STATE_RUNNING;
            if (mode == 1) {
                startIntAnimation();
            } else {
                startFloatAnimation();
            }
        }
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
        mode = 1;
        // Large targets start one power of ten below, with the exponent two less than the digit
        // count: 12345 has 5 digits, so it starts at 12345 - 10^3 = 11345. Targets up to 1000
        // start at half by integer division, so 7 starts at 3.
        if (endValue > 1000) {
            this.startValue = endValue - (float) Math.pow(10, digitCount(endValue) - 2);
        } else {
            this.startValue = endValue / 2;
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnEndListener(OnEndListener callback) {
        this.onEndListener = callback;
    }

}
