/*
 * Response model for the bubble list call, with a list of BubblesBean entries added to the
 * BaseResult fields. Each entry has feed, user and lover ids, a creation time, a type string and
 * an object_id, and may carry a nested ObjectBean with album and text data. The snake_case field
 * names are the response keys as declared. All three levels are Serializable with fixed serial
 * ids, so the whole tree can be serialized.
 */
package com.talvotro.welove.rxapi.circle;

import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class BubbleListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = 6122007339950927425L;
    /**
     * Null until set; if nothing sets it the getter returns null, not an empty list.
     */
    private List<BubblesBean> bubbles;

    public List<BubblesBean> getBubbles() {
        return bubbles;
    }

    public void setBubbles(List<BubblesBean> bubbles) {
        this.bubbles = bubbles;
    }

    /**
     * One bubble entry; getAction_feed_id returns the value that BubbleReadReq's setActionFeedId
     * takes.
     */
    public static class BubblesBean implements Serializable {

        private static final long serialVersionUID = 5467272237158458136L;
        /**
         * Declared as int while the other ids here are long; BubbleReadReq takes a long, and the
         * int widens without loss.
         */
        private int action_feed_id;
        private long user_id;
        private long lover_id;
        /**
         * A plain number with no unit stated here; ObjectBean has its own create_time as well.
         */
        private long create_time;
        /**
         * Free-form type string; which kinds exist is not defined here.
         */
        private String type;
        /**
         * The entry's own object id, stored next to the nested object, which has an object_id of
         * its own.
         */
        private long object_id;
        /**
         * Nested detail, which stays null when not set.
         */
        private ObjectBean object;

        public ObjectBean getObject() {
            return object;
        }

        public void setObject(ObjectBean object) {
            this.object = object;
        }

        public int getAction_feed_id() {
            return action_feed_id;
        }

        public void setAction_feed_id(int action_feed_id) {
            this.action_feed_id = action_feed_id;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public long getLover_id() {
            return lover_id;
        }

        public void setLover_id(long lover_id) {
            this.lover_id = lover_id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public long getObject_id() {
            return object_id;
        }

        public void setObject_id(long object_id) {
            this.object_id = object_id;
        }

        /**
         * Detail of the object an entry points to: album id and name, text, creation and
         * anniversary times, and photos.
         */
        public static class ObjectBean implements Serializable {
            private static final long serialVersionUID = -3026392972893639385L;
            private long album_id;
            private long object_id;
            private String object_text;
            private long create_time;
            private long anniversary_time;
            private String album_name;
            /**
             * Held as a single String, not a list; any inner format is left to whoever reads it.
             */
            private String photos;

            public long getAlbum_id() {
                return album_id;
            }

            public void setAlbum_id(long album_id) {
                this.album_id = album_id;
            }

            public long getObject_id() {
                return object_id;
            }

            public void setObject_id(long object_id) {
                this.object_id = object_id;
            }

            public String getObject_text() {
                return object_text;
            }

            public void setObject_text(String object_text) {
                this.object_text = object_text;
            }

            public long getCreate_time() {
                return create_time;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public long getAnniversary_time() {
                return anniversary_time;
            }

            public void setAnniversary_time(long anniversary_time) {
                this.anniversary_time = anniversary_time;
            }

            public String getAlbum_name() {
                return album_name;
            }

            public void setAlbum_name(String album_name) {
                this.album_name = album_name;
            }

            public String getPhotos() {
                return photos;
            }

            public void setPhotos(String photos) {
                this.photos = photos;
            }
        }
    }
}
