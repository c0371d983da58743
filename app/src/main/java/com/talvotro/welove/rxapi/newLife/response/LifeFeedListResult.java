/*
 * Holds one page of feeds as a list of LifeFeeds rows, and LifeHotListResult.HotFeeds extends that
 * row type with a hot time. Each row carries the fields the server sends plus two transient fields
 * the client fills for ad rows. toString writes each non-transient field under its own name, so
 * renaming a field changes the JSON it produces.
 */
package com.talvotro.welove.rxapi.newLife.response;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.newLife.model.LifeTabModel;
import com.talvotro.welove.rxnetwork.result.BaseResult;
import java.io.Serializable;
import java.util.List;

/**
 * A page of feeds (a tab's list, or the user's own posts, marks and "told" feeds).
 */
public class LifeFeedListResult extends BaseResult {

    /**
     * Has no initial value, so it stays null until set or filled; getFeeds hands back this same
     * list, not a copy.
     */
    private List<LifeFeeds> feeds;

    public List<LifeFeeds> getFeeds() {
        return feeds;
    }

    public void setFeeds(List<LifeFeeds> feeds) {
        this.feeds = feeds;
    }

    /** One feed of a list: author, title, summary, pictures, counts and state (status 0 = shown, 2 = under review, 3 = refused; essence/top flags). isAd and ttFeedAd are set on the client for an ad row. */
    public static class LifeFeeds implements Serializable {

        private long feedId;
        private long userId;
        private String title;
        private String shortTxt;
        private int replyCnt;
        private long mtime;
        private long time;
        private String head;
        private String userName;
        private int sex;
        /**
         * Starts as null; getImages returns this same list, so changes made to it change this
         * feed.
         */
        private List<String> images;
        private int essence;
        private int top;
        private int status;
        private int likeCnt;
        /**
         * Kept as an int, like essence and top, so read it by comparing values rather than as a
         * boolean.
         */
        private int isLike;
        /**
         * The feed's tab as a nested LifeTabModel, null until set.
         */
        private LifeTabModel tab;

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public long getUserId() {
            return userId;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShortTxt() {
            return shortTxt;
        }

        public void setShortTxt(String shortTxt) {
            this.shortTxt = shortTxt;
        }

        public int getReplyCnt() {
            return replyCnt;
        }

        public void setReplyCnt(int replyCnt) {
            this.replyCnt = replyCnt;
        }

        public long getMtime() {
            return mtime;
        }

        public void setMtime(long mtime) {
            this.mtime = mtime;
        }

        public long getTime() {
            return time;
        }

        public void setTime(long time) {
            this.time = time;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public int getEssence() {
            return essence;
        }

        public void setEssence(int essence) {
            this.essence = essence;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getLikeCnt() {
            return likeCnt;
        }

        public void setLikeCnt(int likeCnt) {
            this.likeCnt = likeCnt;
        }

        public int getIsLike() {
            return isLike;
        }

        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public LifeTabModel getTab() {
            return tab;
        }

        public void setTab(LifeTabModel tab) {
            this.tab = tab;
        }

        /** 1 on a row that shows an ad (set by the client, never sent). */
        private transient int isAd;
        /**
         * The ad SDK's feed ad shown in this row. Being transient, it is left out of toString's
         * JSON and out of Java serialization, as isAd is. A LifeFeeds passed on as Serializable
         * therefore arrives with ttFeedAd null and isAd 0, and the ad must be attached again.
         */
        private transient TTFeedAd ttFeedAd;

        public int getIsAd() {
            return isAd;
        }

        public void setIsAd(int isAd) {
            this.isAd = isAd;
        }

        public TTFeedAd getTtFeedAd() {
            return ttFeedAd;
        }

        public void setTtFeedAd(TTFeedAd ttFeedAd) {
            this.ttFeedAd = ttFeedAd;
        }
    }

    /**
     * Builds a fresh default Gson on each call and prints the whole page, leaving out the
     * transient ad fields and any null fields.
     */
    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
