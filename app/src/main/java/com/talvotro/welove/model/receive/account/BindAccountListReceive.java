/*
 * API response whose connect field holds the bound accounts as BindAccount entries; the list is
 * stored and returned as is.
 */
package com.talvotro.welove.model.receive.account;

import com.talvotro.welove.network.ApiResponse;

import java.util.List;

public class BindAccountListReceive extends ApiResponse {
    private List<BindAccount> connect;

    public List<BindAccount> getConnect() {
        return connect;
    }

    public void setConnect(List<BindAccount> connect) {
        this.connect = connect;
    }
}
