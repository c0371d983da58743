package com.talvotro.welove.views.chart.pie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A pie chart: one slice per entry, its angle in proportion to the entry's share of the total,
 * in the entry's colour, starting at the top and going clockwise. COLORS are the colours callers
 * give their slices in turn.
 */
public class PieChart extends View {

    /** Slice colours, in the order callers hand them out. */
    public static final int[] COLORS = {0xFFF74869, 0xFF4FA3E0, 0xFFF5B041, 0xFF58D68D, 0xFFA569BD, 0xFF5D6D7E};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final List<PieChartEntry> entries = new ArrayList<>();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public static int[] getCOLORS() {
        return COLORS;
    }

    /** Shows these entries (a copy is kept) and redraws. */
    public void setData(List<PieChartEntry> data) {
        entries.clear();
        if (data != null) {
            entries.addAll(data);
        }
        invalidate();
    }

    public List<PieChartEntry> getData() {
        return new ArrayList<>(entries);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = 0;
        for (PieChartEntry entry : entries) {
            total += Math.max(0, entry.getValue());
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        bounds.set(left, top, left + size, top + size);
        float start = -90f;
        for (PieChartEntry entry : entries) {
            float sweep = 360f * Math.max(0, entry.getValue()) / total;
            paint.setColor(entry.getColor());
            canvas.drawArc(bounds, start, sweep, true, paint);
            start += sweep;
        }
    }
}
