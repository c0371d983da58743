package com.talvotro.welove.chat.upload.task;

import com.talvotro.welove.chat.upload.task.model.ChatSendItem;

/**
 * Hears the message send queue (on the main thread): a task was queued (or queued again for a
 * resend), updated (a voice packet went up), could not be queued, was sent, or failed.
 */
public interface ChatSendListener {

    void onChatSendTaskCreated(ChatSendItem sendItem, boolean forResend);

    void onChatSendTaskUpdated(ChatSendItem sendItem, boolean forResend);

    void onChatSendTaskCreateFailed(ChatSendItem sendItem, boolean forResend);

    void onChatSentSuccess(ChatSendItem sendItem, boolean forResend);

    void onChatSentFailed(ChatSendItem sendItem, boolean forResend, int errorCode);
}
