package com.talvotro.welove.videoeditor.upload;

import com.talvotro.welove.model.receive.video.UploadConfigWrapper;

import org.json.JSONObject;

/** Video uploads: how one reports its progress and end. */
public final class VideoUploader {

    private VideoUploader() {
    }

    /** Hears a video upload. */
    public interface VideoUploadCallback {
        void onUploadProgress(String videoPath, double block);

        void onUploadSucceed(UploadConfigWrapper configWrapper, JSONObject response);

        /** errorType: the code shown to the user. */
        void onUploadError(String errorcode, int errorType);
    }
}
