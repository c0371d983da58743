package com.talvotro.videolib.videoeditor.ui.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.talvotro.videolib.videoeditor.ui.camera.CameraListeners;

/** Round record button: start() begins a take, reset() ends it; the listener hears both. */
public class RecordButtonView extends ProgressBar {

    private boolean recording;
    private CameraListeners.OnRecordListener recordListener;

    public RecordButtonView(Context context) {
        this(context, null);
    }

    public RecordButtonView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        setClickable(true);
    }

    /** Starts a take and tells the listener. */
    public void start() {
        recording = true;
        setProgress(0);
        if (recordListener != null) {
            recordListener.onRecordStart();
        }
    }

    /** Ends the take, clears the progress and tells the listener. */
    public void reset() {
        boolean wasRecording = recording;
        recording = false;
        setProgress(0);
        if (wasRecording && recordListener != null) {
            recordListener.onRecordStop();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void setOnRecordListener(CameraListeners.OnRecordListener recordListener) {
        this.recordListener = recordListener;
    }
}
