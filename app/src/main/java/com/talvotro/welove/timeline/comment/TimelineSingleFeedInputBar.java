/*
 * Keeps a timeline ListView pinned to its newest rows while this input bar is open. When the bar
 * shows, it polls the attached list until the list's height drops. It then makes the list stack
 * from the bottom with always-scroll transcript mode. Hiding the bar cancels any pending poll,
 * restores top stacking and turns transcript mode off. Both hooks leave the list alone until
 * setTimeLineListView has been called.
 */
package com.talvotro.welove.timeline.comment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.talvotro.welove.timeline.input.TimelineReplayInputBar;

@Deprecated
public class TimelineSingleFeedInputBar extends TimelineReplayInputBar {

    private ListView listView;

    /**
     * Held so that onInputBarHidden can cancel a poll that has not yet anchored the list.
     */
    private Runnable pendingAnchor;

    public TimelineSingleFeedInputBar(Context context) {
        super(context);
    }

    public TimelineSingleFeedInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimelineSingleFeedInputBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTimeLineListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    public void onInputBarShown(int mode) {
        if(listView != null){
            final int previousHeight = listView.getHeight();
            pendingAnchor = new Runnable() {
                private int attempts = 0;
                @Override
                public void run() {
                    attempts++;
                    // Waits while the list is still within 10 px of its height from before
                    // showing: 1000 stays pending at 995 but anchors at 600. After 10 tries, 50 ms
                    // apart, it anchors anyway.
                    if(attempts <= 10 && previousHeight <= listView.getHeight() + 10){
                        listView.postDelayed(this, 50);
                    } else {
                        listView.setStackFromBottom(true);
                        listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }

                }
            };
            listView.postDelayed(pendingAnchor, 100);
        }
        super.onInputBarShown(mode);
    }

    @Override
    public void onInputBarHidden(int mode) {
        super.onInputBarHidden(mode);
        if(listView != null){
            if(pendingAnchor != null){
                listView.removeCallbacks(pendingAnchor);
                pendingAnchor = null;
            }
            listView.setStackFromBottom(false);
            listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        }
    }
}
