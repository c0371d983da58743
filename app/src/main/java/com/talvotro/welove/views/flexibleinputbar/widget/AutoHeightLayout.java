package com.talvotro.welove.views.flexibleinputbar.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.talvotro.welove.tools.DensityUtil;

/**
 * Base of the input bars: a layout that watches the window's visible frame to learn when the
 * soft keyboard opens or closes and how tall it is, so the bar's panels can take the keyboard's
 * height. It also reports when the height its parent gives it grows (the keyboard closed while
 * no panel was open).
 */
public abstract class AutoHeightLayout extends RelativeLayout {

    /** Hears the parent's height grow to a new maximum. */
    public interface OnMaxParentHeightChangeListener {
        void onMaxParentHeightChange(int height);
    }

    /** The keyboard height last seen; a guess until the keyboard has opened once. */
    public int mSoftKeyboardHeight;
    protected int mMaxParentHeight;
    protected boolean mIsSoftKeyboardPop;
    private int mScreenHeight;
    private OnMaxParentHeightChangeListener maxParentHeightChangeListener;

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSoftKeyboardHeight = DensityUtil.dip2px(260f);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                checkSoftKeyboard();
            }
        });
    }

    private void checkSoftKeyboard() {
        View root = getRootView();
        Rect r = new Rect();
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        } else {
            root.getWindowVisibleDisplayFrame(r);
        }
        if (mScreenHeight == 0) {
            mScreenHeight = root.getHeight();
        }
        if (mScreenHeight == 0 || r.bottom == 0) {
            return;
        }
        int heightDiff = mScreenHeight - r.bottom;
        boolean pop = heightDiff > mScreenHeight / 4;
        if (pop) {
            if (!mIsSoftKeyboardPop || heightDiff != mSoftKeyboardHeight) {
                mIsSoftKeyboardPop = true;
                if (heightDiff != mSoftKeyboardHeight) {
                    mSoftKeyboardHeight = heightDiff;
                    onSoftKeyboardHeightChanged(heightDiff);
                }
                OnSoftPop(heightDiff);
            }
        } else if (mIsSoftKeyboardPop) {
            mIsSoftKeyboardPop = false;
            onSoftKeyboardClosed();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > mMaxParentHeight && oldh != 0) {
            mMaxParentHeight = h;
            if (maxParentHeightChangeListener != null) {
                maxParentHeightChangeListener.onMaxParentHeightChange(h);
            }
        } else if (mMaxParentHeight == 0) {
            mMaxParentHeight = h;
        }
    }

    public void setOnMaxParentHeightChangeListener(OnMaxParentHeightChangeListener listener) {
        this.maxParentHeightChangeListener = listener;
    }

    public boolean isSoftKeyboardPop() {
        return mIsSoftKeyboardPop;
    }

    /** The keyboard's height became known or changed. */
    public abstract void onSoftKeyboardHeightChanged(int height);

    /** The soft keyboard opened with the given height. */
    public abstract void OnSoftPop(int height);

    /** The soft keyboard closed. */
    protected void onSoftKeyboardClosed() {
    }
}
