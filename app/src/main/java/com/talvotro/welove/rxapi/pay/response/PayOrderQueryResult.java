package com.talvotro.welove.rxapi.pay.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** A payment's state on the server: status 2 paid, 1 not paid. */
public class PayOrderQueryResult extends BaseResult {

    private int status;

    public int getStatus() {
        return status;
    }
}
