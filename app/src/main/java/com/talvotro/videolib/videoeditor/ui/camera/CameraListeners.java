package com.talvotro.videolib.videoeditor.ui.camera;

/** Listeners of the video library's camera views. */
public final class CameraListeners {

    private CameraListeners() {
    }

    /** Told when the record button starts and stops a take. */
    public interface OnRecordListener {
        void onRecordStart();

        void onRecordStop();
    }
}
