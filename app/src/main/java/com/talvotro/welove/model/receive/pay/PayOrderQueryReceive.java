package com.talvotro.welove.model.receive.pay;

import com.talvotro.welove.network.BaseReceive;

/** A payment order's state on the server: 2 paid, anything else not (yet). */
public class PayOrderQueryReceive extends BaseReceive {

    private int status;

    public int getStatus() {
        return status;
    }
}
