package com.talvotro.welove.life.newlife.model;

import com.talvotro.welove.timeline.upload.ImageUploadTask;

/**
 * One photo of a life post being written: its upload task (client id, paths, remote id), where its
 * upload stands (uploading, uploaded, failed) and the server's photo id once uploaded. It is itself
 * an ImageUploadTask, so it can be handed back to the upload service for a resend.
 */
public class PhotoItem extends ImageUploadTask {
    private static final long serialVersionUID = 1L;

    public static final int STATUS_UPLOADING = 0;
    public static final int STATUS_UPLOADED = 1;
    public static final int STATUS_FAILED = 2;

    private int status = STATUS_UPLOADING;
    private long photoId;

    /** A photo of the given upload task, still to be uploaded. */
    public PhotoItem(ImageUploadTask task) {
        setClientId(task.getClientId());
        setOriginalPath(task.getOriginalPath());
        setCompressedPath(task.getCompressedPath());
        setNextIndex(task.getNextIndex());
        setRemoteId(task.getRemoteId());
        setRemoteUrl(task.getRemoteUrl());
        setUploadState(task.getUploadState());
        setRetryCount(task.getRetryCount());
        setTime(task.getTime());
    }

    /** The local file shown for the photo: the original, else the compressed one. */
    public String getPath() {
        return getOriginalPath() != null ? getOriginalPath() : getCompressedPath();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }
}
