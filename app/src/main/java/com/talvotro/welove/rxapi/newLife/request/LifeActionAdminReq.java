/*
 * Builds one moderation request for a feed or one of its comments. The caller sets the feed, tab,
 * action code, item and target tab. getObservable then reads those fields and passes them to
 * NewLifeService.adminAction. The action codes are plain static ints, and nothing here checks that
 * action holds one of them.
 */
package com.talvotro.welove.rxapi.newLife.request;

import com.rx.lifecycle.components.base.RequestContext;
import com.talvotro.welove.rxapi.newLife.service.NewLifeService;
import com.talvotro.welove.rxnetwork.api.ApiRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;

import rx.Observable;

public class LifeActionAdminReq extends ApiRequest {

    public static int DELETE_FEED = 1;
    public static int DELETE_COMMENT = 2;
    public static int FEED_ESSENCE = 5; //加精
    public static int FEED_MOVE = 6; //移动
    public static int FEED_LOCKED = 7; //锁定
    public static int FEED_RECOMMEND = 8; //推荐
    public static int COMMENT_TOP = 9; //置顶
    public static int COMMENT_CANCEL_TOP = 10; //取消置顶

    /**
     * 103 and 104 begin with DELETE_FEED's 1, and 203 and 204 begin with DELETE_COMMENT's 2, so
     * the hundreds digit matches the plain delete code for the same target.
     */
    public static int DELETE_FEED_THREE = 103;
    public static int DELETE_FEED_FOREVER = 104;
    public static int DELETE_COMMENT_THREE = 203;
    public static int DELETE_COMMENT_FOREVER = 204;

    private long feedId;
    private int tabId;
    private int action;
    private long itemId;
    /**
     * Kept as a String, although tabId is an int, and passed through unchanged; it stays null
     * unless setToTabId is called.
     */
    private String toTabId;

    public long getFeedId() {
        return this.feedId;
    }

    public void setFeedId(long feedId) {
        this.feedId = feedId;
    }

    public int getTabId() {
        return this.tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getAction() {
        return this.action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getItemId() {
        return this.itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getToTabId() {
        return this.toTabId;
    }

    public void setToTabId(String toTabId) {
        this.toTabId = toTabId;
    }

    /**
     * Sets the base request flags before anything is sent: showProgress off, cancel on, cache off.
     */
    public LifeActionAdminReq(ApiSubscriber apiSubscriber, RequestContext requestContext) {
        super(apiSubscriber, requestContext);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    @Override
    public Observable getObservable() {
        // The getters are read only when this runs, so every setter must be called first; numeric
        // fields left unset go out as 0. For example, action = DELETE_COMMENT sends 2.
        return ServiceManager.getInstance().create(NewLifeService.class).adminAction(getFeedId(), getTabId(), getAction(), getItemId(), getToTabId());
    }

}
