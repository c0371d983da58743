package com.talvotro.welove.rxapi.loveTrace.response;

import com.talvotro.welove.rxapi.loveTrace.model.LoveTraceModel;
import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

/**
 * Answer of v5/lovetrace/list: one page of the partner's love trace, newest first, and how many
 * records the user had not seen before this request.
 */
public class LoveTraceListResult extends BaseResult {

    private List<LoveTraceModel> recordList;
    private int unread;

    public List<LoveTraceModel> getRecordList() {
        return recordList;
    }

    public int getUnread() {
        return unread;
    }
}
