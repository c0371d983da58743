package com.mbridge.msdk.widget;

import android.os.SystemClock;
import android.view.View;

/** Stand-in for the Mintegral (mbridge) SDK's SafeClickListener: a click, but not two within 500 ms. */
public abstract class SafeClickListener implements View.OnClickListener {

    private long lastClick;

    @Override
    public void onClick(View view) {
        long now = SystemClock.uptimeMillis();
        if (lastClick == 0 || now - lastClick >= 500) {
            lastClick = now;
            onSafeClick(view);
        }
    }

    protected abstract void onSafeClick(View view);
}
