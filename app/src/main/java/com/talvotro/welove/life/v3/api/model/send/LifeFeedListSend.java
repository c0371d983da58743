package com.talvotro.welove.life.v3.api.model.send;

import com.talvotro.welove.api.BaseSend;

/**
 * Asks for a page of life (v3) posts of a category (0: all) in one order (type 1 picks, 2 hot,
 * 3 latest) from start, at /v4/life/feed/list.
 */
public class LifeFeedListSend extends BaseSend {

    private final int category;
    private final int type;
    private final int start;
    private final int count;

    public LifeFeedListSend(int category, int type, int start, int count) {
        super("/v4/life/feed/list");
        this.category = category;
        this.type = type;
        this.start = start;
        this.count = count;
    }

    public int getCategory() {
        return category;
    }

    public int getType() {
        return type;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }
}
