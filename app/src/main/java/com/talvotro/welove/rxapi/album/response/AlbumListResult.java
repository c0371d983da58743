/*
 * Holds the album list answer; the outer class only wraps the list, and each AlbumBean carries one
 * album's fields with getters that keep the fields' snake_case names.
 */
package com.talvotro.welove.rxapi.album.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

/** Answer of v5/album/list: the couple's albums, each with its name, description, photo count and cover. */
public class AlbumListResult extends BaseResult {

    private List<AlbumBean> albums;

    public List<AlbumBean> getAlbums() {
        return albums;
    }

    /** One album. */
    public static class AlbumBean {
        private long album_id;
        private String album_name;
        private String album_description;
        /**
         * The number of photos in the album, as the server counts it.
         */
        private int photo_count;
        /**
         * The cover picture's address, kept as text.
         */
        private String cover_url;

        public long getAlbum_id() {
            return album_id;
        }

        public String getAlbum_name() {
            return album_name;
        }

        public String getAlbum_description() {
            return album_description;
        }

        public int getPhoto_count() {
            return photo_count;
        }

        public String getCover_url() {
            return cover_url;
        }
    }
}
