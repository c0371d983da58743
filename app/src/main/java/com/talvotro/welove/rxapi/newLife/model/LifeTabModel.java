/*
 * Serializable holder for one life-board tab. Its tabId is the value that LifeFeedListReq and
 * LifeFeedCommentPublishReq send to pick a tab.
 */
package com.talvotro.welove.rxapi.newLife.model;

import java.io.Serializable;

/**
 * One group (tab) of the life board: its id, name, picture and description.
 */
public class LifeTabModel implements Serializable {

    /**
     * An id missing from the answer stays 0, so a zero tabId can mean the id was absent.
     */
    private int tabId;
    private String name;
    private String img;
    private String desc;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
