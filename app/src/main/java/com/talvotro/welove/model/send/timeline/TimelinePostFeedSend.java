package com.talvotro.welove.model.send.timeline;

import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.model.receive.feeds.Extension;

/**
 * Posts a timeline feed (/v5/timeline/feed/post): its text, the uploaded photo ids ("a,b"), the
 * place's name and coordinates (left out when unset), the extension (its JSON, with the client id)
 * and is_video 1 for a video feed (the photo id is then the video frame's).
 */
public class TimelinePostFeedSend extends ApiRequest {

    private String text;
    private String photoIds;
    private String placeName;
    private Double longitude;
    private Double latitude;
    private Extension extension;
    private Integer is_video;

    public static final String PATH = "/v5/timeline/feed/post";

    public TimelinePostFeedSend() {
        super(PATH);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(String photoIds) {
        this.photoIds = photoIds;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public Extension getExtension() {
        return extension;
    }

    public void setExtension(Extension extension) {
        this.extension = extension;
    }

    public Integer getIs_video() {
        return is_video;
    }

    public void setIs_video(int is_video) {
        this.is_video = is_video;
    }
}
