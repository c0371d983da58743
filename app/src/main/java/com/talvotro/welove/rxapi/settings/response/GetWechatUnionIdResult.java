package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of v5/user/wechat/unionid: 1 when the user's WeChat login has a union id, 0 when not. */
public class GetWechatUnionIdResult extends BaseResult {

    private int isUnionId;

    public int getIsUnionId() {
        return isUnionId;
    }
}
