/*
 * Gathers everything one video upload needs into a single serializable object: the local video and
 * cover-frame paths, the sender and space ids, the extension and client id. The photo id is set
 * once the frame has been uploaded. No serialVersionUID is declared, so Java derives one from the
 * class's shape, and adding or removing fields breaks reading older serialized copies.
 */
package com.talvotro.welove.model.receive.video;

/** What one video upload carries along: the video and its cover frame, who sends it, and its ids. */
public class UploadConfigWrapper implements java.io.Serializable {

    private String framePath;
    private String videoPath;
    /**
     * The user and love-space ids are kept as strings here, while the other records keep ids as
     * long.
     */
    private String userId;
    private String loveSpaceId;
    /**
     * Extension JSON that travels with the upload. The client id also sits in its own field.
     */
    private String extension;
    private String clientId;
    /**
     * Stays 0 until the frame has been uploaded and the server has answered with an id.
     */
    private long photoId;

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(String loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /** The server id of the uploaded cover frame. */
    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
