/*
 * Request body for changing an anniversary's background: the target id, a style code and an image
 * string, with the API URL handed to the BaseSend constructor.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.api.BaseSend;

public class ModifyAnniversaryBgSend extends BaseSend {

    /**
     * Starts at 0 until set; bgStyle also starts at 0 and bgImg at null, so a caller that skips a
     * setter sends those defaults.
     */
    private long anniversaryId;
    private int bgStyle;
    private String bgImg;

    public ModifyAnniversaryBgSend(String apiUrl) {
        super(apiUrl);
    }

    public long getAnniversaryId() {
        return anniversaryId;
    }

    public void setAnniversaryId(long anniversaryId) {
        this.anniversaryId = anniversaryId;
    }

    public int getBgStyle() {
        return bgStyle;
    }

    public void setBgStyle(int bgStyle) {
        this.bgStyle = bgStyle;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }
}
