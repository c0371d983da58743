package com.talvotro.welove.mvp.maincover.surprise.ui.record;

import android.app.Activity;

/** What the surprise record screen and its presenter offer each other. */
public interface SurpriseRecordContract {

    /** The record screen. */
    interface View {
        void setPresenter(Presenter presenter);

        /** Shows the focus indicator at a point of the camera frame. */
        void onFocus(int x, int y);

        /** Checks the permissions and asks the presenter to open the given camera. */
        void onRecordPressed(int cameraId);

        void onRecordProgress(int progress);

        /** The take reached its longest length. */
        void onRecordComplete();

        /** Switches between the recorded video's preview and the camera. */
        void showPreview(boolean preview);

        void showVideoProgress(boolean show);

        Activity getHostActivity();
    }

    /** Drives the camera and the recorder. */
    interface Presenter {
        void start();

        void openCamera(int cameraId);

        void switchCamera();

        void focusAt(int x, int y, int width, int height);

        void startRecording();

        void stopRecording();

        /** Length of the current or last take, in milliseconds. */
        long getDuration();

        String getVideoPath();

        /** Sends the recorded video on. */
        void confirm(Activity activity);

        void onSurfaceCreated();

        void onDrawFrame();

        void onResume();

        void onPause();

        void onDestroy();
    }
}
