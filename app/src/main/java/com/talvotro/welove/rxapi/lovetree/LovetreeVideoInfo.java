package com.talvotro.welove.rxapi.lovetree;

import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.io.Serializable;

/**
 * The couple's love tree days video (answer of LovetreeVideoInfoReq): the days each partner has
 * looked after the tree (lasting_days, lover_lasting_days) and which template to use (video_type:
 * 0 the first, else the second). Passed to the video screens as the "video_info" extra.
 */
public class LovetreeVideoInfo extends BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private int lastingDays;
    private int loverLastingDays;
    private int videoType;

    public int getLastingDays() {
        return lastingDays;
    }

    public void setLastingDays(int lastingDays) {
        this.lastingDays = lastingDays;
    }

    public int getLoverLastingDays() {
        return loverLastingDays;
    }

    public void setLoverLastingDays(int loverLastingDays) {
        this.loverLastingDays = loverLastingDays;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }
}
