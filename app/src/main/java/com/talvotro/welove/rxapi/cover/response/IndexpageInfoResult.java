package com.talvotro.welove.rxapi.cover.response;

import com.talvotro.welove.rxapi.cover.model.PopList;
import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

/**
 * Answer of v5/cover/index: what the cover shows: the days together, both partners' names and
 * head pictures, the cover picture, the unread counts of the anniversary, timeline, check-in and
 * moments entries, the recommendation card (ads) and the festival pop-ups.
 */
public class IndexpageInfoResult extends BaseResult {

    private int ourDays;
    private String myName;
    private String myHeadUrl;
    private String loverName;
    private String loverHeadUrl;
    private String coverUrl;
    private int anniversaryCount;
    private int timelineCount;
    private int checkInCount;
    private int dynamicCount;
    private Ads ads;
    private List<PopList> popList;

    public int getOurDays() {
        return ourDays;
    }

    public String getMyName() {
        return myName;
    }

    public String getMyHeadUrl() {
        return myHeadUrl;
    }

    public String getLoverName() {
        return loverName;
    }

    public String getLoverHeadUrl() {
        return loverHeadUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getAnniversaryCount() {
        return anniversaryCount;
    }

    public int getTimelineCount() {
        return timelineCount;
    }

    public int getCheckInCount() {
        return checkInCount;
    }

    public int getDynamicCount() {
        return dynamicCount;
    }

    public Ads getAds() {
        return ads;
    }

    public List<PopList> getPopList() {
        return popList;
    }

    /** The recommendation card: title icon, picture, link, id and on how many days it shows. */
    public static class Ads {
        private String iconUrl;
        private String picUrl;
        private String link;
        private int adId;
        private int showDays;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getLink() {
            return link;
        }

        public int getAdId() {
            return adId;
        }

        public int getShowDays() {
            return showDays;
        }
    }
}
