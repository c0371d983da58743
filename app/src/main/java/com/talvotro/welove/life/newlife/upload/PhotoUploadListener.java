package com.talvotro.welove.life.newlife.upload;

import com.talvotro.welove.life.newlife.UpLoadImageView;

/** Hears which view shows the upload progress of a photo, by the photo's client id. */
public interface PhotoUploadListener {
    void registerUploadView(String clientId, UpLoadImageView uploadImageView);
}
