package com.talvotro.welove.timeline.gallery.model;

import java.util.Date;

/**
 * A viewer page of an album photo that came from a timeline feed: the feed's id, text, status
 * (its view type: 1 text, 4 anniversary have nothing to save), comment count and date; the photo
 * is a {@link PhotoInfo}.
 */
public class TimelineFeedItem extends FeedGalleryItem {
    private static final long serialVersionUID = 1L;

    public TimelineFeedItem(long feedId, String text, int status, int commentCount, Date date,
                            PhotoInfo photoInfo) {
        super(feedId, text, status, commentCount, 0, 0, date, photoInfo);
    }

    public int getStatus() {
        return getType();
    }

    public Date getDate() {
        return getTime();
    }
}
