/*
 * Request body for a check card that either adds from an existing base or creates a new one, the
 * choice held in addOrCreate, with baseId, text, icon flag and shared code alongside it.
 */
package com.talvotro.welove.model.send.check;

import com.talvotro.welove.api.BaseSend;

public class CheckPunchCreateSend extends BaseSend {
    /**
     * The two values addOrCreate is meant to hold.
     */
    public static final int CHECK_CARD_ADD = 0;
    public static final int CHECK_CARD_CREATE = 1;

    private String baseId;
    private String text;
    private int iconFlag;
    private int shared;
    /**
     * Starts at 0, which equals CHECK_CARD_ADD, so a request whose mode is never set reads as an
     * add.
     */
    private int addOrCreate;

    public int getAddOrCreate() {
        return addOrCreate;
    }

    public void setAddOrCreate(int addOrCreate) {
        this.addOrCreate = addOrCreate;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public String getBaseId() {
        return baseId;
    }

    public void setBaseId(String baseId) {
        this.baseId = baseId;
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

    public CheckPunchCreateSend(String apiUrl) {
        super(apiUrl);
    }
}
