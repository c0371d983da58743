/*
 * Asks NewLifeService.delMsg to delete messages named by a single msgIds string, which the caller
 * must set before getObservable runs.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeDelMsgReq extends ApiRequest {


    /**
     * One string carries all the message ids. Nothing here splits it or checks its format, and it
     * is null until setMsgIds is called.
     */
    private String msgIds;

    public String getMsgIds() {
        return this.msgIds;
    }

    public void setMsgIds(String msgIds) {
        this.msgIds = msgIds;
    }

    public LifeDelMsgReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Reads msgIds at call time, so a later setMsgIds changes what the next observable sends.
        return ServiceManager.getInstance().create(NewLifeService.class).delMsg(getMsgIds());
    }


}
