/*
 * Shows an image and, while the in-progress flag is set, draws a translucent dark band over its
 * upper part and a percentage label in the middle. setProgress stores the value and asks for a
 * redraw from any thread through postInvalidate. setInProgress only sets the flag, so it takes
 * effect on the next draw. onDraw clears the flag by itself once it draws at 100.
 */
package com.talvotro.welove.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProcessImageView extends ImageView {
    private int paddingLeft = 0;
    private int paddingTop = 0;
    private Context context = null;
    private Paint paint;
    /**
     * Percent complete, from 0 to 100. It starts at 100, so the overlay stays hidden until a lower
     * value is set.
     */
    private int progress = 100;

    private boolean inProgress = false;

    public ProcessImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint();
    }

    /**
     * This constructor leaves the context field null.
     */
    public ProcessImageView(Context context) {
        super(context);
        paint = new Paint();
    }

    public ProcessImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(this.inProgress) {
            paint.setAntiAlias(true);              //消除锯齿
            paint.setStyle(Paint.Style.FILL);      //填充绘制
            paint.setColor(Color.parseColor("#70000000"));

            RectF rectF01 =new RectF();
            rectF01.left = 0;
            rectF01.top = 0;
            rectF01.right = getWidth();
            // This is the integer height × (100 − progress) / 100. For example, height 200 and
            // progress 30 give 200 − 60 = 140, so the dark band shrinks as progress rises.
            rectF01.bottom = getHeight() - getHeight()*progress/100;
            canvas.drawRoundRect(rectF01, 10, 10, paint);

            // The colour is fully transparent, so the lower rectangle leaves the image visible.
            paint.setColor(Color.parseColor("#00000000"));

            RectF rectF02 =new RectF();
            rectF02.left = 0;
            rectF02.top = getHeight() - getHeight()*progress/100;
            rectF02.right = getWidth();
            rectF02.bottom = getHeight();
            canvas.drawRoundRect(rectF02, 10, 10, paint);

            canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 255, Canvas.ALL_SAVE_FLAG);

            paint.setTextSize(30);
            paint.setColor(Color.parseColor("#FFFFFF"));
            paint.setStrokeWidth(2);

            Rect rect = new Rect();
            // The label is measured as "100%" so its left edge stays fixed whatever the digits
            // are. For example, "5%" starts where "100%" would.
            paint.getTextBounds("100%", 0, "100%".length(), rect);

            // getHeight()/2 is the baseline, so the text sits just above the vertical centre.
            canvas.drawText(progress+"%", getWidth()/2 - rect.width()/2, getHeight()/2, paint);

            // No invalidate happens here, so the finished overlay stays on screen until something
            // else triggers a redraw.
            if(progress == 100) {
                this.inProgress = false;
            }
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

}
