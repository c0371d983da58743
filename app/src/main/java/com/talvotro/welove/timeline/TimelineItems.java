/*
 * Holds the timeline rows in one ArrayList in display order, with typed row classes that all
 * extend BaseItem and are Serializable. Callers add rows with insertItems or appendItems and read
 * them by index. Lookups by feed id or client id walk the list from the start and stop at the
 * first match. A row posted from this device is found by its client id while its feed id is still
 * 0; markUploaded, setPostStatus and setUploadSucceeded update it in place, and after markUploaded
 * it can also be found by feed id. None of these methods notify a list view, so whatever displays
 * the rows must be told separately.
 */
package com.talvotro.welove.timeline;

import android.text.TextUtils;

import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The rows of the timeline list, newest first, and the kinds of row: text (layout 1), one photo
 * (2), several photos (3), shared/anniversary (4), video (5); -1 for a feed the app cannot show.
 * A row posted from this device carries its client id until the server's feed id is known.
 */
public class TimelineItems {

    /** Whether the feed type can be shown: 19 normal, 20 anniversary or share, 22 photo. */
    public static boolean isSupportedType(int feedType) {
        // Any other type is rejected.
        return feedType == 19 || feedType == 20 || feedType == 22;
    }

    /** What every row has: the feed, who posted it (owner 1 = me), when and where, its state. */
    public static class BaseItem implements Serializable {
        /**
         * A fixed version id keeps serialized rows readable across builds that leave the fields
         * unchanged; each subclass declares its own.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 0 until the server id is known; the adapter reads 0 as posting and a positive value as
         * posted.
         */
        private long feedId;
        /**
         * The key findByClientId matches on; a null or empty value never matches.
         */
        private String clientId;
        private int feedType;
        /**
         * Used directly as the adapter's view type.
         */
        private int layoutType;
        /**
         * The adapter shows delete only when this is 1.
         */
        private int owner;
        /** 1..4; 4 is a failed upload. */
        private int postStatus;
        private int commentCount;
        private Date date;
        /**
         * Display text, not derived from date here; markUploaded sets both together, and any other
         * update has to do the same.
         */
        private String formattedTime;
        private TimelinePlace place;
        private String text;
        private boolean hidden;
        /**
         * Changed by client id through setUploadSucceeded.
         */
        private boolean uploadSucceeded;
        /** Whether I commented on it here. */
        private boolean commented;

        public long getFeedId() {
            return feedId;
        }

        public void setFeedId(long feedId) {
            this.feedId = feedId;
        }

        public String getClientId() {
            return clientId;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public int getFeedType() {
            return feedType;
        }

        public void setFeedType(int feedType) {
            this.feedType = feedType;
        }

        public int getLayoutType() {
            return layoutType;
        }

        public void setLayoutType(int layoutType) {
            this.layoutType = layoutType;
        }

        public int getOwner() {
            return owner;
        }

        public void setOwner(int owner) {
            this.owner = owner;
        }

        public int getPostStatus() {
            return postStatus;
        }

        public void setPostStatus(int postStatus) {
            this.postStatus = postStatus;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public String getFormattedTime() {
            return formattedTime;
        }

        public void setFormattedTime(String formattedTime) {
            this.formattedTime = formattedTime;
        }

        public TimelinePlace getPlace() {
            return place;
        }

        public void setPlace(TimelinePlace place) {
            this.place = place;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isHidden() {
            return hidden;
        }

        public void setHidden(boolean hidden) {
            this.hidden = hidden;
        }

        public boolean isCommented() {
            return commented;
        }

        public void setCommented(boolean commented) {
            this.commented = commented;
        }

        public boolean isUploadSucceeded() {
            return uploadSucceeded;
        }

        public void setUploadSucceeded(boolean uploadSucceeded) {
            this.uploadSucceeded = uploadSucceeded;
        }
    }

    /** A text feed. */
    public static class TextItem extends BaseItem {
        private static final long serialVersionUID = 1L;
    }

    /** A feed with one photo: its id, size and URLs by size. */
    public static class SinglePhotoItem extends BaseItem {
        private static final long serialVersionUID = 1L;

        /**
         * A long here, whereas VideoItem2 keeps its photo id as an int.
         */
        private long photoId;
        private int width;
        private int height;
        private String hugeUrl;
        /**
         * The adapter shows this URL, falling back to mainUrl when it is empty.
         */
        private String largeUrl;
        private String mainUrl;
        private String tinyUrl;

        public long getPhotoId() {
            return photoId;
        }

        public void setPhotoId(long photoId) {
            this.photoId = photoId;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getHugeUrl() {
            return hugeUrl;
        }

        public void setHugeUrl(String hugeUrl) {
            this.hugeUrl = hugeUrl;
        }

        public String getLargeUrl() {
            return largeUrl;
        }

        public void setLargeUrl(String largeUrl) {
            this.largeUrl = largeUrl;
        }

        public String getMainUrl() {
            return mainUrl;
        }

        public void setMainUrl(String mainUrl) {
            this.mainUrl = mainUrl;
        }

        public String getTinyUrl() {
            return tinyUrl;
        }

        public void setTinyUrl(String tinyUrl) {
            this.tinyUrl = tinyUrl;
        }
    }

    /** A feed with several photos. */
    public static class MultiPhotoItem extends BaseItem {
        private static final long serialVersionUID = 1L;

        /**
         * May be null; the adapter then shows no photos for the row.
         */
        private List<TimelinePhoto> photos;

        public List<TimelinePhoto> getPhotos() {
            return photos;
        }

        public void setPhotos(List<TimelinePhoto> photos) {
            this.photos = photos;
        }
    }

    /** A shared or anniversary feed; the sub type says what was shared. */
    public static class SharedItem extends BaseItem {
        private static final long serialVersionUID = 1L;

        private int subType;

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }
    }

    /** A video feed: its cover frame, size, the frame's photo id and the video's URL. */
    public static class VideoItem2 extends BaseItem {
        private static final long serialVersionUID = 1L;

        /**
         * The adapter shows this frame as the row's single thumbnail.
         */
        private String frameUrl;
        private int width;
        private int height;
        private int photoId;
        private String videoUrl;

        public String getFrameUrl() {
            return frameUrl;
        }

        public void setFrameUrl(String frameUrl) {
            this.frameUrl = frameUrl;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getPhotoId() {
            return photoId;
        }

        public void setPhotoId(int photoId) {
            this.photoId = photoId;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }

    /**
     * Order here is display order; index positions match adapter positions.
     */
    private final List<BaseItem> items = new ArrayList<>();

    public int getCount() {
        return items.size();
    }

    public BaseItem getItem(int position) {
        // Out of range returns null rather than throwing, e.g. getItem(-1) or getItem(getCount()).
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void insertItems(List<BaseItem> newItems, int position) {
        // The index is clamped: with 4 rows, position 10 becomes 4 (appends) and -3 becomes 0
        // (prepends). A null list throws NullPointerException.
        items.addAll(Math.max(0, Math.min(position, items.size())), newItems);
    }

    public void appendItems(List<BaseItem> newItems) {
        // Adds at the end, keeping the list's order.
        items.addAll(newItems);
    }

    public void clear() {
        items.clear();
    }

    public void removeItem(int position) {
        // Unlike getItem, an out-of-range position throws IndexOutOfBoundsException.
        items.remove(position);
    }

    public boolean containsClientId(String clientId) {
        // False for a null or empty client id.
        return findByClientId(clientId) != null;
    }

    /** The row of the feed id, or null. */
    public BaseItem findItem(long feedId) {
        // Returns the first match, so findItem(0) returns the first row that has no server id yet.
        for (BaseItem item : items) {
            if (item.getFeedId() == feedId) {
                return item;
            }
        }
        return null;
    }

    private BaseItem findByClientId(String clientId) {
        // Guards null and empty, which also keeps the equals call below safe.
        if (TextUtils.isEmpty(clientId)) {
            return null;
        }
        for (BaseItem item : items) {
            // Called on the argument, so rows whose client id is null are skipped without error.
            if (clientId.equals(item.getClientId())) {
                return item;
            }
        }
        return null;
    }

    /** Removes the rows of the feed id. */
    public void removeFeed(long feedId) {
        // The iterator's remove avoids a ConcurrentModificationException and removes every
        // matching row, not only the first.
        Iterator<BaseItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getFeedId() == feedId) {
                iterator.remove();
            }
        }
    }

    public void updateCommentCount(long feedId, int commentCount) {
        // Only the first row with the id is updated; an unknown id does nothing.
        BaseItem item = findItem(feedId);
        if (item != null) {
            item.setCommentCount(commentCount);
        }
    }

    /** The row posted under the client id got its server feed id and time (shown as timeDesc). */
    public void markUploaded(String clientId, long feedId, Date createTime, String timeDesc) {
        // Does nothing when no row carries the client id, e.g. when it was removed before the
        // upload finished.
        BaseItem item = findByClientId(clientId);
        if (item != null) {
            item.setFeedId(feedId);
            item.setDate(createTime);
            item.setFormattedTime(timeDesc);
            // Status 1 after upload; the adapter then stops showing the posting or failed text.
            item.setPostStatus(1);
        }
    }

    public void setPostStatus(String clientId, int postStatus) {
        // The status is stored as given and not range-checked.
        BaseItem item = findByClientId(clientId);
        if (item != null) {
            item.setPostStatus(postStatus);
        }
    }

    public void setUploadSucceeded(String clientId, boolean succeeded) {
        // Silently ignored for an unknown or empty client id.
        BaseItem item = findByClientId(clientId);
        if (item != null) {
            item.setUploadSucceeded(succeeded);
        }
    }
}
