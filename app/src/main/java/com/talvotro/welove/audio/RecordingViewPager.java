package com.talvotro.welove.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.chat.widget.audio.AudioRecorder;

/**
 * The pager of voice effects in the chat's voice panel (one record button per effect); it does
 * not page while a recording runs, so the finger can move to the delete area.
 */
public class RecordingViewPager extends ViewPager {

    public RecordingViewPager(Context context) {
        super(context);
    }

    public RecordingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !AudioRecorder.getInstance().isRecording() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !AudioRecorder.getInstance().isRecording() && super.onTouchEvent(ev);
    }
}
