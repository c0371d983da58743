package com.talvotro.welove.timeline.gallery.model;

import java.util.Date;

/**
 * A viewer page for one image of a feed that can be liked (community feeds): the feed fields plus
 * the feed's like state and like count; the image itself is set with {@link #setImage}.
 */
public class FeedPhotoItem extends FeedGalleryItem {
    private static final long serialVersionUID = 1L;

    private int isLike;
    private int likeCount;

    public FeedPhotoItem(long feedId, String text, int type, int commentsCount, int feedPosition,
                         int photoIndex, Date time, int isLike, int likeCount, Object data) {
        super(feedId, text, type, commentsCount, feedPosition, photoIndex, time, data);
        this.isLike = isLike;
        this.likeCount = likeCount;
    }

    public GalleryImage getImage() {
        return getData() instanceof GalleryImage ? (GalleryImage) getData() : null;
    }

    public void setImage(GalleryImage image) {
        setData(image);
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }
}
