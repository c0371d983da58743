package com.talvotro.welove.model.receive.timeline;

import java.util.List;

/**
 * The photo list of a timeline feed as the device stores it (JSON in tl_feed.image_list).
 */
public class FeedPhotos {

    private List<TimelinePhoto> photos;

    public List<TimelinePhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<TimelinePhoto> photos) {
        this.photos = photos;
    }
}
