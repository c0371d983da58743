/*
 * Response model for the latest push-like call, with a list of DataBean entries added to the
 * BaseResult fields. Each DataBean pairs a PushLikeBean, which records one like action (who, on
 * what, which action and type, and its content), with an ObjectBean giving details of the liked
 * object. Every level is Serializable with its own fixed serial id, so the full response can be
 * serialized. The snake_case field names are the response keys as declared.
 */
package com.talvotro.welove.rxapi.circle;

import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.io.Serializable;
import java.util.List;

public class PushLikeLatestResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -2645777601420626519L;
    /**
     * Null until set; callers should check for null before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Either member may be null if not set; nothing here ties push_like.object_id to
     * object.object_id.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = -7710599722307921325L;

        /**
         * The like record itself.
         */
        private PushLikeBean push_like;
        /**
         * The liked object's details. This is a separate class from BubbleListResult's ObjectBean
         * and has no album_id.
         */
        private ObjectBean object;

        public PushLikeBean getPush_like() {
            return push_like;
        }

        public void setPush_like(PushLikeBean push_like) {
            this.push_like = push_like;
        }

        public ObjectBean getObject() {
            return object;
        }

        public void setObject(ObjectBean object) {
            this.object = object;
        }

        /**
         * One push-like record: the love space, user and lover ids, the action and its content,
         * the type, and the target object id.
         */
        public static class PushLikeBean implements Serializable {

            private static final long serialVersionUID = -4206019870332790390L;
            private long love_space_id;
            /**
             * Held as a String, unlike the long create_time in ObjectBean below, so the two cannot
             * be compared directly without parsing.
             */
            private String create_time;
            private long user_id;
            private String action_content;
            /**
             * Declared as int while the other ids in this class are long.
             */
            private int push_like_id;
            /**
             * Free-form strings; the same kind of values are sent as action and type by
             * PushLikeReq.
             */
            private String action;
            private long lover_id;
            private String type;
            /**
             * The id of the object the like targets; PushLikeReq sends such an id as a String
             * query value.
             */
            private long object_id;

            public long getLove_space_id() {
                return love_space_id;
            }

            public void setLove_space_id(long love_space_id) {
                this.love_space_id = love_space_id;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public long getUser_id() {
                return user_id;
            }

            public void setUser_id(long user_id) {
                this.user_id = user_id;
            }

            public String getAction_content() {
                return action_content;
            }

            public void setAction_content(String action_content) {
                this.action_content = action_content;
            }

            public int getPush_like_id() {
                return push_like_id;
            }

            public void setPush_like_id(int push_like_id) {
                this.push_like_id = push_like_id;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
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
        }

        /**
         * Details of the liked object: text, creation and anniversary times, album name and
         * photos.
         */
        public static class ObjectBean implements Serializable {

            private static final long serialVersionUID = 828899027017232215L;

            private long object_id;
            private String object_text;
            /**
             * A long here, while PushLikeBean keeps its create_time as a String.
             */
            private long create_time;
            private long anniversary_time;
            private String album_name;
            /**
             * A single String, with no parsing into a list in this class.
             */
            private String photos;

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
