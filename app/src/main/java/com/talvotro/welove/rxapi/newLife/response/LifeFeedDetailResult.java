package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.result.BaseResult;
import java.io.Serializable;
import java.util.List;

/**
 * A feed in full with its ads and the reader's moderation codes.
 */
public class LifeFeedDetailResult extends BaseResult {

    private LifeFeedListResult.LifeFeeds feed;
    private List<Ads> ads;
    /** The moderation codes the reader may use on the feed's comments (LifeActionAdminReq); none for other users. */
    private List<Integer> adminList;

    public List<Integer> getAdminList() {
        return adminList;
    }

    public LifeFeedListResult.LifeFeeds getFeed() {
        return feed;
    }

    public void setFeed(LifeFeedListResult.LifeFeeds feed) {
        this.feed = feed;
    }

    public List<Ads> getAds() {
        return ads;
    }

    public void setAds(List<Ads> ads) {
        this.ads = ads;
    }

    /** An ad shown in a feed's detail: who (adHeadurl, adName), the text, picture (adUrl) and what a tap opens (opType: link or game). */
    public static class Ads implements Serializable {

        private String adHeadurl;
        private String adName;
        private String text;
        private String adUrl;
        private int opType;
        private int gameType;
        private String link;
        private long feedId;

        public String getAdHeadurl() {
            return adHeadurl;
        }

        public void setAdHeadurl(String adHeadurl) {
            this.adHeadurl = adHeadurl;
        }

        public String getAdName() {
            return adName;
        }

        public void setAdName(String adName) {
            this.adName = adName;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public void setAdUrl(String adUrl) {
            this.adUrl = adUrl;
        }

        public int getOpType() {
            return opType;
        }

        public void setOpType(int opType) {
            this.opType = opType;
        }

        public int getGameType() {
            return gameType;
        }

        public void setGameType(int gameType) {
            this.gameType = gameType;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
