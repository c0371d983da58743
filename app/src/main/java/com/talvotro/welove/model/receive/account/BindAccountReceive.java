/*
 * Response model that adds one list of UserLoginConnectReceive entries to BaseReceive; the list is
 * stored and returned as given and stays null until it is set.
 */
package com.talvotro.welove.model.receive.account;

import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.model.receive.UserLoginConnectReceive;

import java.util.List;

/**
 * 请求绑定收到的Json包装类
 */
public class BindAccountReceive extends BaseReceive {
    private java.util.List<UserLoginConnectReceive> connect;

    public List<UserLoginConnectReceive> getConnect() {
        return connect;
    }

    public void setConnect(List<UserLoginConnectReceive> connect) {
        this.connect = connect;
    }
}
