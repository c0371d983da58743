/*
 * Queues read receipts when asked to load task type 1. The partner's unread stored messages are
 * gathered into one type-2 ChatSendItem holding their client ids, and the base queue sends it and
 * marks them read.
 */
package com.talvotro.welove.chat.upload.service;

import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.upload.task.model.ChatSendItem;
import com.talvotro.welove.session.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The send queue of read receipts: loading task type 1 queues one receipt (send item type 2) for
 * the partner's stored messages not yet read.
 */
public class ChatReadSendQueueService extends ChatSendQueueService {

    @Override
    protected int foregroundId() {
        return 0x5a02;
    }

    @Override
    protected void loadTasks(int taskType) {
        if (taskType != 1) {
            return;
        }
        long partnerId = UserSession.getInstance().getPartnerId();
        if (partnerId == 0) {
            return;
        }
        List<String> clientIds = new ArrayList<>();
        for (BaseItem item : dataSource.queryUnread(partnerId)) {
            clientIds.add(item.feedBasic.getClientId());
        }
        // With no unread messages nothing is queued, since the base queue would report an empty
        // receipt as create failed.
        if (!clientIds.isEmpty()) {
            ChatSendItem receipt = new ChatSendItem();
            receipt.setType(2);
            receipt.setClientIds(clientIds);
            // This runs on the worker thread, so the receipt runs there too, after loadTasks
            // returns.
            enqueue(Collections.singletonList(receipt), false);
        }
    }
}
