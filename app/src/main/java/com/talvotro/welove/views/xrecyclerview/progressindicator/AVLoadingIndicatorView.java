/*
 * Draws a 270-degree arc whose start angle a ValueAnimator turns from 0 to 360 once a second, over
 * and over, redrawing the view on each update. The animator runs only while the view is shown and
 * attached: show, attaching and becoming visible start it, while hide, detaching and being hidden
 * stop it. Because start returns early while an animator is running, these calls can overlap
 * without stacking animators.
 */
package com.talvotro.welove.views.xrecyclerview.progressindicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading indicator: an arc that turns while the view is shown. show()/hide() turn it on and
 * off with its visibility.
 */
public class AVLoadingIndicatorView extends View {

    private static final int DEFAULT_COLOR = 0xFFF74869;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Null whenever the spinner is stopped; stop drops the animator, so the next start builds a
     * new one.
     */
    private ValueAnimator animator;
    /**
     * Start angle of the arc in degrees (0 to 360); written by the animator and read by onDraw.
     */
    private float angle;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(DEFAULT_COLOR);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Shows the indicator and starts turning. */
    public void show() {
        setVisibility(VISIBLE);
        start();
    }

    /** Stops and hides the indicator. */
    public void hide() {
        stop();
        setVisibility(GONE);
    }

    private void start() {
        // Keeps a second call, such as show on a view that is already visible, from starting
        // another animator.
        if (animator != null && animator.isStarted()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With the linear interpolator the angle grows evenly, e.g. 250 ms into a turn it
                // is 90 degrees.
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching stopped the animator, so a view that is still visible resumes turning when it
        // is attached again.
        if (getVisibility() == VISIBLE) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires when an ancestor's visibility changes, so the view's own
        // visibility and its attachment are checked too; otherwise a hidden indicator would spin
        // when its parent appears.
        if (visibility == VISIBLE && isAttachedToWindow() && getVisibility() == VISIBLE) {
            start();
        } else {
            stop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side but at least 2 px: 48x48 gives 4.8, while
        // 10x10 gives 1, raised to 2.
        float stroke = Math.max(2f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        // The arc's box is inset by the stroke width, so the thick, round-capped line stays inside
        // the view.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(bounds, angle, 270f, false, paint);
    }
}
