/*
 * Requests one page of bubble entries from the v5/bubble/list endpoint, sending flagId and size as
 * query values. Both constructors apply the same settings: no progress display, cancel on, no
 * cache, and a progress title from the sending string. BaseRequest gets the call from
 * getObservable, which reads the fields at that moment.
 */
package com.talvotro.welove.rxapi.circle;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

public class BubbleListReq extends BaseRequest {

    /**
     * Both are primitives and default to 0 when not set, so an unset request sends flag_id=0 and
     * size=0.
     */
    private long flagId;
    private int size;

    public long getFlagId() {
        return flagId;
    }

    public void setFlagId(long flagId) {
        this.flagId = flagId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public BubbleListReq(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);

        // Same settings as the Context constructor below; the two differ only in which base
        // constructor receives the caller.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    public BubbleListReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    @Override
    public Observable getObservable() {
        // Values are read here, not in the constructor, so setFlagId and setSize must be called
        // before the request is run.
        return ServiceManager.getInstance().create(CircleApiService.class).getBubbleList(getFlagId(), getSize());
    }


}
