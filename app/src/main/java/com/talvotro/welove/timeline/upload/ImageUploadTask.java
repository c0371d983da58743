package com.talvotro.welove.timeline.upload;

import java.io.Serializable;

/**
 * One photo waiting to be uploaded by a posting screen's upload service: its client id (cid), the
 * original and compressed paths, its index in the post (the upload's position), the server's id and
 * URL once uploaded, its upload state (0 waiting), how often it was retried and when it was made.
 */
public class ImageUploadTask implements Serializable {
    private static final long serialVersionUID = 1L;

    private String clientId;
    private String originalPath;
    private String compressedPath;
    private int nextIndex;
    private long remoteId;
    private String remoteUrl;
    private int uploadState;
    private int retryCount;
    private long time = System.currentTimeMillis();

    /** The client id of the photo (its cid). */
    public String getCid() {
        return clientId;
    }

    /** The file that is uploaded: the compressed one, else the original. */
    public String getUploadPath() {
        return compressedPath != null ? compressedPath : originalPath;
    }

    /** The position the photo is uploaded with: its index in the post. */
    public int getUploadParam() {
        return nextIndex;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getCompressedPath() {
        return compressedPath;
    }

    public void setCompressedPath(String compressedPath) {
        this.compressedPath = compressedPath;
    }

    public int getNextIndex() {
        return nextIndex;
    }

    public void setNextIndex(int nextIndex) {
        this.nextIndex = nextIndex;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
