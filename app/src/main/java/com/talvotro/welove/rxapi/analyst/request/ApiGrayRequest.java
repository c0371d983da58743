/*
 * Holds the gray type and returns the matching AnalystService.getGrayConfig call through the
 * ServiceManager proxy.
 */
package com.talvotro.welove.rxapi.analyst.request;

import com.talvotro.welove.rxapi.analyst.service.AnalystService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import rx.Observable;

/**
 * Asks for a gray switch (answer: ApiGrayResult) of the type set with setGrayType. Silent, may
 * be cancelled, not cached.
 */
public class ApiGrayRequest extends BaseRequest {

    private int grayType;

    /**
     * Takes an RxAppCompatActivity rather than a plain Context and hands it to BaseRequest.
     */
    public ApiGrayRequest(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }

    /**
     * Must be called before getObservable; otherwise grayType goes as 0.
     */
    public void setGrayType(int grayType) {
        this.grayType = grayType;
    }

    @Override
    public Observable getObservable() {
        // grayType is read when this runs, not at construction.
        return ServiceManager.getInstance().create(AnalystService.class).getGrayConfig(grayType);
    }
}
