/*
 * Serializable model of one of the user's check-in cards. Most of its state is held as int flags
 * rather than booleans, together with counters and its day values. The public constants give the
 * 0/1 values that these flags are compared against.
 */
package com.talvotro.welove.model.receive.check;

import java.io.Serializable;

public class UserCheckCard implements Serializable {

    private static final long serialVersionUID = 4556132890383203499L;

    /**
     * Each constant pair is 0/1. Because int fields default to 0, any flag left unset reads as the
     * NO or PRIVATE value.
     */
    public static final int CAN_EDIT_NO = 0;
    public static final int CAN_EDIT_YES = 1;

    public static final int CHECK_PRIVATE = 0;
    public static final int CHECK_SHARED = 1;

    public static final int STATUS_NO = 0;
    public static final int STATUS_YES = 1;

    /**
     * A long id, unlike RecommendCard's baseId only in name; the two id fields are separate
     * fields.
     */
    private long userCardId;
    private int iconFlag;
    private String text;
    /**
     * Int flags, not booleans. Read them by comparing with the 0/1 constants, for example
     * getIsPunched() == STATUS_YES, rather than as truth values.
     */
    private int isPunched;
    private int canEdit;
    private int isRemind;
    private int punchSum;
    private int durationNum;
    private int createDays;
    /**
     * Also stored as an int; CHECK_PRIVATE (0) and CHECK_SHARED (1) are the values that match it.
     */
    private int shared;

    public long getUserCardId() {
        return userCardId;
    }

    public void setUserCardId(long userCardId) {
        this.userCardId = userCardId;
    }

    public int getIconFlag() {
        return iconFlag;
    }

    public void setIconFlag(int iconFlag) {
        this.iconFlag = iconFlag;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIsPunched() {
        return isPunched;
    }

    public void setIsPunched(int isPunched) {
        this.isPunched = isPunched;
    }

    public int getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(int canEdit) {
        this.canEdit = canEdit;
    }

    public int getIsRemind() {
        return isRemind;
    }

    public void setIsRemind(int isRemind) {
        this.isRemind = isRemind;
    }

    public int getPunchSum() {
        return punchSum;
    }

    public void setPunchSum(int punchSum) {
        this.punchSum = punchSum;
    }

    public int getDurationNum() {
        return durationNum;
    }

    public void setDurationNum(int durationNum) {
        this.durationNum = durationNum;
    }

    public int getCreateDays() {
        return createDays;
    }

    public void setCreateDays(int createDays) {
        this.createDays = createDays;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }
}
