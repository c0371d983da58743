package com.talvotro.welove.model.receive;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/** The answer of Weibo's @-mention suggestions for a search text: the matching users. */
public class SinaAtSuggestionsReceive extends BaseReceive {

    private List<SinaAtUser> users;

    public List<SinaAtUser> getUsers() {
        return users;
    }

    public void setUsers(List<SinaAtUser> users) {
        this.users = users;
    }
}
