package com.talvotro.welove.pair;

import android.content.Context;

import com.talvotro.welove.pair.model.TaskRecord;

import java.util.ArrayList;
import java.util.List;

/** The messages a chat history list shows, oldest first. */
public class ChatHistoryDataSource {

    private final List<TaskRecord> items = new ArrayList<>();

    public ChatHistoryDataSource(Context context) {
    }

    /** Shows these messages (oldest first) instead of the ones before. */
    public void setItems(List<TaskRecord> records) {
        items.clear();
        items.addAll(records);
    }

    public List<TaskRecord> getItems() {
        return items;
    }
}
