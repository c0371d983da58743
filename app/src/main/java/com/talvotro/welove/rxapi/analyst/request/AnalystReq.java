/*
 * Builds a click-statistics request that sends a module number and a position to
 * AnalystService.appClickAnalyst. The caller sets module and position before the request runs;
 * BaseRequest calls getObservable to get the network call. Progress display and caching are off,
 * and cancel is on.
 */
package com.talvotro.welove.rxapi.analyst.request;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.analyst.service.AnalystService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;

import rx.Observable;

public class AnalystReq extends BaseRequest {
    
    /**
     * Module number that callers can pass to setModule.
     */
    public static final int MODULE_LOVE_SPACE = 6;
    
    /**
     * Boxed Integer, so it stays null until setModule is called, and null is passed on to the
     * service unchanged.
     */
    private Integer module;
    
    private Integer position;

    public Integer getModule() {
        return module;
    }

    public void setModule(Integer module) {
        this.module = module;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public AnalystReq(ApiCallback apiCallback, RxAppCompatActivity activity){
        super(apiCallback, activity);
        // Sets the base request flags for this call: no progress display, cancel on, no cache.
        setShowProgress(false);
        setCancel(true);
        setCache(false);
    }
    
    @Override
    public Observable getObservable() {
        // Reads module and position when the observable is built, so setters must be called before
        // the request runs.
        return ServiceManager.getInstance().create(AnalystService.class).appClickAnalyst(getModule(), getPosition());
    }
}
