/*
 * Stand-in for the video library's camera listeners (com.talvotro.videolib, a camera library no
 * registry serves): only the record button's listener the app implements.
 */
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
