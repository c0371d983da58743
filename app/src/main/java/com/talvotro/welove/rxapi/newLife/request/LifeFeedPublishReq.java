/*
 * Publishes a new feed post. The caller fills in the title, content, photo ids, tab and tell
 * value, and getObservable sends them in that order to NewLifeService.doLifeFeedPublish. It is one
 * of only two requests here, with LifeTabListReq, that turns showProgress on.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeFeedPublishReq extends ApiRequest {


    private String title;
    private String content;
    /**
     * Photo ids held as one string; it is null if never set, and no format is checked here.
     */
    private String photoIds;
    private int tabId;
    /**
     * An int value sent as the last argument, after tabId; it is 0 unless setTell is called.
     */
    private int tell;

    public int getTell() {
        return this.tell;
    }

    public void setTell(int tell) {
        this.tell = tell;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhotoIds() {
        return this.photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public int getTabId() {
        return this.tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public LifeFeedPublishReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        // showProgress is true here, whereas most requests in this package set it to false.
        setShowProgress(true);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        return ServiceManager.getInstance().create(NewLifeService.class).doLifeFeedPublish(getTitle(), getContent(), getPhotoIds(), getTabId(), getTell());
    }


}
