/*
 * Animates a fixed set of eight hearts with one endlessly repeating ValueAnimator. The animator
 * writes a shared phase from 0 to 1 and asks for a redraw. Each heart adds its own offset to that
 * phase, so the hearts sit at evenly spaced points of the same trip. onDraw turns each heart's
 * progress into a position, an opacity and a size. The animator runs only while the view is
 * attached to a window.
 */
package com.talvotro.welove.anim.heart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

/**
 * Hearts that rise from a point and fade while the user holds the record button: each heart
 * starts at (x, y), drifts sideways as it rises and is gone after its trip; new ones keep coming
 * until the view is removed.
 */
public class FlyingHeartView extends View {

    private static final int HEARTS = 8;
    private static final long TRIP = 2400L;

    private final float startX;
    private final float startY;
    private final float[] drift = new float[HEARTS];
    private final float[] offset = new float[HEARTS];
    private final int[] colors = new int[HEARTS];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private float phase;

    public FlyingHeartView(Context context, int x, int y) {
        super(context);
        this.startX = x;
        this.startY = y;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Random random = new Random();
        for (int i = 0; i < HEARTS; i++) {
            // Horizontal distance reached at the end of the trip, in the range -100 to 100 pixels,
            // so hearts spread to both sides.
            drift[i] = (random.nextFloat() - 0.5f) * 200f;
            // Offsets are 0, 0.125, … 0.875, which staggers the hearts by an eighth of a trip
            // each.
            offset[i] = (float) i / HEARTS;
            colors[i] = Color.rgb(240, 60 + random.nextInt(120), 120 + random.nextInt(100));
        }
        animator.setDuration(TRIP);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // Each frame stores the animated value as the phase that onDraw reads, then requests a
        // redraw.
        animator.addUpdateListener(a -> {
            phase = (Float) a.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = 24f * getResources().getDisplayMetrics().density;
        for (int i = 0; i < HEARTS; i++) {
            // Progress wraps around, so a heart that reaches the top restarts at the bottom. For
            // example, phase 0.9 with offset 0.25 gives t = 0.15.
            float t = (phase + offset[i]) % 1f;
            float x = startX + drift[i] * t;
            // A heart rises 80% of the start height over its trip. With startY 1000 and t 0.5, y
            // is 600.
            float y = startY - t * startY * 0.8f;
            paint.setColor(colors[i]);
            // Fully opaque at the start and fully transparent at the end.
            paint.setAlpha((int) (255 * (1f - t)));
            // The heart grows from 60% to 100% of 24 dp as it rises.
            drawHeart(canvas, x, y, size * (0.6f + 0.4f * t));
        }
    }

    private void drawHeart(Canvas canvas, float cx, float cy, float size) {
        // The path runs from the bottom tip at cy + h through two cubic lobes that meet at the top
        // dip, cy - h/3.
        float h = size / 2f;
        heart.reset();
        heart.moveTo(cx, cy + h);
        heart.cubicTo(cx - size, cy, cx - h, cy - h, cx, cy - h / 3f);
        heart.cubicTo(cx + h, cy - h, cx + size, cy, cx, cy + h);
        canvas.drawPath(heart, paint);
    }
}
