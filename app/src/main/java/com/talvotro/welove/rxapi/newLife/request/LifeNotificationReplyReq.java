/*
 * Holds the cursor and message type of one page of notifications and hands both to
 * NewLifeService.getNotificationReply when its Observable is asked for.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

/**
 * One page of the user's life-board messages of one type (1 = notices, 2 = replies); time is the cursor (0 = newest page).
 */
public class LifeNotificationReplyReq extends ApiRequest {

    private long time;
    private int type;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Unlike the reply request, setShowProgress is off here; cancel stays on and cache off.
     */
    public LifeNotificationReplyReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Reads time and type only when this runs, so set both first; left unset, both go as 0.
        return ServiceManager.getInstance().create(NewLifeService.class).getNotificationReply(getTime(), getType());
    }
}
