package com.talvotro.welove.chat.upload.task;

import com.talvotro.welove.pair.record.ChatRecord;

/**
 * Hears the media send queue (on the main thread): a photo or video was queued, could not be
 * queued, how much of it went up (media type 8 photo, 28 video), its upload finished, or it failed
 * (fail type 1: keep it marked failed, 2: drop it).
 */
public interface ChatMediaSendListener {

    void onMediaSendTaskCreated(ChatRecord chatRecord, String clientId, boolean forResend);

    void onMediaSendTaskCreateFailed(String clientId, int errorCode);

    void onMediaSendProgress(String clientId, int totalSize, int transferredSize, int mediaType);

    void onMediaUploadFinished(String clientId);

    void onMediaSendFailed(String clientId, int errorCode, int failType);
}
