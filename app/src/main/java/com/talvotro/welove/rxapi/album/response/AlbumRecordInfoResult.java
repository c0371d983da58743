package com.talvotro.welove.rxapi.album.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

/**
 * Answer of v5/album/record/info: one upload record of an album, its photos as a JSON array of
 * picture URLs (text), who uploaded them and when.
 */
public class AlbumRecordInfoResult extends BaseResult {

    private RecordBean record;

    public RecordBean getRecord() {
        return record;
    }

    /** The upload record. */
    public static class RecordBean {
        private long record_id;
        private long album_id;
        private String album_name;
        private long user_id;
        private String photos;
        private long create_time;

        public long getRecord_id() {
            return record_id;
        }

        public long getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public long getUser_id() {
            return user_id;
        }

        public String getPhotos() {
            return photos;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
