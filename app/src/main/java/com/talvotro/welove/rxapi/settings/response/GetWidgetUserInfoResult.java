/*
 * Holds the widget answer as four strings with getters only. Nothing in code sets them, so they
 * are filled when the answer is parsed, and any one the answer leaves out stays null.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/** Answer of v5/user/widget/info: the user's and the partner's head picture and nickname. */
public class GetWidgetUserInfoResult extends BaseResult {

    private String headurl;
    private String nickname;
    private String lover_headurl;
    private String lover_nickname;

    public String getHeadurl() {
        return headurl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getLover_headurl() {
        return lover_headurl;
    }

    public String getLover_nickname() {
        return lover_nickname;
    }
}
