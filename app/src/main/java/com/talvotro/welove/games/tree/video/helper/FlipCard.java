/*
 * Draws one half of a split-flap digit card. Text goes into an offscreen layer, placed so that
 * only the top or bottom half of the glyphs lands inside the view, and a line is erased across the
 * middle to show the split. setUpper picks the half and the background, flipped mirrors the upper
 * half, and fixed draws the whole text centred. The setters for text, size, line width and alpha
 * redraw the view, and setLayoutParamsRatio rescales size, text and line width against the screen
 * width.
 */
package com.talvotro.welove.games.tree.video.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.DensityUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class FlipCard extends View {

    private final static String TAG = FlipCard.class.getSimpleName();

    private Typeface typeface;

    private float textSize;
    private float baseTextSize;
    private float lineWidth;
    private boolean fixed;
    private boolean upper;

    private String txtStr = "01";

    private int alpha = 255;

    /**
     * Read in onDraw only when the card is not fixed and is upper; it has no setter, so callers
     * that change it must invalidate the view themselves.
     */
    public boolean flipped;

    public FlipCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs);
        init(context);
    }

    public FlipCard(Context context) {
        this(context, null);
    }

    public FlipCard(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FlipCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context) {

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlipCard);
        // The defaults are 30 px text and a 5 px line; baseTextSize keeps the starting text size,
        // while textSize may be scaled later.
        textSize = a.getDimensionPixelSize(0, 30);
        fixed = a.getBoolean(2, false);
        lineWidth = a.getDimensionPixelSize(3, 5);
        baseTextSize = textSize;
        a.recycle();

        // The font is loaded once here; onDraw derives a bold version from it on each draw.
        typeface = ResourcesCompat.getFont(context, R.font.fzsj);
    }

    public void setUpper(boolean upper) {
        this.upper = upper;
        if (this.upper) {
            setBackgroundResource(R.drawable.bg_upper);
        } else {
            setBackgroundResource(R.drawable.bg_down);
        }
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public String getTxtStr() {
        return txtStr;
    }

    public void setTxtStr(String txtStr) {
        this.txtStr = txtStr;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The layer lets the CLEAR line below erase only what this method draws, so the background
        // drawn outside the layer is left as it is.
        int count = canvas.saveLayer(new RectF(0, 0, width, height), null);
        Rect bounds = new Rect();
        Paint transparentPaint = new Paint();
        transparentPaint.setStrokeWidth(lineWidth);
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(R.color.timer_text_color));
        // bounds measures the current text, and every position below is based on it.
        textPaint.getTextBounds(txtStr, 0, txtStr.length(), bounds);
        textPaint.setAlpha(alpha);
        textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        if (fixed) {
            // Fixed mode centres the text: with a 100 px tall view and 40 px tall text, the
            // baseline sits at 70.
            canvas.drawText(txtStr, (getWidth() - bounds.width() * 1.0f) / 2, (getHeight() + bounds.height() * 1.0f) / 2, textPaint);
        } else {
            if (upper) {
                if (flipped) {
                    // The text is drawn with its baseline at h/2, so with h 40 the glyphs span -20
                    // to 20. The mirror about the centre then moves them to 80 to 120, so their
                    // bottom half shows upside down at the bottom edge.
                    canvas.scale(1, -1, width / 2, height / 2);
                    canvas.drawText(txtStr, (getWidth() - bounds.width() * 1.0f) / 2, bounds.height() / 2 * 1.0f, textPaint);
                } else {
                    canvas.scale(1, 1, width / 2, height / 2);
                    // The baseline is at height + h/2, so with height 100 and h 40 the glyphs span
                    // 80 to 120, and only their top half shows at the bottom edge.
                    canvas.drawText(txtStr, (getWidth() - bounds.width() * 1.0f) / 2, getHeight() + bounds.height() * 1.0f / 2, textPaint);
                }
            } else {
                // The lower card puts the baseline at h/2, so only the bottom half of the glyphs
                // shows at the top edge.
                canvas.drawText(txtStr, (getWidth() - bounds.width() * 1.0f) / 2, bounds.height() * 1.0f / 2, textPaint);
            }
        }
        // 用清除模式在中间画线，把卡片分成上下两半
        canvas.drawLine(0, getHeight() * 1.0f / 2, getWidth(), getHeight() * 1.0f / 2, transparentPaint);
        transparentPaint.setXfermode(null);
        // Composites the layer onto the canvas and drops the scale applied above.
        canvas.restoreToCount(count);
    }

    /**
     * Each value is multiplied by radio and divided by the screen width, starting from the current
     * values. So with a 1080 px screen and radio 540, a 200 px width becomes 100, and a second
     * call halves it again. Layout params must already be set.
     */
    public void setLayoutParamsRatio(float radio) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = (int) scaleByScreen(params.width * 1.0f, radio);
        params.height = (int) scaleByScreen(params.height * 1.0f, radio);
        setLayoutParams(params);
        setTextSize(scaleByScreen(textSize, radio));
        setLineWidth(scaleByScreen(lineWidth, radio));
    }

    private float scaleByScreen(float origin, float radio) {
        return origin * radio / DensityUtil.getScreenWidth();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        this.invalidate();
    }

    public float getTextSize() {
        return textSize;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        this.invalidate();
    }

    public void setTextAlpha(float alpha) {
        // Maps 0 to 1 onto 0 to 255: 0.5 gives 128, and 1.0 gives 256, which is clamped to 255.
        this.alpha = Math.max(0, Math.min(255, (int) Math.floor(alpha * 256.0)));
        this.invalidate();
    }

}
