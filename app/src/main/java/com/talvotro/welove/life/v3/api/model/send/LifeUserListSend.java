package com.talvotro.welove.life.v3.api.model.send;

import com.talvotro.welove.api.BaseSend;

/**
 * Asks for a page of my posts in one personal list (section 102 published, 103 liked, 104 told to
 * the partner) of one kind (biz 1 group posts, 2 life posts), with both kinds' totals, at
 * /v4/life/user/list.
 */
public class LifeUserListSend extends BaseSend {

    private final int sectionType;
    private final int biz;
    private final int start;
    private final int count;

    public LifeUserListSend(int sectionType, int biz, int start, int count) {
        super("/v4/life/user/list");
        this.sectionType = sectionType;
        this.biz = biz;
        this.start = start;
        this.count = count;
    }

    public int getSectionType() {
        return sectionType;
    }

    public int getBiz() {
        return biz;
    }

    public int getStart() {
        return start;
    }

    public int getCount() {
        return count;
    }
}
