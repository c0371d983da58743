package com.talvotro.welove.model.send.photo;

import com.talvotro.welove.api.BaseSend;

/**
 * Uploads a photo (a file on the device) to the server's photo store (/v1/photo/res/upload);
 * original 1 keeps it unscaled. The answer is an UploadPhotoResReceive with the photo's id and urls.
 */
public class UploadResPhotoSend extends BaseSend {

    private String photoPath;
    private int original;

    public UploadResPhotoSend() {
        super("/v1/photo/res/upload");
    }

    /** The file to send (not a form parameter). */
    public String photoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getOriginal() {
        return original;
    }

    public void setOriginal(int original) {
        this.original = original;
    }
}
