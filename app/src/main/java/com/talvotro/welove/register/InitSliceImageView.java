/*
 * Crossfades the welcome pictures as the pager scrolls. onPageScrolled stores the page and the
 * fraction scrolled, then asks for a redraw. onDraw then paints the current page's bitmap at alpha
 * 1 − offset and the next one over it at alpha offset.
 */
package com.talvotro.welove.register;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.talvotro.welove.views.SimpleViewPagerIndicator;

import java.util.List;

/** The welcome pages' pictures: shows the current page's bitmap and fades into the next one as the pager scrolls. */
public class InitSliceImageView extends View implements SimpleViewPagerIndicator.PageChangeListener {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect dst = new Rect();
    /**
     * Null until setTipBmps; onDraw paints nothing while it is null or empty.
     */
    private List<Bitmap> tipBmps;
    private int position;
    private float offset;

    public InitSliceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTipBmps(List<Bitmap> bitmaps) {
        tipBmps = bitmaps;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (tipBmps == null || tipBmps.isEmpty()) {
            return;
        }
        // At offset 0.25 the current bitmap draws at alpha 0.75 (191) and the next at 0.25 (63).
        drawBitmap(canvas, position, 1f - offset);
        // The last page has no next bitmap, and at offset 0 the second draw is skipped.
        if (offset > 0 && position + 1 < tipBmps.size()) {
            drawBitmap(canvas, position + 1, offset);
        }
    }

    private void drawBitmap(Canvas canvas, int index, float alpha) {
        // Clamped, so a position past the last bitmap still shows the last one.
        Bitmap bitmap = tipBmps.get(Math.min(index, tipBmps.size() - 1));
        // Fit inside the view, centred, keeping the bitmap's aspect ratio.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        // For a 1080×1920 view and a 540×540 bitmap, scale is min(2, 3.56) = 2. That gives
        // 1080×1080, placed from y = 420 to 1500.
        int w = (int) (bitmap.getWidth() * scale);
        int h = (int) (bitmap.getHeight() * scale);
        dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        paint.setAlpha((int) (alpha * 255));
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
