package com.jd.ad.sdk.adapter.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.Locale;

/**
 * 矩形跳过按钮。
 */
public class JadRectangleSkipView extends TextView {
    /**
     * Seconds shown next; the task prints it, then decrements, so a start value of 5 shows 5, 4,
     * 3, 2, 1, 0 before finishing.
     */
    public int countdown;
    public SkipListener listener;

    /**
     * A runnable that runs the countdown timer.
     */
    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            setText(String.format(Locale.getDefault(), "跳过 %d", countdown));
            // Finish fires once the count drops below zero, i.e. one tick after "跳过 0" is shown;
            // rescheduling stops there.
            countdown--;
            if (countdown < 0) {
                if (listener != null) {
                    listener.onCountdownFinished(JadRectangleSkipView.this);
                }
            } else {
                // Re-posts itself every second on this view's handler; nothing here removes it, so
                // calling startCountdown twice runs two chains at double speed.
                postDelayed(countdownTask, 1000);
            }
        }
    };

    /**
     * 跳过按钮的点击监听。
     */
    public interface SkipListener {
        /**
         * Called when the countdown has finished.
         */
        void onCountdownFinished(View v);

        /**
         * 跳过按钮点击回调。
         */
        void onSkipClick(View v);
    }

    public JadRectangleSkipView(Context context) {
        super(context);
    }

    public JadRectangleSkipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JadRectangleSkipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public JadRectangleSkipView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Starts the countdown.
     */
    public void startCountdown() {
        // Falls back to 5 seconds when the count is outside [1, 30].
        if (this.countdown < 1 || this.countdown > 30) {
            this.countdown = 5;
        }
        // Posted rather than run directly so the first text update happens on the UI thread.
        post(countdownTask);

    }

    /**
     * Sets up a 5-second countdown with the given listener.
     */
    public void setTotalCount(SkipListener listener) {
        this.configure(5, listener);
    }

    /**
     * Sets the countdown seconds and the listener, and forwards clicks to the listener.
     */
    public void configure(int countdownSeconds, SkipListener listener) {
        this.countdown = countdownSeconds;
        this.listener = listener;

        // Replaces any earlier click listener; the listener field is read at click time, so a
        // later configure call takes effect.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JadRectangleSkipView.this.listener != null) {
                    JadRectangleSkipView.this.listener.onSkipClick(v);
                }
            }
        });

    }
}
