/*
 * Draws two sleep rings from values the screen sets. The setters only store sex, avatar and sleep
 * share; onDraw splits the width into halves and calls drawRing once per side with that side's
 * values. setViewSize pins the measured size when both of its values are positive; otherwise
 * measuring falls back to View's default. All drawing reuses three Paint objects and one RectF set
 * up once, and rect is reset for each ring in turn.
 */
package com.talvotro.welove.alarm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talvotro.welove.tools.DensityUtil;

/**
 * The sleep circle of RecordActivity: two rings side by side, the user's on the left (orange)
 * and the partner's on the right (blue). Each ring fills clockwise from the top by its sleep
 * share of 12 hours (capped at a full ring), with the side's avatar in its middle; until an avatar
 * is set the ring's middle is a disc in the side's gender colour.
 */
public class RecordCircleViewV2 extends View {

    private static final int MY_COLOR = Color.parseColor("#f5a470");
    private static final int PEER_COLOR = Color.parseColor("#7ec2f7");
    private static final int MALE_COLOR = Color.parseColor("#7ec2f7");
    private static final int FEMALE_COLOR = Color.parseColor("#f59ab4");

    /**
     * Grey track under the whole ring, a stroke of dip2px(6) set in the constructor.
     */
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Coloured progress arc with round caps; its colour is set per ring just before drawing.
     */
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fill for the gender disc shown when a side has no avatar.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    /**
     * Stays 0 until setViewSize, so onMeasure uses the layout's own measure until both sizes are
     * set.
     */
    private int viewWidth;
    private int viewHeight;
    private boolean myMale;
    private boolean peerMale;
    private Bitmap myBitmap;
    private Bitmap peerBitmap;
    private float mySleepPercent;
    private float peerSleepPercent;

    public RecordCircleViewV2(Context context) {
        this(context, null);
    }

    public RecordCircleViewV2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordCircleViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#33ffffff"));
        trackPaint.setStrokeWidth(DensityUtil.dip2px(6));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(DensityUtil.dip2px(6));
    }

    /** The size the view takes (pixels). */
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        requestLayout();
    }

    public void setMySex(boolean male) {
        myMale = male;
        invalidate();
    }

    public void setPeerSex(boolean male) {
        peerMale = male;
        invalidate();
    }

    public void setMyBitmap(Bitmap bitmap) {
        myBitmap = bitmap;
        invalidate();
    }

    public void setPeerBitmap(Bitmap bitmap) {
        peerBitmap = bitmap;
        invalidate();
    }

    /** The user's sleep as a share of 12 hours (1 = a full ring). */
    public void setMySleepPercent(float percent) {
        // Only stores the share, with no invalidate, so it appears at the next draw of the view.
        mySleepPercent = percent;
    }

    public void setPeerSleepPercent(float percent) {
        peerSleepPercent = percent;
    }

    public float getMySleepPercent() {
        return mySleepPercent;
    }

    public float getPeerSleepPercent() {
        return peerSleepPercent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed size from setViewSize wins over the parent's measure specs, but only when both
        // values are positive.
        if (viewWidth > 0 && viewHeight > 0) {
            setMeasuredDimension(viewWidth, viewHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Each ring gets a quarter of the width as its half-space, so w/4 bounds the radius and
        // the two rings can't overlap. For example, w=800 and h=300 give min(200,150)=150, minus
        // the dip2px(12) margin.
        float radius = Math.min(w / 4f, h / 2f) - DensityUtil.dip2px(12);
        // On a view too small for the margin, nothing is drawn at all, not even the tracks.
        if (radius <= 0) {
            return;
        }
        drawRing(canvas, w / 4f, h / 2f, radius, mySleepPercent, MY_COLOR, myBitmap, myMale);
        drawRing(canvas, w * 3 / 4f, h / 2f, radius, peerSleepPercent, PEER_COLOR, peerBitmap, peerMale);
    }

    private void drawRing(Canvas canvas, float cx, float cy, float radius, float percent, int color, Bitmap avatar, boolean male) {
        rect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(rect, trackPaint);
        // The share is clamped to 0..1 before scaling: 0.5 sweeps 180 degrees, 1.3 gives a full
        // 360, and a negative value gives 0 and no arc.
        float sweep = 360f * Math.max(0f, Math.min(1f, percent));
        if (sweep > 0) {
            arcPaint.setColor(color);
            // A start angle of -90 degrees is the top of the oval, and a positive sweep runs
            // clockwise.
            canvas.drawArc(rect, -90f, sweep, false, arcPaint);
        }
        if (avatar != null) {
            // The avatar is drawn centred at its own pixel size, neither scaled nor clipped to the
            // ring.
            canvas.drawBitmap(avatar, cx - avatar.getWidth() / 2f, cy - avatar.getHeight() / 2f, null);
        } else {
            fillPaint.setColor(male ? MALE_COLOR : FEMALE_COLOR);
            // The fallback disc has a fixed dip2px(25) radius, whatever the ring's radius is.
            canvas.drawCircle(cx, cy, DensityUtil.dip2px(25), fillPaint);
        }
    }
}
