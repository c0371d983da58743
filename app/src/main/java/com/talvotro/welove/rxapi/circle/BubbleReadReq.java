package com.talvotro.welove.rxapi.circle;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.tools.ResourceUtil;

import rx.Observable;

/**
 * Marks a single bubble as read by its action feed id.
 */
public class BubbleReadReq extends BaseRequest {

    /**
     * Defaults to 0 if it is never set.
     */
    private long actionFeedId;

    public long getActionFeedId() {
        return actionFeedId;
    }

    public void setActionFeedId(long actionFeedId) {
        this.actionFeedId = actionFeedId;
    }

    public BubbleReadReq(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);

        // No progress display, can be cancelled, not cached. This is the same configuration as the
        // other circle requests.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    public BubbleReadReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(CircleApiService.class).setBubbleRead(getActionFeedId());
    }


}
