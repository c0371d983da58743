package com.talvotro.welove.chat.upload.service;

/**
 * The send queue of the user's chat messages (text, emotions, places, voice). Its queue lives in
 * memory, so loading task type 0 finds nothing stored to queue again.
 */
public class ChatMessageSendQueueService extends ChatSendQueueService {

    @Override
    protected int foregroundId() {
        return 0x5a01;
    }

    @Override
    protected void loadTasks(int taskType) {
        // the messages' queue is held in memory only: nothing stored to send again
    }
}
