/*
 * Turns one payment order query into RequestListener calls. start builds an OrderQuerySend for the
 * order id and has HttpManager parse the answer as PayOrderQueryReceive. The callback reads
 * listener and cookie only when the answer arrives, so the values set by then are the ones used.
 */
package com.talvotro.welove.http;

import android.content.Context;

import com.talvotro.welove.api.BaseSend;
import com.talvotro.welove.model.receive.pay.PayOrderQueryReceive;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;

/**
 * Asks the server how a payment order stands (/v5/pay/order/query); the listener hears the answer
 * (PayOrderQueryReceive), the refusal, or that there was no answer, each with the cookie given.
 */
public class OrderQueryRequester {

    /** The query's parameters. */
    public static class OrderQuerySend extends BaseSend {
        private final int orderId;

        OrderQuerySend(int orderId) {
            super("/v5/pay/order/query");
            this.orderId = orderId;
        }

        public int getOrderId() {
            return orderId;
        }
    }

    private RequestListener listener;
    private Object cookie;

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setCookie(Object cookie) {
        this.cookie = cookie;
    }

    public void start(Context context, int orderId) {
        // The request type given to the listener is 0 in every outcome, so callers tell their
        // queries apart by the cookie.
        HttpManager.getInstance(context).request(new OrderQuerySend(orderId), PayOrderQueryReceive.class, new HttpManager.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                if (listener != null) {
                    listener.onRequestSucceed(receive, 0, cookie);
                }
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                // With no listener set, the outcome is dropped.
                if (listener == null) {
                    return;
                }
                // A server-slot code equal to NO_ANSWER is reported as unavailable. Any other
                // failure is wrapped in a new BaseReceive that carries that slot's code and
                // message, and is passed on as a refusal.
                if (error.getErrorCode(HttpError.SLOT_SERVER) == HttpError.NO_ANSWER) {
                    listener.onNetworkUnavailable(0, HttpError.NO_ANSWER, cookie);
                } else {
                    BaseReceive refusal = new BaseReceive();
                    refusal.setResult(error.getErrorCode(HttpError.SLOT_SERVER));
                    refusal.setErrorMsg(error.getErrorMessage(HttpError.SLOT_SERVER));
                    listener.onRequestFailed(refusal, 0, cookie);
                }
            }
        });
    }
}
