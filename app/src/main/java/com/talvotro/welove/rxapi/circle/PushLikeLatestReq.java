/*
 * Fetches the latest push-like entries from v5/pushlike/latest; the call takes no parameters. Both
 * constructors apply the same settings: no progress display, cancel on, no cache, and a progress
 * title from the sending string. BaseRequest runs the observable built by getObservable, and the
 * response type is PushLikeLatestResult.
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

public class PushLikeLatestReq extends BaseRequest {


    public PushLikeLatestReq(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);

        // Same four settings as the Context constructor; only the base constructor argument
        // differs.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    public PushLikeLatestReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);

        setShowProgress(false);
        setCancel(true);
        setCache(false);
        setProgressTitle(ResourceUtil.getStr(R.string.sending));
    }

    @Override
    public  Observable getObservable() {
        // Has no fields to read, so a request built by either constructor can run without further
        // setup.
        return ServiceManager.getInstance().create(CircleApiService.class).pushLikeLatest();
    }


}
