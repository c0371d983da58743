package com.talvotro.welove.model.receive;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/** The answer of Weibo's mutual-follow (bilateral) friend list: one page of users. */
public class SinaFollowListReceive extends BaseReceive {

    private List<SinaUser> users;

    public List<SinaUser> getUsers() {
        return users;
    }

    public void setUsers(List<SinaUser> users) {
        this.users = users;
    }
}
