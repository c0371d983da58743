package com.talvotro.welove.mvp.maincover;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cover's little hearts that roll with the phone's tilt: balls that gravity (applyGravity,
 * from the gravity sensor) pulls about and the view's edges stop. They move only while the cover
 * is shown to the user.
 */
public class CollisionView extends View {

    private static final int COUNT = 6;
    private static final float RADIUS_DP = 10f;
    private static final float DAMPING = 0.6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] x = new float[COUNT];
    private final float[] y = new float[COUNT];
    private final float[] vx = new float[COUNT];
    private final float[] vy = new float[COUNT];
    private final float radius;
    private boolean placed;
    private boolean userVisible;

    public CollisionView(Context context) {
        this(context, null);
    }

    public CollisionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
        paint.setColor(0xFFF74869);
    }

    /** Whether the cover is shown: only then do the balls move. */
    public void setUserVisible(boolean visible) {
        userVisible = visible;
    }

    /**
     * Gravity along the screen's x and y (m/s², as the sensor gives it; x points left to right in
     * the sensor's frame, so it pulls the other way on the screen).
     */
    public void applyGravity(float gx, float gy) {
        if (!userVisible || getWidth() == 0) {
            return;
        }
        placeIfNeeded();
        for (int i = 0; i < COUNT; i++) {
            vx[i] -= gx * 0.5f;
            vy[i] += gy * 0.5f;
            x[i] += vx[i];
            y[i] += vy[i];
            if (x[i] < radius) {
                x[i] = radius;
                vx[i] = -vx[i] * DAMPING;
            } else if (x[i] > getWidth() - radius) {
                x[i] = getWidth() - radius;
                vx[i] = -vx[i] * DAMPING;
            }
            if (y[i] < radius) {
                y[i] = radius;
                vy[i] = -vy[i] * DAMPING;
            } else if (y[i] > getHeight() - radius) {
                y[i] = getHeight() - radius;
                vy[i] = -vy[i] * DAMPING;
            }
        }
        invalidate();
    }

    private void placeIfNeeded() {
        if (placed) {
            return;
        }
        for (int i = 0; i < COUNT; i++) {
            x[i] = getWidth() * (i + 1f) / (COUNT + 1f);
            y[i] = getHeight() - radius;
        }
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!placed) {
            return;
        }
        for (int i = 0; i < COUNT; i++) {
            canvas.drawCircle(x[i], y[i], radius, paint);
        }
    }
}
