/*
 * Request body for editing a check card picked by userCardId, carrying a shared code, text and an
 * icon flag. Every setter stores its value unchecked, and the API URL goes to BaseSend.
 */
package com.talvotro.welove.model.send.check;

import com.talvotro.welove.api.BaseSend;

public class CheckEditSend extends BaseSend {

    private long userCardId;
    /**
     * An int rather than a boolean, so an unset value is 0, as is iconFlag.
     */
    private int shared;
    private String text;
    private int iconFlag;

    public long getUserCardId() {
        return userCardId;
    }

    public void setUserCardId(long userCardId) {
        this.userCardId = userCardId;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIconFlag() {
        return iconFlag;
    }

    public void setIconFlag(int iconFlag) {
        this.iconFlag = iconFlag;
    }

    public CheckEditSend(String apiUrl) {
        super(apiUrl);
    }
}
