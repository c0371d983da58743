/*
 * Builds the paged feed-list call. The caller sets tab, pin flag, type, order and cursor, and
 * getObservable sends all five in that order to NewLifeService.getLifeFeedList.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

/**
 * One page of a tab's feeds: tabId picks the tab, top asks for pinned feeds first (1), type picks all/essence/new (0/1/2), order the sort, time is the cursor (0 = first page).
 */
public class LifeFeedListReq extends ApiRequest {

    private int tabId;
    private int top;
    /**
     * Type codes follow the class note (0, 1 or 2); any other value is sent unchecked.
     */
    private int type;
    private int order;
    /**
     * Because time is the only cursor, loading the next page means keeping tab, top, type and
     * order the same and changing time alone. Changing any of the others pages through a different
     * list.
     */
    private long time;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public LifeFeedListReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // Values are read through the getters when the call is built, so anything set after
        // construction but before the request runs is what gets sent.
        return ServiceManager.getInstance().create(NewLifeService.class).getLifeFeedList(getTabId(), getTop(), getType(), getOrder(), getTime());
    }
}
