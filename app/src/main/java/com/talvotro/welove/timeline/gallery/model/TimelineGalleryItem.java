package com.talvotro.welove.timeline.gallery.model;

import java.util.Date;

/**
 * A viewer page built from a timeline feed; its data is a {@link TimelineTextContent} or a
 * {@link TimelinePhotoContent}.
 */
public class TimelineGalleryItem extends FeedGalleryItem {
    private static final long serialVersionUID = 1L;

    public TimelineGalleryItem(long feedId, String text, int type, int commentsCount, int feedPosition,
                               int photoIndex, Date time, Object content) {
        super(feedId, text, type, commentsCount, feedPosition, photoIndex, time, content);
    }
}
