/*
 * Holds a reply with two detail records of the same type, one for the user and one for the lover,
 * each null until set.
 */
package com.talvotro.welove.model.receive.spaceinfo;

import com.talvotro.welove.network.BaseReceive;

public class UserDetailInfoReceive extends BaseReceive{

    private UserDetailInfo user;
    private UserDetailInfo lover;

    public UserDetailInfo getUser() {
        return user;
    }

    public void setUser(UserDetailInfo user) {
        this.user = user;
    }

    public UserDetailInfo getLover() {
        return lover;
    }

    public void setLover(UserDetailInfo lover) {
        this.lover = lover;
    }
}
