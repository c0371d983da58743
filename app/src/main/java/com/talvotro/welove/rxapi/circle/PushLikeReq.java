/*
 * Sends one like action to v5/pushlike/like with type, action and objectId as query values. The
 * caller sets all three before the request runs; getObservable reads them then and passes them to
 * CircleApiService.pushLike. Both constructors apply the same settings: no progress display,
 * cancel on, no cache, and a progress title from the sending string. The server returns a
 * SimpleResult.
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

public class PushLikeReq extends BaseRequest {

    /**
     * All three fields start as null and are sent as given; Retrofit drops a null query value
     * rather than sending an empty one.
     */
    private String type;

    private String action;

    /**
     * A String here, while the response models keep object ids as long, so callers convert the id
     * before setting it.
     */
    private String objectId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public PushLikeReq(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);

        // Same settings as the Context constructor below; only the base constructor argument
        // differs.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    public PushLikeReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    @Override
    public Observable getObservable() {
        // Argument order matches pushLike's parameters: type, action, then object_id.
        return ServiceManager.getInstance().create(CircleApiService.class).pushLike(getType(),getAction(),getObjectId());
    }


}
