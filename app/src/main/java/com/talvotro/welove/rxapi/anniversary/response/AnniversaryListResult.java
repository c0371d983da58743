package com.talvotro.welove.rxapi.anniversary.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/** Answer of v5/anniversary/list: the love space's anniversaries, the together day first. */
public class AnniversaryListResult extends BaseResult {

    private List<AnniversaryDetailResult> anniversaries;

    public List<AnniversaryDetailResult> getAnniversaries() {
        return anniversaries == null ? new ArrayList<AnniversaryDetailResult>() : anniversaries;
    }
}
