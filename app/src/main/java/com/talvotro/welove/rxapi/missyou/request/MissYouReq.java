package com.talvotro.welove.rxapi.missyou.request;

import com.talvotro.welove.rxapi.missyou.service.MissYouApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;

/**
 * "Miss you" (answer: MissYouResult): with send set, tells the partner that I miss them;
 * otherwise only asks for the counts. No progress dialog; not cached.
 */
public class MissYouReq extends BaseRequest {

    private boolean send;

    public MissYouReq(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /** True: say "miss you" to the partner; false: only read the counts. */
    public void setSend(boolean send) {
        this.send = send;
    }

    @Override
    public Observable getObservable() {
        MissYouApiService service = ServiceManager.getInstance().create(MissYouApiService.class);
        return send ? service.sendMissYou() : service.getMissYouInfo();
    }
}
