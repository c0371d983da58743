/*
 * Converts timeline feeds between the server-side TimelineFeed bean and the TimelineItems view
 * models, in both directions. getFeedItem uses getLayoutType to pick a view-model subclass, then
 * copies the shared fields and the fields specific to that subclass. getUnknownFeedItem builds a
 * plain item for layouts that the switch does not handle. The text, single-photo and multi-photo
 * factories build items created on the device, with feed id 0, owner 1 and the current time, and
 * point every image URL at the photo's local path. The generateTimelineFeed overloads turn items
 * back into beans, writing the client id into the extension string and the time in the server time
 * zone.
 */
package com.talvotro.welove.timeline.data;

import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.TimelineFeed;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.model.receive.video.VideoBean;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.timeline.TimelineItems;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.TimeZoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 把各种数据转换成FeedItem的实现类
 */

public class TimelineFeedItemGenerator {
    private static final String LOG_TAG = "TimelineFeedItemGenerator";

    /**
     *  从服务器获取到的TimelineFeed转成TimelineFeedItem
     */
    public static TimelineItems.BaseItem getFeedItem(TimelineFeed feedReceiveBean) {
        // The client id is read from the feed's extension string. It is null when the feed has no
        // extension or the extension does not parse.
        final String cid = getClientId(feedReceiveBean);
        final int type = feedReceiveBean.getFeedType();
        final int postStatus = feedReceiveBean.getPostStatus();
        // Owner is 1 when the signed-in user posted the feed and 0 for any other user id. The
        // generateTimelineFeed overloads map 1 back to the self user id and every other value to
        // the partner's user id.
        final int owner = (UserManager.getInstance().getSelf().getUserId() == feedReceiveBean.getUserId()) ? 1 : 0;
        // The raw time string is read in the server time zone. The same instant is then formatted
        // with format 2 in the client time zone for display, while the unformatted Date is kept
        // for setDate.
        final Date date = DateUtil.parseTime(feedReceiveBean.getTime(), TimeZoneUtil.getServerTimeZone());
        final String formattedTime = DateUtil.formatTime(date, 2, TimeZoneUtil.getClientTimeZone());

        TimelineItems.BaseItem feedItem = null;
        // The layout decides which subclass the switch builds. For -1 no case matches and null is
        // returned; getUnknownFeedItem builds a plain item for such feeds instead.
        final int layoutType = getLayoutType(feedReceiveBean);
        final int comment = feedReceiveBean.getCommentCount();

        // The user object of whoever posted this feed is refreshed before the item is built. A
        // feed from any user id other than the self user id counts as the partner's.
        if (feedReceiveBean.getUserId() == UserManager.getInstance().getSelfUserId()) {
            UserManager.getInstance().getSelf().refresh();
        } else {
            UserManager.getInstance().getPartner().refresh();
        }

        // Every case sets the same shared fields and marks the item visible. Those fields are
        // comment count, type, layout, client id, feed id, owner, status, date, place, formatted
        // time and text; only the type-specific fields differ between cases.
        switch (layoutType) {
            case 1:
                TimelineItems.TextItem txtFeedItem = new TimelineItems.TextItem();

                txtFeedItem.setCommentCount(comment);
                txtFeedItem.setFeedType(type);
                txtFeedItem.setLayoutType(layoutType);
                txtFeedItem.setClientId(cid);
                txtFeedItem.setFeedId(feedReceiveBean.getFeedId());
                txtFeedItem.setOwner(owner);
                txtFeedItem.setPostStatus(postStatus);
                txtFeedItem.setDate(date);
                txtFeedItem.setPlace(feedReceiveBean.getPlace());
                txtFeedItem.setFormattedTime(formattedTime);

                txtFeedItem.setText(feedReceiveBean.getText());
                txtFeedItem.setHidden(false);

                feedItem = txtFeedItem;
                break;
            case 2:
                TimelineItems.SinglePhotoItem pictureFeedItem = new TimelineItems.SinglePhotoItem();
                // For feed type 19, layout 2 is chosen only when the list holds exactly one photo,
                // so index 0 is that photo.
                final TimelinePhoto photoBean = feedReceiveBean.getPhotos().get(0);//只取第一个作为数据源

                pictureFeedItem.setCommentCount(comment);
                pictureFeedItem.setFeedType(type);
                pictureFeedItem.setLayoutType(layoutType);
                pictureFeedItem.setClientId(cid);
                pictureFeedItem.setFeedId(feedReceiveBean.getFeedId());
                pictureFeedItem.setOwner(owner);
                pictureFeedItem.setPostStatus(postStatus);
                pictureFeedItem.setDate(date);
                pictureFeedItem.setPlace(feedReceiveBean.getPlace());
                pictureFeedItem.setFormattedTime(formattedTime);

                pictureFeedItem.setText(feedReceiveBean.getText());
                pictureFeedItem.setPhotoId(photoBean.getPhotoId());
                pictureFeedItem.setWidth(photoBean.getWidth());
                pictureFeedItem.setHeight(photoBean.getHeight());
                // Items from the server carry all four image sizes, including the huge URL.
                // getSinglePhotoFeedItem leaves the huge URL unset.
                pictureFeedItem.setHugeUrl(photoBean.getHugeUrl());
                pictureFeedItem.setLargeUrl(photoBean.getLargeUrl());
                pictureFeedItem.setMainUrl(photoBean.getMainUrl());
                pictureFeedItem.setTinyUrl(photoBean.getTinyUrl());
                pictureFeedItem.setHidden(false);

                feedItem = pictureFeedItem;
                break;
            case 3:
                TimelineItems.MultiPhotoItem multiPhotoFeedItem = new TimelineItems.MultiPhotoItem();

                multiPhotoFeedItem.setCommentCount(comment);
                multiPhotoFeedItem.setFeedType(type);
                multiPhotoFeedItem.setLayoutType(layoutType);
                multiPhotoFeedItem.setClientId(cid);
                multiPhotoFeedItem.setFeedId(feedReceiveBean.getFeedId());
                multiPhotoFeedItem.setOwner(owner);
                multiPhotoFeedItem.setPostStatus(postStatus);
                multiPhotoFeedItem.setDate(date);
                multiPhotoFeedItem.setPlace(feedReceiveBean.getPlace());
                multiPhotoFeedItem.setFormattedTime(formattedTime);
                multiPhotoFeedItem.setText(feedReceiveBean.getText());
                // The feed's photo list is passed as it is. Unlike getMultiPhotoFeedItem, there is
                // no per-photo conversion.
                multiPhotoFeedItem.setPhotos(feedReceiveBean.getPhotos());
                multiPhotoFeedItem.setHidden(false);

                feedItem = multiPhotoFeedItem;
                break;
            case 4:
                TimelineItems.SharedItem sharedFeedItem = new TimelineItems.SharedItem();

                sharedFeedItem.setCommentCount(comment);
                sharedFeedItem.setFeedType(type);
                sharedFeedItem.setLayoutType(layoutType);
                sharedFeedItem.setClientId(cid);
                sharedFeedItem.setFeedId(feedReceiveBean.getFeedId());
                sharedFeedItem.setOwner(owner);
                sharedFeedItem.setPostStatus(postStatus);
                sharedFeedItem.setDate(date);
                sharedFeedItem.setPlace(feedReceiveBean.getPlace());
                sharedFeedItem.setFormattedTime(formattedTime);
                sharedFeedItem.setText(feedReceiveBean.getText());
                // Shared items also keep the feed's sub type. getLayoutType chooses layout 4 only
                // for feed type 20.
                sharedFeedItem.setSubType(feedReceiveBean.getSubType());
                sharedFeedItem.setHidden(false);
                feedItem = sharedFeedItem;
                break;
            case 5:
                TimelineItems.VideoItem2 videoItem2 = new TimelineItems.VideoItem2();
                // Layout 5 is chosen only when getVideo returned non-null, so videoBean is set
                // here.
                final VideoBean videoBean = feedReceiveBean.getVideo();

                videoItem2.setFrameUrl(videoBean.getFrameUrl());
                videoItem2.setWidth(videoBean.getWidth());
                videoItem2.setHeight(videoBean.getHeight());
                videoItem2.setPhotoId((int)videoBean.getPhotoId());
                videoItem2.setVideoUrl(videoBean.getVideoUrl());

                videoItem2.setCommentCount(comment);
                videoItem2.setFeedType(type);
                videoItem2.setLayoutType(layoutType);
                videoItem2.setClientId(cid);
                videoItem2.setFeedId(feedReceiveBean.getFeedId());
                videoItem2.setOwner(owner);
                videoItem2.setPostStatus(postStatus);
                videoItem2.setDate(date);
                videoItem2.setPlace(feedReceiveBean.getPlace());
                videoItem2.setFormattedTime(formattedTime);
                videoItem2.setText(feedReceiveBean.getText());
                videoItem2.setHidden(false);

                feedItem = videoItem2;
                break;
            // Layout -1, or any other unmatched value, ends up here and leaves feedItem null.
            default:
                break;
        }
        return feedItem;
    }

    /**
     *  把无各种数据转换成TimelineFeedItem
     */
    public static TimelineItems.BaseItem getUnknownFeedItem(TimelineFeed feed){
        // The client id and owner follow the same rules as in getFeedItem. Comment count, text and
        // place keep whatever defaults BaseItem has, and no user object is refreshed.
        final String cid = getClientId(feed);
        final int owner = (UserManager.getInstance().getSelf().getUserId() == feed.getUserId()) ? 1 : 0;

        TimelineItems.BaseItem feedItem = new TimelineItems.BaseItem();

        feedItem.setFeedType(feed.getFeedType());
        // Layout -1 matches the value getLayoutType returns for unrecognised feed types.
        feedItem.setLayoutType(-1);
        feedItem.setClientId(cid);
        feedItem.setFeedId(feed.getFeedId());
        feedItem.setOwner(owner);
        feedItem.setPostStatus(feed.getPostStatus());
        final Date date = DateUtil.parseTime(feed.getTime(), TimeZoneUtil.getServerTimeZone());
        feedItem.setDate(date);
        final String formattedTime = DateUtil.formatTime(date, 2, TimeZoneUtil.getClientTimeZone());
        feedItem.setFormattedTime(formattedTime);
        return feedItem;
    }

    /**
     *  生成临时的文字TimelineFeedItem
     */
    public static TimelineItems.TextItem getTextFeedItem(String cid, String text, TimelinePlace place, int postStatus) {
        TimelineItems.TextItem feedItem = new TimelineItems.TextItem();

        // Items created on the device use feed type 19. getLayoutType maps that type to layout 1,
        // 2, 3 or 5 depending on the media attached.
        feedItem.setFeedType(19);
        feedItem.setLayoutType(1);
        feedItem.setClientId(cid);
        // Feed id is fixed at 0, and generateTimelineFeed copies it unchanged into the bean. Owner
        // 1 marks the item as the signed-in user's, which generateTimelineFeed maps to the self
        // user id.
        feedItem.setFeedId(0);
        feedItem.setOwner(1);
        feedItem.setPostStatus(postStatus);
        // The time is the current device time. Like server items, it is displayed with format 2 in
        // the client time zone.
        final Date date = new Date();
        final String formattedTime = DateUtil.formatTime(date, 2, TimeZoneUtil.getClientTimeZone());
        feedItem.setDate(date);
        feedItem.setFormattedTime(formattedTime);
        feedItem.setPlace(place);
        feedItem.setText(text);

        return feedItem;
    }

    /**
     *  生成临时的单张图片TimelineFeedItem
     */
    public static TimelineItems.SinglePhotoItem getSinglePhotoFeedItem(String cid, TimelinePhoto photo, String text,
                                                                       TimelinePlace place, int postStatus) {
        // Missing dimensions are filled in from the local file before they are copied. This
        // changes the caller's photo object itself.
        initPhotoWidthHeight(photo);

        TimelineItems.SinglePhotoItem feedItem = new TimelineItems.SinglePhotoItem();

        feedItem.setFeedType(19);
        feedItem.setLayoutType(2);
        feedItem.setClientId(cid);
        feedItem.setFeedId(0);
        feedItem.setOwner(1);
        feedItem.setPostStatus(postStatus);
        final Date date = new Date();
        final String formattedTime = DateUtil.formatTime(date, 2, TimeZoneUtil.getClientTimeZone());
        feedItem.setDate(date);
        feedItem.setFormattedTime(formattedTime);
        feedItem.setPlace(place);
        feedItem.setText(text);

        feedItem.setPhotoId(photo.getPhotoId());
        // Large, main and tiny URLs all point at the same local path, and the huge URL is left
        // unset. generateTimelineFeed later copies the large URL back as the local path, so the
        // path survives the conversion.
        feedItem.setLargeUrl(photo.getLocalPath());
        feedItem.setMainUrl(photo.getLocalPath());
        feedItem.setTinyUrl(photo.getLocalPath());
        feedItem.setWidth(photo.getWidth());
        feedItem.setHeight(photo.getHeight());

        return feedItem;
    }

    /**
     *  生成临时的多张图片TimelineFeedItem
     */
    public static TimelineItems.MultiPhotoItem getMultiPhotoFeedItem(String cid, List<TimelinePhoto> photos,
                                                                     String text, TimelinePlace place,
                                                                     int postStatus) {
        TimelineItems.MultiPhotoItem feedItem = new TimelineItems.MultiPhotoItem();

        feedItem.setFeedType(19);
        feedItem.setLayoutType(3);
        feedItem.setClientId(cid);
        feedItem.setFeedId(0);
        feedItem.setOwner(1);
        feedItem.setPostStatus(postStatus);
        final Date date = new Date();
        final String formattedTime = DateUtil.formatTime(date, 2, TimeZoneUtil.getClientTimeZone());
        feedItem.setDate(date);
        feedItem.setFormattedTime(formattedTime);
        feedItem.setPlace(place);
        feedItem.setText(text);

        // Each input photo first gets its dimensions filled in place. A fresh TimelinePhoto then
        // receives copies of those values, with all three URLs set to the local path. The item
        // therefore holds new photo objects, but the caller's photos still gain width and height.
        List<TimelinePhoto> photoList = new ArrayList<>();
        for (TimelinePhoto photoBean : photos) {
            initPhotoWidthHeight(photoBean);
            TimelinePhoto photo = new TimelinePhoto();

            photo.setPhotoId(photoBean.getPhotoId());
            photo.setLargeUrl(photoBean.getLocalPath());
            photo.setMainUrl(photoBean.getLocalPath());
            photo.setTinyUrl(photoBean.getLocalPath());
            photo.setWidth(photoBean.getWidth());
            photo.setHeight(photoBean.getHeight());

            photoList.add(photo);
        }

        feedItem.setPhotos(photoList);
        return feedItem;
    }

    // 1 文字, 2 单图, 3 多图, 4 分享, 5 视频, -1 未知
    public static int getLayoutType(TimelineFeed feed) {
        // Starts at 2 and is overridden as needed. Type 19 with a video gives 5, with null or
        // empty photos gives 1, with three photos gives 3, and with exactly one photo stays 2.
        // Type 20 gives 4, type 22 stays 2, and any other type, such as 7, gives -1.
        int layoutType = 2;

        if (feed.getFeedType() == 19) {
            // The video is checked before the photos, so a type 19 feed that has both is laid out
            // as a video.
            if (feed.getVideo() != null) {
                layoutType = 5;
            } else if (feed.getPhotos() == null || feed.getPhotos().size() == 0) {
                layoutType = 1;
            } else if (feed.getPhotos().size() != 1) {
                layoutType = 3;
            }
        } else if (feed.getFeedType() == 20) {
            layoutType = 4;
        } else if (feed.getFeedType() != 22) {
            layoutType = -1;
        }

        return layoutType;
    }

    /**
     * Returns null when the extension string is missing or Extension.fromString returns null.
     * Otherwise it returns whatever cid the extension holds, which may itself be null.
     */
    public static String getClientId(TimelineFeed feed) {
        String cid = null;

        if (feed.getExtension() != null) {
            Extension extension = Extension.fromString(feed.getExtension());
            if (extension != null) {
                cid = extension.getCid();
            }
        }

        return cid;
    }

    private static void initPhotoWidthHeight(TimelinePhoto photo){
        // A zero width or a zero height triggers reading the bitmap size from the local path, and
        // then both values are replaced. For example, width 640 and height 0 become the file's own
        // width and height.
        if(photo.getWidth() == 0 || photo.getHeight() == 0) {
            BitmapUtil.BitmapSize size = BitmapUtil.getBitmapSize(photo.getLocalPath());
            photo.setWidth(size.getWidth());
            photo.setHeight(size.getHeight());
        }
    }

    /**
     * Converts a text item back into a feed bean, and a null item gives a null feed. Photos are
     * set to null, so a type 19 result maps back to layout 1 in getLayoutType.
     */
    public static TimelineFeed generateTimelineFeed(TimelineItems.TextItem feedItem) {
        TimelineFeed feed = null;

        if (feedItem != null) {
            // Owner 1 maps to the self user id; any other owner value maps to the partner's user
            // id.
            final long userId = feedItem.getOwner()==1 ? UserManager.getInstance().getSelf().getUserId() : UserManager.getInstance().getPartner().getUserId();

            Extension extension = new Extension();
            // The client id goes into a new Extension, and its string form becomes the feed's
            // extension, the same field getClientId parses.
            extension.setCid(feedItem.getClientId());

            feed = new TimelineFeed();
            feed.setUserId(userId);
            feed.setFeedId(feedItem.getFeedId());
            feed.setFeedType(feedItem.getFeedType());
            feed.setText(feedItem.getText());
            feed.setPhotos(null);
            feed.setPlace(feedItem.getPlace());
            feed.setCommentCount(feedItem.getCommentCount());
            feed.setPostStatus(feedItem.getPostStatus());
            // Format 5 is written in the server time zone. getFeedItem parses the time back with
            // the server time zone, so a round trip keeps the same time.
            feed.setTime(DateUtil.formatTime(feedItem.getDate(), 5, TimeZoneUtil.getServerTimeZone()));
            feed.setExtension(extension.toString());
        }

        return feed;
    }

    /**
     * Wraps the item's image data in a one-element photo list, so for type 19 getLayoutType gives
     * layout 2 again.
     */
    public static TimelineFeed generateTimelineFeed(TimelineItems.SinglePhotoItem feedItem) {
        TimelineFeed feed = null;

        if (feedItem != null) {
            final long userId = feedItem.getOwner()==1 ? UserManager.getInstance().getSelf().getUserId() : UserManager.getInstance().getPartner().getUserId();

            Extension extension = new Extension();
            extension.setCid(feedItem.getClientId());

            TimelinePhoto photo = new TimelinePhoto();
            photo.setPhotoId(feedItem.getPhotoId());
            // The local path is taken from the large URL. For items from getSinglePhotoFeedItem
            // that is the file path; for items from the server it is the remote large URL.
            photo.setLocalPath(feedItem.getLargeUrl());
            photo.setWidth(feedItem.getWidth());
            photo.setHeight(feedItem.getHeight());
            photo.setHugeUrl(feedItem.getHugeUrl());
            photo.setLargeUrl(feedItem.getLargeUrl());
            photo.setMainUrl(feedItem.getMainUrl());
            photo.setTinyUrl(feedItem.getTinyUrl());

            // The list is created with capacity 1 because it only ever holds this single photo.
            List<TimelinePhoto> photos = new ArrayList<>(1);
            photos.add(photo);

            feed = new TimelineFeed();
            feed.setUserId(userId);
            feed.setFeedId(feedItem.getFeedId());
            feed.setFeedType(feedItem.getFeedType());
            feed.setText(feedItem.getText());
            feed.setPhotos(photos);
            feed.setPlace(feedItem.getPlace());
            feed.setCommentCount(feedItem.getCommentCount());
            feed.setPostStatus(feedItem.getPostStatus());
            feed.setTime(DateUtil.formatTime(feedItem.getDate(), 5, TimeZoneUtil.getServerTimeZone()));
            feed.setExtension(extension.toString());
        }

        return feed;
    }


    /**
     * The video bean is rebuilt from the item's frame URL, size, photo id and video URL. No photos
     * are set, and the bean is attached last, so for type 19 getLayoutType's video check yields
     * layout 5 again.
     */
    public static TimelineFeed generateTimelineFeed(TimelineItems.VideoItem2 feedItem) {
        TimelineFeed feed = null;

        if (feedItem != null) {
            final long userId = feedItem.getOwner()==1 ? UserManager.getInstance().getSelf().getUserId() : UserManager.getInstance().getPartner().getUserId();

            Extension extension = new Extension();
            extension.setCid(feedItem.getClientId());

            VideoBean videoBean = new VideoBean();
            videoBean.setFrameUrl(feedItem.getFrameUrl());
            videoBean.setHeight(feedItem.getHeight());
            videoBean.setWidth(feedItem.getWidth());
            videoBean.setPhotoId(feedItem.getPhotoId());
            videoBean.setVideoUrl(feedItem.getVideoUrl());

            feed = new TimelineFeed();
            feed.setUserId(userId);
            feed.setFeedId(feedItem.getFeedId());
            feed.setFeedType(feedItem.getFeedType());
            feed.setText(feedItem.getText());
            feed.setPlace(feedItem.getPlace());
            feed.setCommentCount(feedItem.getCommentCount());
            feed.setPostStatus(feedItem.getPostStatus());
            feed.setTime(DateUtil.formatTime(feedItem.getDate(), 5, TimeZoneUtil.getServerTimeZone()));
            feed.setExtension(extension.toString());
            feed.setVideo(videoBean);

        }

        return feed;
    }

    /**
     * Hands the item's own photo list to the feed instead of building new photo objects as the
     * single-photo overload does. For type 19, getLayoutType yields layout 3 again only when the
     * list holds two or more photos. One photo gives 2 and none gives 1.
     */
    public static TimelineFeed generateTimelineFeed(TimelineItems.MultiPhotoItem feedItem) {
        TimelineFeed feed = null;

        if (feedItem != null) {
            final long userId = feedItem.getOwner()==1 ? UserManager.getInstance().getSelf().getUserId() : UserManager.getInstance().getPartner().getUserId();

            Extension extension = new Extension();
            extension.setCid(feedItem.getClientId());

            feed = new TimelineFeed();
            feed.setUserId(userId);
            feed.setFeedId(feedItem.getFeedId());
            feed.setFeedType(feedItem.getFeedType());
            feed.setText(feedItem.getText());
            feed.setPhotos(feedItem.getPhotos());
            feed.setPlace(feedItem.getPlace());
            feed.setCommentCount(feedItem.getCommentCount());
            feed.setPostStatus(feedItem.getPostStatus());
            feed.setTime(DateUtil.formatTime(feedItem.getDate(), 5, TimeZoneUtil.getServerTimeZone()));
            feed.setExtension(extension.toString());
        }

        return feed;
    }


}
