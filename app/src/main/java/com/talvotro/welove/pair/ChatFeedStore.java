package com.talvotro.welove.pair;

import android.content.Context;

import com.talvotro.welove.pair.model.ChatItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The rows a chat history screen shows, oldest first: older pages go on the head, newer on the tail. */
public class ChatFeedStore {

    private final List<ChatItem> items = new ArrayList<>();

    public ChatFeedStore(Context context) {
    }

    /** Puts older rows (newest first, as loaded) before the first row. */
    public void addHead(List<ChatItem> older) {
        for (ChatItem item : older) {
            items.add(0, item);
        }
    }

    /** Puts newer rows (oldest first) after the last row. */
    public void addTail(List<ChatItem> newer) {
        items.addAll(newer);
    }

    public List<ChatItem> getItems() {
        return items;
    }

    /** The time of the first (oldest) row, or null. */
    public Date getHeadTime() {
        return items.isEmpty() ? null : items.get(0).getTime();
    }

    /** The time of the last (newest) row, or null. */
    public Date getFootTime() {
        return items.isEmpty() ? null : items.get(items.size() - 1).getTime();
    }
}
