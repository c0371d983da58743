/*
 * Request parameters extending BaseSend with an int login flag, a long love space id and a fields
 * string.
 */
package com.talvotro.welove.model.send.spaceinfo;

import com.talvotro.welove.api.BaseSend;

public class LoveSpaceInfoSend extends BaseSend {

    /**
     * An int flag that is 0 until its setter runs.
     */
    private int isLogin;
    private long loveSpaceId;
    private String fields;


    public int getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(int isLogin) {
        this.isLogin = isLogin;
    }

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    /**
     * The stored value is written but never read; setFields("wish") still leaves getFields
     * returning "wish,anniversary,together".
     */
    public void setFields(String fields) {
        this.fields = fields;
    }

    // Always requests the same fixed set of fields, whatever was set
    public String getFields() {
        return "wish,anniversary,together";
    }

}
