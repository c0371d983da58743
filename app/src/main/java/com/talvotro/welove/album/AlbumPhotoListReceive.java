package com.talvotro.welove.album;

import com.talvotro.welove.network.ApiResponse;

import java.util.List;

/** The photos of an album, newest first: id, URL, who uploaded it and when. */
public class AlbumPhotoListReceive extends ApiResponse {

    /** One photo of the album. */
    public static class AlbumPhoto {
        private long photoId;
        private String url;
        private long userId;
        private String time;

        public long getPhotoId() {
            return photoId;
        }

        public String getUrl() {
            return url;
        }

        public long getUserId() {
            return userId;
        }

        public String getTime() {
            return time;
        }
    }

    private List<AlbumPhoto> photos;

    public List<AlbumPhoto> getPhotos() {
        return photos;
    }
}
