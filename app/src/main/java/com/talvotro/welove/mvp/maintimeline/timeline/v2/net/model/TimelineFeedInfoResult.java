/*
 * A data holder for one feed answer: the outer result carries a FeedBean, which holds the feed's
 * fields and a list of PhotosV5Bean. Fields and getters keep the underscore names. Only the feed
 * and its photo list have setters, so they are the only parts that can be replaced after the
 * object is built.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model;

import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

/** One timeline feed as the v5 API answers it: the feed with its photos (photos_v5). */
public class TimelineFeedInfoResult extends BaseResult {

    /**
     * Stays null until something sets it.
     */
    private FeedBean feed;

    public FeedBean getFeed() {
        return feed;
    }

    public void setFeed(FeedBean feed) {
        this.feed = feed;
    }

    /** The feed: id, author, text, time, comment count and its photos. */
    public static class FeedBean {
        private long feed_id;
        private long user_id;
        private String text;
        /**
         * The time is kept as the text given and is not parsed here.
         */
        private String time;
        private int comment_count;
        /**
         * Null until filled in; setPhotos_v5 replaces the whole list rather than adding to it.
         */
        private List<PhotosV5Bean> photos_v5;

        public long getFeed_id() {
            return feed_id;
        }

        public long getUser_id() {
            return user_id;
        }

        public String getText() {
            return text;
        }

        public String getTime() {
            return time;
        }

        public int getComment_count() {
            return comment_count;
        }

        public List<PhotosV5Bean> getPhotos_v5() {
            return photos_v5;
        }

        public void setPhotos_v5(List<PhotosV5Bean> photos_v5) {
            this.photos_v5 = photos_v5;
        }

        /** A photo of the feed: its id, size and URLs by size. */
        public static class PhotosV5Bean {
            private long photo_id;
            /**
             * Width and height stay 0 when nothing sets them, so a ratio taken from them needs a
             * zero check.
             */
            private int width;
            private int height;
            private String main_url;
            private String huge_url;
            private String large_url;
            private String tiny_url;

            public long getPhoto_id() {
                return photo_id;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public String getMain_url() {
                return main_url;
            }

            public String getHuge_url() {
                return huge_url;
            }

            public String getLarge_url() {
                return large_url;
            }

            public String getTiny_url() {
                return tiny_url;
            }
        }
    }
}
