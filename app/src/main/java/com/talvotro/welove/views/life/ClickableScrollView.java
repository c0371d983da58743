/*
 * Lets child views receive taps while the scroll view takes over any drag. onInterceptTouchEvent
 * claims the gesture at the first MOVE. Before that it feeds DOWN and CANCEL to the scroll view's
 * own touch handling, so the scroll view knows where the gesture began. onTouchEvent then consumes
 * every later event.
 */
package com.talvotro.welove.views.life;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ClickableScrollView extends ScrollView{

    public ClickableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // This returns true only for MOVE. Once it does, the framework cancels the child's gesture
        // and sends the following events to onTouchEvent.
        boolean rt = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The child also receives this DOWN, but the scroll view records the starting
                // point so a later drag scrolls from there.
                super.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                rt=true;
                break;
            case MotionEvent.ACTION_CANCEL:
                super.onTouchEvent(ev);
                break;
            default:
                break;
        }
        return rt;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // It returns true even when super ignores the event, so this view keeps receiving the rest
        // of the gesture.
        super.onTouchEvent(ev);
        return true;
    }
}
