/*
 * Request parameters extending BaseSend with three int fields (tree version, screen type and a
 * manual flag), each read and written by plain accessors.
 */
package com.talvotro.welove.model.send.game.tree;

import com.talvotro.welove.api.BaseSend;

public class GameTreeGetInfoSend extends BaseSend {
    private int treeVersion;
    private int screenType;
    /**
     * Held as an int rather than a boolean, so a caller that never sets it leaves it at 0.
     */
    private int isManual;

    public int getTreeVersion() {
        return treeVersion;
    }

    public void setTreeVersion(int treeVersion) {
        this.treeVersion = treeVersion;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public int getIsManual() {
        return isManual;
    }

    public void setIsManual(int isManual) {
        this.isManual = isManual;
    }
}
