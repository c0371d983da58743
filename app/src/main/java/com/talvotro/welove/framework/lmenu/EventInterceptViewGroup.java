/*
 * A FrameLayout that never intercepts touch events in its own onInterceptTouchEvent, so each touch
 * is passed on to the child views under it rather than taken over by this group.
 */
package com.talvotro.welove.framework.lmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class EventInterceptViewGroup extends FrameLayout {

    public EventInterceptViewGroup(Context context) {
        super(context);
    }

    public EventInterceptViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventInterceptViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }
}
