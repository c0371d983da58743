package com.talvotro.welove.rxapi.pay.service;

import com.talvotro.welove.rxapi.pay.response.PayOrderQueryResult;
import com.talvotro.welove.rxapi.pay.response.PayWeixinResult;
import com.talvotro.welove.rxapi.pay.response.PayZhifubaoResult;

import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** The payments' Rx calls for a shop order (its purchase id) and their query (the access token is added by ServiceManager). */
public interface PayApiService {

    /** WeChat Pay's signed order of the shop order. */
    @POST("v5/pay/weixin/sign")
    Observable<PayWeixinResult> payWeixin(@Query("purchase_id") String purchaseId);

    /** Alipay's order string of the shop order. */
    @POST("v5/pay/alipay/sign")
    Observable<PayZhifubaoResult> payZhifubao(@Query("purchase_id") String purchaseId);

    /** Whether the server has received the payment (status 2). */
    @POST("v5/pay/order/query")
    Observable<PayOrderQueryResult> queryOrder(@Query("order_id") String orderId);
}
