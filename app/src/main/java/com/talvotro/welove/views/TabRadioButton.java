package com.talvotro.welove.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

/**
 * A button of the tab bar: the tab's title over a background (and optionally above an icon) that
 * change when the tab is the checked one, and a notice badge near its top right corner: the
 * notification icon with a count or text on it, and a small dot. The badge's place is set by its
 * offsets from the top and from the right edge.
 */
public class TabRadioButton extends RadioButton {

    private Drawable iconDrawable;
    private String badgeText;
    private boolean badgeVisible;
    private boolean dotVisible;
    private int badgeTop;
    private int badgeRight;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TabRadioButton(Context context) {
        super(context);
        init();
    }

    public TabRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);
        badgeTop = dp(4);
        badgeRight = dp(4);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                getResources().getDisplayMetrics()));
        dotPaint.setColor(Color.RED);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The title's colour while the tab is not checked, and while it is. */
    public void setTextColors(int normalColor, int checkedColor) {
        setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}},
                new int[]{checkedColor, normalColor}));
    }

    /**
     * The icon above the title and the button's background, each for the unchecked and the
     * checked tab (a null icon: none), and whether this tab is the checked one.
     */
    public void setDrawables(Drawable iconNormal, Drawable iconChecked, Drawable bgNormal, Drawable bgChecked,
                             boolean checked) {
        Drawable icon = null;
        if (iconNormal != null || iconChecked != null) {
            icon = selector(iconNormal, iconChecked);
        }
        setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        setBackgroundDrawable(selector(bgNormal, bgChecked));
        setChecked(checked);
    }

    private static Drawable selector(Drawable normal, Drawable checked) {
        StateListDrawable selector = new StateListDrawable();
        if (checked != null) {
            selector.addState(new int[]{android.R.attr.state_checked}, checked);
        }
        if (normal != null) {
            selector.addState(new int[]{}, normal);
        }
        return selector;
    }

    /** The picture of the badge (the notification icon); the badge's text is drawn on it. */
    public void setIconDrawable(Drawable drawable) {
        this.iconDrawable = drawable;
        invalidate();
    }

    /** Where the badge sits: its top below the button's top, its right edge left of the button's right edge (px). */
    public void setBadgeOffset(int top, int right) {
        this.badgeTop = top;
        this.badgeRight = right;
        invalidate();
    }

    /** Shows the count on the badge; 0 or less hides the badge. */
    public void setBadgeCount(int count) {
        if (count > 0) {
            badgeText = String.valueOf(count);
            badgeVisible = true;
        } else {
            badgeText = null;
            badgeVisible = false;
        }
        invalidate();
    }

    /** The text on the badge (e.g. a count, "9+"). */
    public void setBadgeText(String text) {
        this.badgeText = text;
        invalidate();
    }

    /** Shows (View.VISIBLE) or hides the badge. */
    public void setBadgeVisibility(int visibility) {
        this.badgeVisible = visibility == View.VISIBLE;
        invalidate();
    }

    /** Shows (View.VISIBLE) or hides the small dot beside the badge. */
    public void setDotVisibility(int visibility) {
        this.dotVisible = visibility == View.VISIBLE;
        invalidate();
    }

    public boolean isBadgeVisible() {
        return badgeVisible;
    }

    public boolean isDotVisible() {
        return dotVisible;
    }

    public String getBadgeText() {
        return badgeText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int right = getWidth() - badgeRight;
        if (badgeVisible) {
            int width = iconDrawable != null && iconDrawable.getIntrinsicWidth() > 0 ? iconDrawable.getIntrinsicWidth() : dp(16);
            int height = iconDrawable != null && iconDrawable.getIntrinsicHeight() > 0 ? iconDrawable.getIntrinsicHeight() : dp(16);
            if (iconDrawable != null) {
                iconDrawable.setBounds(right - width, badgeTop, right, badgeTop + height);
                iconDrawable.draw(canvas);
            } else {
                canvas.drawCircle(right - width / 2f, badgeTop + height / 2f, width / 2f, dotPaint);
            }
            if (badgeText != null && badgeText.length() > 0) {
                float baseline = badgeTop + height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(badgeText, right - width / 2f, baseline, textPaint);
            }
        }
        if (dotVisible) {
            float radius = dp(3);
            canvas.drawCircle(right + radius, badgeTop + radius, radius, dotPaint);
        }
    }
}
