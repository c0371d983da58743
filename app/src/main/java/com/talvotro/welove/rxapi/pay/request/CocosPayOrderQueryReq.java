/*
 * Sends one order id to PayApiService.queryOrder; unlike the settings requests, it leaves
 * BaseRequest's progress, cancel and cache flags as they are.
 */
package com.talvotro.welove.rxapi.pay.request;

import android.content.Context;

import com.talvotro.welove.rxapi.pay.service.PayApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;

import rx.Observable;

/** Asks the server whether a game goods' payment (orderId: the payment's order id) has arrived. */
public class CocosPayOrderQueryReq extends BaseRequest {

    /**
     * Null until setOrderId is called; the value is read only when the Observable is built.
     */
    private String orderId;

    public CocosPayOrderQueryReq(ApiCallback callback, Context context) {
        super(callback, context);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public Observable getObservable() {
        // The same queryOrder call that PayOrderQueryReq makes, so both get a PayOrderQueryResult.
        return ServiceManager.getInstance().create(PayApiService.class).queryOrder(orderId);
    }
}
