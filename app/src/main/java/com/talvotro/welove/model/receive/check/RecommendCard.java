/*
 * Serializable model of a recommended card: an id, an icon flag, a text, a joined count and a
 * selected flag.
 */
package com.talvotro.welove.model.receive.check;

import java.io.Serializable;

public class RecommendCard implements Serializable {

    /**
     * A fixed ID keeps the serialized form stable when the class gains fields.
     */
    private static final long serialVersionUID = 1129726732085109901L;

    private long baseId;
    private int iconFlag;
    private String text;
    private int joinedNum;

    /**
     * Defaults to false. It is serialized along with the other fields.
     */
    private boolean selected;


    public long getBaseId() {
        return baseId;
    }

    public void setBaseId(long baseId) {
        this.baseId = baseId;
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

    public int getJoinedNum() {
        return joinedNum;
    }

    public void setJoinedNum(int joinedNum) {
        this.joinedNum = joinedNum;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
