package com.talvotro.welove.timeline.gallery.model;

import com.talvotro.welove.views.gallery.GalleryItem;

import java.util.Date;

/**
 * A viewer page that belongs to a feed: the feed's id, text, view type (1 text, 2 one photo,
 * 3 several photos, 4 anniversary), comment count, the feed's position in its list, the photo's
 * index in the feed and the feed's time.
 */
public class FeedGalleryItem extends GalleryItem {
    private static final long serialVersionUID = 1L;

    private long feedId;
    private String text;
    private int type;
    private int commentsCount;
    private int feedPosition;
    private int photoIndex;
    private Date time;

    public FeedGalleryItem(long feedId, String text, int type, int commentsCount, int feedPosition,
                           int photoIndex, Date time, Object data) {
        super(data);
        this.feedId = feedId;
        this.text = text;
        this.type = type;
        this.commentsCount = commentsCount;
        this.feedPosition = feedPosition;
        this.photoIndex = photoIndex;
        this.time = time;
    }

    public long getFeedId() {
        return feedId;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public int getCommentCount() {
        return commentsCount;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public int getFeedPosition() {
        return feedPosition;
    }

    public int getPhotoIndex() {
        return photoIndex;
    }

    public Date getTime() {
        return time;
    }
}
