/*
 * Feeds a ListView with timeline feeds and their comments, choosing one of five row layouts for
 * each feed from its feed type and its media. getView asks getFeedViewType for the kind, then
 * calls the matching bind method. Each bind method either reuses a recycled row through the holder
 * stored in its tag or inflates a fresh layout, then fills the shared parts through
 * bindDateAndPlace, bindComments and setHeartIcon. Tapping a comment opens a delete dialog for the
 * current user's own comment; for anyone else's, it selects the row in the hosting activity and
 * opens the keyboard on the shared input box. Tapping a photo in a multi-photo row builds a flat
 * gallery list from all feeds, caches it in serialized form and starts the image pager at the
 * tapped photo.
 */
package com.talvotro.welove.timeline.comment;

import android.content.Intent;
import android.graphics.Color;
import androidx.fragment.app.FragmentActivity;
import androidx.cardview.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.model.receive.feeds.Extension;
import com.talvotro.welove.model.receive.timeline.DeleteFeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.FeedWithComments;
import com.talvotro.welove.model.receive.timeline.TimelineComment;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.timeline.data.interfaces.TimeLineDataFlushListener;
import com.talvotro.welove.timeline.gallery.model.TimelineGalleryItem;
import com.talvotro.welove.timeline.gallery.model.TimelinePhotoContent;
import com.talvotro.welove.timeline.gallery.model.TimelineTextContent;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoader;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.views.flexibleinputbar.utils.EmoticonsKeyboardUtils;
import com.talvotro.welove.views.gallery.GalleryItem;
import com.talvotro.welove.views.home.ChatEditText;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.image.MultiImageView;
import com.talvotro.welove.views.pageindicator.GalleryCacheSerializer;
import com.talvotro.welove.views.pageindicator.image.BaseImagePageIndicatorActivity;
import com.talvotro.welove.views.text.CommentListView;
import com.talvotro.welove.views.text.ExpandTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimelineNewestCommentsAdapter extends BaseAdapter {

    private static final String TAG = "TimelineNewestCommentsAdapter";

    private FragmentActivity activity;
    private LayoutInflater inflater;
    /**
     * The list passed to the constructor is held by reference, so addFeeds and replaceFeeds change
     * the caller's list as well.
     */
    private List<FeedWithComments> feeds;
    /**
     * Flat gallery list, built lazily by openGallery. Null means it must be rebuilt, and every
     * change to feeds sets it back to null so the feed positions stored in its items match the
     * current rows.
     */
    private ArrayList<GalleryItem> galleryItems = null;
    /**
     * Not used for row binding; each multi-photo row is given its own listener holding that row's
     * position.
     */
    private ImageClickListener imageClickListener = new ImageClickListener();
    /**
     * Target size in pixels, read from dimension resources, for the single-photo image and the
     * video frame. The multi-photo view is not given these values.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Input box owned by the hosting activity. Tapping another user's comment or the comment
     * button opens the soft keyboard on it.
     */
    private ChatEditText inputEditText;

    /**
     * The activity must be a TimelineNewestCommentsActivity, because bindComments casts it to call
     * setSelectedPosition.
     */
    public TimelineNewestCommentsAdapter(FragmentActivity activity , List<FeedWithComments> feeds, ChatEditText et) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity.getApplicationContext());
        this.feeds = feeds;
        this.inputEditText = et;

        imageWidth = ResourceUtil.getDimen(R.dimen.timeline_feed_single_image_width);
        imageHeight = ResourceUtil.getDimen(R.dimen.timeline_feed_single_image_height);
    }

    /**
     * Appends the new feeds and drops the cached gallery, so photo positions are recomputed on the
     * next image tap.
     */
    public void addFeeds(List<FeedWithComments> items) {
        feeds.addAll(items);
        galleryItems = null;
        notifyDataSetChanged();
    }

    public void replaceFeeds(List<FeedWithComments> items) {
        // galleryItems is reset so the gallery is rebuilt from the new feeds.
        feeds.clear();
        feeds.addAll(items);
        galleryItems = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return feeds.size();
    }

    @Override
    public Object getItem(int position) {
        return feeds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift whenever addFeeds or replaceFeeds
        // changes the list.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One slot for each kind from getFeedViewType: text, single photo, multi photo,
        // anniversary and video.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;

        // ListView needs types from 0 to getViewTypeCount() minus 1, so kinds 1 to 5 shift down by
        // one. Recycling is keyed by this value, so a row handed back as convertView carries the
        // holder type that the matching bind method casts to.
        FeedWithComments feed = feeds.get(position);
        switch (getFeedViewType(feed)) {
            case 1:
                viewType = 0;
                break;
            case 2:
                viewType = 1;
                break;
            case 3:
                viewType = 2;
                break;
            case 4:
                viewType = 3;
                break;
            case 5:
                viewType = 4;
                break;
            default:
                viewType = 0;
                break;
        }

        return viewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View feedView = null;
        FeedWithComments feed = feeds.get(position);
        int feedViewType = getFeedViewType(feed);
        switch (feedViewType) {
            case 1:
                feedView = bindTextFeed(feed, convertView, position);
                break;
            case 2:
                feedView = bindSinglePhotoFeed(feed, convertView, position);
                break;
            case 3:
                feedView = bindMultiPhotoFeed(feed, convertView, position);
                break;
            case 4:
                feedView = bindAnniversaryFeed(feed, convertView, position);
                break;
            case 5:
                feedView = bindVideoFeed(feed, convertView, position);
                break;
            default:
                feedView = bindTextFeed(feed, convertView, position);
                break;
        }

        return feedView;
    }


    /**
     * Holder for the video row; ButterKnife fills it from the view once, at construction.
     * bindVideoFeed reads only these bound fields, so the inherited FeedViewHolder fields stay
     * null.
     */
    static class VideoViewHolder extends FeedViewHolder {
        @BindView(R.id.feed_day)
        TextView feedDay;

        @BindView(R.id.feed_day_unit)
        TextView feedDayUnit;
        @BindView(R.id.ab_timeline_day_layout)
        RelativeLayout abTimelineDayLayout;
        @BindView(R.id.feed_year_month)
        TextView feedYearMonth;
        @BindView(R.id.ab_timeline_month_layout)
        RelativeLayout abTimelineMonthLayout;
        @BindView(R.id.feed_date)
        LinearLayout feedDate;
        @BindView(R.id.ab_feed_heart)
        ImageView abFeedHeart;
        @BindView(R.id.feed_video_view)
        GifImageView feedVideoView;
        @BindView(R.id.card_view)
        CardView cardView;
        @BindView(R.id.iv_mask)
        ImageView ivMask;
        @BindView(R.id.feed_photo_coner_view)
        ImageView feedPhotoConerView;
        @BindView(R.id.feed_text)
        ExpandTextView feedText;
        @BindView(R.id.feed_time)
        TextView feedTime;
        @BindView(R.id.feed_place)
        TextView feedPlace;
        @BindView(R.id.feed_delete_btn)
        TextView feedDeleteBtn;
        @BindView(R.id.feed_comments_image_btn)
        ImageView feedCommentsImageBtn;
        @BindView(R.id.rl_timeline_txt)
        RelativeLayout rlTimelineTxt;
        @BindView(R.id.timeline_comments_listview)
        CommentListView timelineCommentsListview;
        @BindView(R.id.feed_failed_icon)
        ImageView feedFailedIcon;
        @BindView(R.id.feed_failed_text)
        TextView feedFailedText;
        @BindView(R.id.feed_failed_tip)
        RelativeLayout feedFailedTip;
        @BindView(R.id.feed_context_layout)
        LinearLayout feedContextLayout;
        @BindView(R.id.feed_item_container)
        LinearLayout feedItemContainer;

        VideoViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }



    /**
     * Base for the hand-filled holders. Each row stores one in its tag so that recycling skips the
     * findViewById lookups.
     */
    public static class FeedViewHolder {
        public LinearLayout dateLayout;
        public TextView timeView;
        public TextView placeView;
        public LinearLayout contextLayout;
    }

    public static class TextHolder extends FeedViewHolder {
        public ExpandTextView textView;
        public ImageView heartView;
    }

    public static class SinglePhotoHolder extends FeedViewHolder {
        public ImageView photoView;
        public ExpandTextView textView;
        public ImageView heartView;
    }

    public static class AnniversaryHolder extends FeedViewHolder {
        public TextView anniversaryTitle;
    }

    public static class MultiPhotoHolder extends FeedViewHolder {
        public MultiImageView multiImageView;
        public ExpandTextView textView;
        public ImageView heartView;
    }

    /**
     * Binds a text feed, and also any unsupported feed that getView routes here. The text is
     * always set and shown, even when empty, unlike the caption in the photo rows, and it always
     * gets the text background.
     */
    private View bindTextFeed(FeedWithComments feed, View convertView, int position) {
        int feedViewType = getFeedViewType(feed);
        int ownerFlag = getOwnerFlag(feed);

        ImageView heartView;
        TextView timeView;
        TextView placeView;
        ExpandTextView textView;
        LinearLayout dateLayout;
        LinearLayout contextLayout;
        if (convertView != null) {
            TextHolder holder = (TextHolder) convertView.getTag();
            dateLayout = holder.dateLayout;
            heartView = holder.heartView;
            timeView = holder.timeView;
            placeView = holder.placeView;
            textView = holder.textView;
            contextLayout = holder.contextLayout;
        } else {
            // Unsupported feeds arrive here through slot 0, so the text layout is always inflated.
            convertView = inflateFeedLayout(1);
            dateLayout = (LinearLayout) convertView.findViewById(R.id.feed_date);
            heartView = (ImageView) convertView.findViewById(R.id.ab_feed_heart);
            timeView = (TextView) convertView.findViewById(R.id.feed_time);
            placeView = (TextView) convertView.findViewById(R.id.feed_place);
            textView = (ExpandTextView) convertView.findViewById(R.id.feed_text);
            contextLayout = (LinearLayout) convertView.findViewById(R.id.feed_context_layout);

            TextHolder holder = new TextHolder();

            holder.dateLayout = dateLayout;
            holder.heartView = heartView;
            holder.timeView = timeView;
            holder.placeView = placeView;
            holder.textView = textView;
            holder.contextLayout = contextLayout;

            convertView.setTag(holder);
        }
        bindDateAndPlace(feed, timeView, placeView, dateLayout);
        // bind text
        textView.setText(feed.getText());
        textView.setTextColor(ResourceUtil.getColor(R.color.black));
        setTextBackground(textView, ownerFlag);
        // Every bind method except the anniversary one hides the delete button. hideDeleteButton
        // does nothing when a layout lacks that button.
        hideDeleteButton(convertView);

        //打开键盘等操作
        bindComments(convertView, position);

        // bind heart
        setHeartIcon(heartView, ownerFlag);

        return convertView;
    }

    /**
     * Binds a single-photo feed. The first photo is loaded when there is one; otherwise the image
     * is cleared.
     */
    private View bindSinglePhotoFeed(FeedWithComments feed, View convertView, int position) {
        int feedViewType = getFeedViewType(feed);
        int ownerFlag = getOwnerFlag(feed);
        String cid = getExtensionCid(feed);

        ImageView heartView;
        TextView timeView;
        TextView placeView;
        ImageView photoView;
        ExpandTextView textView;
        LinearLayout dateLayout;
        LinearLayout contextLayout;
        if (convertView != null) {
            SinglePhotoHolder holder = (SinglePhotoHolder) convertView.getTag();
            dateLayout = holder.dateLayout;
            heartView = holder.heartView;
            timeView = holder.timeView;
            placeView = holder.placeView;
            photoView = holder.photoView;
            textView = holder.textView;
            contextLayout = holder.contextLayout;
        } else {
            convertView = inflateFeedLayout(feedViewType);
            dateLayout = (LinearLayout) convertView.findViewById(R.id.feed_date);
            heartView = (ImageView) convertView.findViewById(R.id.ab_feed_heart);
            timeView = (TextView) convertView.findViewById(R.id.feed_time);
            placeView = (TextView) convertView.findViewById(R.id.feed_place);
            photoView = (ImageView) convertView.findViewById(R.id.feed_photo_view);
            textView = (ExpandTextView) convertView.findViewById(R.id.feed_text);
            contextLayout = (LinearLayout) convertView.findViewById(R.id.feed_context_layout);

            SinglePhotoHolder holder = new SinglePhotoHolder();

            holder.dateLayout = dateLayout;
            holder.heartView = heartView;
            holder.timeView = timeView;
            holder.placeView = placeView;
            holder.photoView = photoView;
            holder.textView = textView;
            holder.contextLayout = contextLayout;

            convertView.setTag(holder);
        }
        bindDateAndPlace(feed, timeView, placeView, dateLayout);

        // bind photo view
        if (feed.getPhotos() != null && feed.getPhotos().size() >= 1) {
            String imageUrl = feed.getPhotos().get(0).getMainUrl();
            // The main URL goes through ProxyServerUtils, and the loader gets the fixed
            // single-image size plus loading and failure placeholders. The listener argument is
            // null.
            ImageLoader.Builder builder = new ImageLoader.Builder(activity, ProxyServerUtils.getImageUrls(imageUrl))
                            .setWidth(imageWidth).setHeight(imageHeight).setPlaceHolderId(R.drawable.feed_photo_loading)
                            .setErroHolderId(R.drawable.feed_photo_loading_failed);
            ImageLoaderManager.get().displayImage(builder.build(), photoView, null);

        } else {
            // Clearing the image stops a recycled row from showing the previous feed's photo when
            // this feed has none.
            photoView.setImageDrawable(null);
        }

        // bind text
        textView.setTextSize(13);
        // bind text
        if ("".equals(feed.getText())) {
            // Only an exact empty string hides the caption; a null text takes the visible branch.
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(feed.getText());
            textView.setTextColor(ResourceUtil.getColor(R.color.ab_timeline_feed_delete_desc_color));
            textView.setVisibility(View.VISIBLE);
        }

        hideDeleteButton(convertView);
        bindComments(convertView, position);

        // bind heart
        setHeartIcon(heartView, ownerFlag);
        return convertView;
    }

    /**
     * Binds a video feed through VideoViewHolder. The video's frame image fills the image view,
     * and the mask view is made visible over it. The caption follows the same empty-string rule as
     * the photo rows.
     */
    private View bindVideoFeed(FeedWithComments feedWithComment, View convertView, int position) {
        int feedViewType = getFeedViewType(feedWithComment);
        int ownerFlag = getOwnerFlag(feedWithComment);
        String cid = getExtensionCid(feedWithComment);

        VideoViewHolder holder ;
        if (convertView != null) {
            holder = (VideoViewHolder) convertView.getTag();
        } else {
            convertView = inflateFeedLayout(feedViewType);
            holder = new VideoViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindDateAndPlace(feedWithComment, holder.feedTime, holder.feedPlace, holder.feedDate);

        // bind photo view
        if (feedWithComment.getVideo()!= null) {
            String imageUrl = feedWithComment.getVideo().getFrameUrl();
            ImageLoader.Builder builder = new ImageLoader.Builder(activity, imageUrl)
                    .setWidth(imageWidth).setHeight(imageHeight).setPlaceHolderId(R.drawable.feed_photo_loading)
                    .setErroHolderId(R.drawable.feed_photo_loading_failed);
            ImageLoaderManager.get().displayImage(builder.build(), holder.feedVideoView, null);
        }

        // bind text
        holder.feedText.setTextSize(13);
        // bind text
        if ("".equals(feedWithComment.getText())) {
            holder.feedText.setVisibility(View.GONE);
        } else {
            holder.feedText.setText(feedWithComment.getText());
            holder.feedText.setTextColor(ResourceUtil.getColor(R.color.ab_timeline_feed_delete_desc_color));
            holder.feedText.setVisibility(View.VISIBLE);
        }

        holder.ivMask.setVisibility(View.VISIBLE);

        hideDeleteButton(convertView);
        bindComments(convertView, position);
        setHeartIcon(holder.abFeedHeart, ownerFlag);
        return convertView;
    }

    /**
     * Binds a feed that has two or more photos. Null entries in the photo list are skipped when
     * the URL list is built.
     */
    private View bindMultiPhotoFeed(FeedWithComments feed, View convertView, int position) {
        int feedViewType = getFeedViewType(feed);
        final int ownerFlag = getOwnerFlag(feed);

        String cid = getExtensionCid(feed);

        ImageView heartView;
        TextView timeView;
        TextView placeView;
        MultiImageView multiImageView;
        ExpandTextView textView;
        LinearLayout dateLayout;
        LinearLayout contextLayout;
        if (convertView != null) {
            MultiPhotoHolder holder = (MultiPhotoHolder) convertView.getTag();
            dateLayout = holder.dateLayout;
            heartView = holder.heartView;
            timeView = holder.timeView;
            placeView = holder.placeView;
            multiImageView = holder.multiImageView;
            textView = holder.textView;
            contextLayout = holder.contextLayout;
        } else {
            convertView = inflateFeedLayout(feedViewType);
            dateLayout = (LinearLayout) convertView.findViewById(R.id.feed_date);
            heartView = (ImageView) convertView.findViewById(R.id.ab_feed_heart);
            timeView = (TextView) convertView.findViewById(R.id.feed_time);
            placeView = (TextView) convertView.findViewById(R.id.feed_place);
            multiImageView = (MultiImageView) convertView.findViewById(R.id.multi_imageview);
            textView = (ExpandTextView) convertView.findViewById(R.id.feed_text);
            contextLayout = (LinearLayout) convertView.findViewById(R.id.feed_context_layout);

            MultiPhotoHolder holder = new MultiPhotoHolder();

            holder.dateLayout = dateLayout;
            holder.heartView = heartView;
            holder.timeView = timeView;
            holder.placeView = placeView;
            holder.multiImageView = multiImageView;
            holder.textView = textView;
            holder.contextLayout = contextLayout;

            convertView.setTag(holder);
        }

        bindDateAndPlace(feed, timeView, placeView, dateLayout);
        // bind multi-image view
        List<TimelinePhoto> photos = feed.getPhotos();
        List<String> photoUrls = new ArrayList<String>();
        for (TimelinePhoto photo : photos) {
            if (photo != null) {
                photoUrls.add(photo.getMainUrl());
            }
        }
        multiImageView.setList(photoUrls);
        // Each multi-image view gets its own listener holding this row's position.
        ImageClickListener rowClickListener = new ImageClickListener();
        rowClickListener.setPosition(position);
        multiImageView.setOnItemClickListener(rowClickListener);

        textView.setTextSize(13);
        // bind text
        // setup a max width limit when has only two images
        int photosCount = (photos != null ? photos.size() : 0);
        // With two photos the caption is capped at 170dp converted to pixels. With three it gets
        // Integer.MAX_VALUE, which also removes a cap left on a recycled row.
        if (photosCount == 2) {
            textView.setMaxWidth(DensityUtil.dip2px(170f));
        } else {
            textView.setMaxWidth(Integer.MAX_VALUE);
        }

        if ("".equals(feed.getText())) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(feed.getText());
            textView.setTextColor(ResourceUtil.getColor(R.color.ab_timeline_feed_delete_desc_color));
            textView.setVisibility(View.VISIBLE);
        }
        hideDeleteButton(convertView);

        bindComments(convertView, position);

        // bind heart
        setHeartIcon(heartView, ownerFlag);

        return convertView;
    }

    /**
     * Binds an anniversary row: date boxes, time, and a black title taken from the feed text. It
     * does no place, heart, comment list or delete button handling.
     */
    private View bindAnniversaryFeed(FeedWithComments feed, View convertView, int position) {
        int feedViewType = getFeedViewType(feed);

        TextView timeView;
        TextView anniversaryTitle;
        LinearLayout dateLayout;
        if (convertView != null) {
            AnniversaryHolder holder = (AnniversaryHolder) convertView.getTag();
            dateLayout = holder.dateLayout;
            timeView = holder.timeView;
            anniversaryTitle = holder.anniversaryTitle;
        } else {
            convertView = inflateFeedLayout(feedViewType);
            dateLayout = (LinearLayout) convertView.findViewById(R.id.feed_date);
            timeView = (TextView) convertView.findViewById(R.id.feed_time);
            anniversaryTitle = (TextView) convertView.findViewById(R.id.anniversary_title);

            AnniversaryHolder holder = new AnniversaryHolder();

            holder.dateLayout = dateLayout;
            holder.timeView = timeView;
            holder.anniversaryTitle = anniversaryTitle;

            convertView.setTag(holder);
        }

        // Passing a null place view makes bindDateAndPlace skip every place step.
        bindDateAndPlace(feed, timeView, null, dateLayout);
        // bind text
        anniversaryTitle.setText(feed.getText());
        anniversaryTitle.setTextColor(Color.parseColor("#000000"));

        return convertView;
    }

    /**
     * Maps a kind from getFeedViewType to its layout and returns null for any other value, so
     * callers must pass 1 to 5. Inflating with a null parent means the layout attributes on the
     * XML root are not applied.
     */
    private View inflateFeedLayout(int feedViewType) {
        View convertView = null;
        switch (feedViewType) {
            case 1:
                convertView = inflater.inflate(R.layout.timeline_feed_text_layout, null);
                break;
            case 2:
                convertView = inflater.inflate(R.layout.timeline_feed_single_photo_layout, null);
                break;
            case 3:
                convertView = inflater.inflate(R.layout.timeline_feed_multi_photo_layout, null);
                break;
            case 4:
                convertView = inflater.inflate(R.layout.timeline_feed_anniversary_layout, null);
                break;
            case 5:
                convertView = inflater.inflate(R.layout.timeline_feed_video_layout, null);
                break;
        }

        return convertView;
    }

    /**
     * Parses the server timestamp in the server time zone, then formats the time line in the
     * client zone. The year, month and day boxes use the client zone too, so both show the same
     * day.
     */
    private void bindDateAndPlace(FeedWithComments feed, TextView timeView, TextView placeView, LinearLayout dateView) {
        // parse server timestamp
        Date feedDate = DateUtil.parseTime(feed.getTime(), TimeZoneUtil.getServerTimeZone());
        String dateStr = DateUtil.formatTime(feedDate, 2, TimeZoneUtil.getClientTimeZone());

        //展示年月日
        if (dateView != null) {
            TextView yearMonthView = (TextView) dateView.findViewById(R.id.feed_year_month);
            TextView dayView = (TextView) dateView.findViewById(R.id.feed_day);

            // getDateStr gives year, month and day in slots 0, 1 and 2. When it returns null, the
            // two texts are not set, but the date layout is still made visible.
            String[] localDate = DateUtil.getDateStr(feedDate, TimeZoneUtil.getClientTimeZone());
            if (localDate != null) {
                yearMonthView.setText(localDate[0] + "." + localDate[1]);
                dayView.setText(localDate[2]);
            }
            dateView.setVisibility(View.VISIBLE);
        }


        // bind date
        if (timeView != null) {
            timeView.setText(dateStr);
        }

        // bind place
        if (placeView != null) {
            // The place name shows only when the feed has a place. Otherwise the view is GONE, so
            // a recycled row loses the old name.
            TimelinePlace place = feed.getPlace();
            if (place != null) {
                String placeStr = place.getPlaceName();
                placeView.setText(placeStr);
                placeView.setVisibility(View.VISIBLE);
            } else {
                placeView.setVisibility(View.GONE);
            }
        }

        if (timeView != null) {
            timeView.setVisibility(View.VISIBLE);
        }

        // This runs after the place branch and shows the place view again only when there is a
        // place.
        if (placeView != null && feed.getPlace() != null) {
            placeView.setVisibility(View.VISIBLE);
        }

        if (timeView != null) {
            timeView.setTextColor(Color.parseColor("#000000"));
        }
        if (placeView != null) {
            placeView.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * ownerFlag is accepted, but every text row gets the same background.
     */
    private void setTextBackground(ExpandTextView hostView, int ownerFlag) {
        hostView.setBackgroundResource(R.drawable.ab_timeline_feed_text_bg);
    }

    /**
     * Chooses the heart by the gender of the feed's writer: the current user when ownerFlag is 1,
     * the partner otherwise. The two checks differ. The current user's heart is male only for
     * gender 1, while the partner's heart is female only for gender 0. So a value such as 2 gives
     * a female heart for the user and a male heart for the partner.
     */
    private void setHeartIcon(ImageView heartView, int ownerFlag) {
        if (ownerFlag == 1) {
            // currentUserId is the feed's owner
            if (UserManager.getInstance().getCurrentUser().getGender() == 1) {
                heartView.setImageResource(R.drawable.ab_timeline_heart_male);
            } else {
                heartView.setImageResource(R.drawable.ab_timeline_heart_female);
            }
        } else {
            // currentUserId is not the feed's owner, so it's the partner's image
            if (UserManager.getInstance().getPartnerUser().getGender() == 0) {
                heartView.setImageResource(R.drawable.ab_timeline_heart_female);
            } else {
                heartView.setImageResource(R.drawable.ab_timeline_heart_male);
            }
        }
    }

    /**
     * Looks the button up with findViewById instead of a holder field, so it works for any row
     * layout and skips layouts that lack it.
     */
    private void hideDeleteButton(View feedView) {
        TextView deleteButton = (TextView) feedView.findViewById(R.id.feed_delete_btn);
        if (deleteButton != null) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Wires the comment area of the row at position. It shows the comment button, fills the
     * comment list, and sets click handlers that capture position, the feed id and that feed's
     * comment list. The listeners are replaced on every bind, so a recycled row does not act on
     * the feed it showed before.
     */
    private void bindComments(View convertView, final int position) {
        // feeds.get throws for a position out of range, so the null check below covers only null
        // entries in the list.
        FeedWithComments feed = feeds.get(position);
        final List<TimelineComment> commentList;
        if (feed != null) {
            final long feedId = feed.getFeedId();
            final ImageView commentsImageBtn = (ImageView) convertView.findViewById(R.id.feed_comments_image_btn);
            commentsImageBtn.setVisibility(View.VISIBLE);
            final CommentListView commentListView = (CommentListView) convertView.findViewById(R.id.timeline_comments_listview);
            commentListView.setVisibility(View.VISIBLE);
            commentList = feed.getComments();
            // When the list is empty or null, the comment list view is hidden so data and click
            // listener from a recycled row are not shown or used.
            if (commentList != null && commentList.size() > 0) {
                commentListView.setDatas(feed.getComments());
                commentListView.setOnItemClickListener(new CommentListView.CommentItemClickListener() {
                    @Override
                    public void onItemClick(final int index) {
                        // index is the tapped comment's place in commentList, the same list that
                        // was handed to setDatas.
                        TimelineComment comment = commentList.get(index);
                        final long commentId = comment.getCommentId();
                        //单击自己的评论弹框提示要删除留言
                        if (UserManager.getInstance().getCurrentUserId() == comment.getUserId()) {
                            final SimpleConfirmDialogFragment dialog = new SimpleConfirmDialogFragment();
                            dialog.setTitle(ResourceUtil.getStr(R.string.str_feed_delete_dialog_title));
                            dialog.showDialog(activity.getSupportFragmentManager());
                            dialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                                @Override
                                public void onConfirm(Object param, int which) {
                                    // A new TimeLineDataManager is created for each delete, and
                                    // the result arrives through the listener below.
                                    TimeLineDataManager manager = new TimeLineDataManager();
                                    manager.delFeedComment(feedId, commentId, new TimeLineDataFlushListener<DeleteFeedCommentReceive>() {
                                        @Override
                                        public void receive(int operationId, DeleteFeedCommentReceive receive) {
                                            handleDeleteResult(operationId, receive);
                                        }
                                        public void handleDeleteResult(int operationId, DeleteFeedCommentReceive delReceive) {
                                            // operationId 1 is treated as success: the comment at
                                            // the same index is removed from the captured list and
                                            // the list view is refreshed. Any other value goes to
                                            // TimeLineDataManager.handleError with the
                                            // comment-deleted string and the call name. The dialog
                                            // is dismissed in both cases.
                                            if (operationId == 1) {
                                                commentList.remove(index);
                                                commentListView.refresh();
                                            } else {
                                                TimeLineDataManager.handleError(operationId, delReceive, R.string.str_timeline_comment_deleted, activity, "delFeedComment");
                                            }
                                            dialog.dismiss();
                                        }
                                    });
                                }

                                @Override
                                public void onCancel(Object param, int which) {
                                    dialog.dismiss();
                                }
                            });
                        } else {
                            //点别人的评论
                            ((TimelineNewestCommentsActivity) activity).setSelectedPosition(position);
                            EmoticonsKeyboardUtils.openSoftKeyboard(inputEditText);
                        }
                    }
                });
            } else {
                commentListView.setVisibility(View.GONE);
            }

            // The comment button acts like a tap on another user's comment, and it stays active
            // even when the comment list is hidden.
            commentsImageBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TimelineNewestCommentsActivity) activity).setSelectedPosition(position);
                    EmoticonsKeyboardUtils.openSoftKeyboard(inputEditText);//打开键盘
                }
            });
        }
    }

    /**
     * Opens the image pager at photo smallImageIndex of the feed at position. The gallery list is
     * rebuilt on first use after any feed change. The matching item is found by feed position and
     * photo index, and the whole list is handed to CacheManager under a fixed key. If no item
     * matches, the pager starts at index 0. In this class only multi-photo rows call this, through
     * ImageClickListener.
     */
    private void openGallery(int position, int smallImageIndex) {
        if (galleryItems == null) {
            buildGalleryItems();
        }

        int startIndex = 0;
        for (int i = 0; i < galleryItems.size(); i++) {
            TimelineGalleryItem item = (TimelineGalleryItem) galleryItems.get(i);
            // Multi-photo items carry each photo's index, so the tapped image is matched.
            if (position == item.getFeedPosition() && smallImageIndex == item.getPhotoIndex()) {
                startIndex = i;
                break;
            }
        }

        // put gallery items into data cache
        CacheManager.getInstance().put("timeline_gallery_cache",
                serializeGallery(galleryItems));

        Intent intent = new Intent(activity, BaseImagePageIndicatorActivity.class);
        // indicator_position carries the start index found above; the other extras are fixed
        // values for the pager.
        intent.putExtra("indicator_position", startIndex);
        intent.putExtra("need_indicator", false);
        intent.putExtra("need_count_info", true);
        intent.putExtra("need_comments", true);//ENTER ACTIVITY WITH COMMENTS MODULE
        intent.putExtra("platform", 2);
        activity.startActivity(intent);
        // Zoom-in enter animation with no exit animation for the current screen.
        activity.overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
    }

    /**
     * Flattens all feeds into gallery items in list order. Text and anniversary feeds each give
     * one text item with photo index 0. A single-photo feed gives one photo item, but only when it
     * has exactly one photo. A multi-photo feed gives one item per photo, indexed from 0. Video
     * feeds, unsupported feeds and null entries give nothing, so an item's index can differ from
     * its feed position; each item therefore keeps the feed position i, which openGallery matches.
     */
    private void buildGalleryItems() {
        galleryItems = new ArrayList<GalleryItem>();
        if (feeds != null) {
            for (int i = 0; i < feeds.size(); i++) {
                FeedWithComments feed = feeds.get(i);
                if (feed != null) {
                    long feedId = feed.getFeedId();
                    String cid = getExtensionCid(feed);
                    String content = feed.getText();

                    Date postTime = DateUtil.parseTime(feed.getTime(), TimeZoneUtil.getServerTimeZone());
                    int feedViewType = getFeedViewType(feed);
                    int ownerFlag = getOwnerFlag(feed);

                    // 获取该条说说评论的数量
                    int commentCount = 0;
                    if (feed.getComments() != null) {
                        commentCount = feed.getComments().size();
                    }

                    switch (feedViewType) {
                        case 1:
                            GalleryItem textItem = new TimelineGalleryItem(feedId, content, feedViewType,
                                    commentCount, i, 0, postTime, new TimelineTextContent(content, ownerFlag));
                            galleryItems.add(textItem);
                            break;
                        case 4:
                            GalleryItem annItem = new TimelineGalleryItem(feedId, content, feedViewType, commentCount, i,
                                    0, postTime, new TimelineTextContent(content, ownerFlag));
                            galleryItems.add(annItem);
                            break;
                        case 2:
                            if (feed.getPhotos() != null && feed.getPhotos().size() == 1) {
                                TimelinePhoto photo = feed.getPhotos().get(0);
                                String url = photo.getLargeUrl();
                                String thumbUrl = url;
                                // With a cid, the thumbnail key is derived from it: cid "abc"
                                // gives "abc_large". Without one, the large URL also serves as the
                                // thumbnail.
                                if (cid != null) {
                                    thumbUrl = cid + "_large";
                                }
                                TimelinePhotoContent photoContent = new TimelinePhotoContent();
                                photoContent.setThumbUrl(thumbUrl);
                                photoContent.setLargeUrl(url);
                                photoContent.setWidth(photo.getWidth());
                                photoContent.setHeight(photo.getHeight());
                                GalleryItem singleItem = new TimelineGalleryItem(feedId, content, feedViewType,
                                        commentCount, i, 0, postTime, photoContent);
                                galleryItems.add(singleItem);
                            }
                            break;
                        case 3:
                            if (feed.getPhotos() != null && feed.getPhotos().size() > 1) {
                                List<TimelinePhoto> photos = feed.getPhotos();
                                for (int j = 0; j < photos.size(); j++) {
                                    TimelinePhoto photo = photos.get(j);
                                    TimelinePhotoContent photoContent = new TimelinePhotoContent();
                                    String thumbUrl = photo.getLargeUrl();
                                    if (cid != null) {
                                        // Each photo's key adds its index: cid "abc" with j = 2
                                        // gives "abc_2_large".
                                        thumbUrl = cid + "_" + j
                                                + "_large";
                                    }
                                    photoContent.setThumbUrl(thumbUrl);
                                    photoContent.setWidth(photo.getWidth());
                                    photoContent.setHeight(photo.getHeight());
                                    photoContent.setLargeUrl(photo.getLargeUrl());
                                    GalleryItem multiItem = new TimelineGalleryItem(feedId, content, feedViewType,
                                            commentCount, i, j, postTime, photoContent);
                                    galleryItems.add(multiItem);
                                }
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Returns null, after logging, when GalleryCacheSerializer throws IOException.
     */
    private String serializeGallery(ArrayList<GalleryItem> items) {
        String serializedStr = null;

        try {
            serializedStr = GalleryCacheSerializer.serialize(items);
        } catch (IOException ioEx) {
            WeloveLog.e(TAG, ioEx);
        }

        return serializedStr;
    }

    /**
     * Returns null when the feed has no extension string or Extension.fromString returns null;
     * otherwise it returns the parsed extension's cid.
     */
    private String getExtensionCid(FeedWithComments feed) {
        String cid = null;
        if (feed.getExtension() != null) {
            Extension extension = Extension.fromString(feed.getExtension());
            if (extension != null) {
                cid = extension.getCid();
            }
        }

        return cid;
    }

    // view types: 1 text, 2 single photo, 3 multi photo, 4 anniversary, 5 video, -1 unsupported
    public static int getFeedViewType(FeedWithComments feed) {
        // Feed type 19 is split by media: video is checked first, then zero, one or more photos.
        // Type 20 is an anniversary. Type 22 keeps the starting value 2 and is drawn as a single
        // photo. Any other type gives -1. For example, a type 19 feed with a video and three
        // photos gives 5, since the video check comes first.
        int type = 2;
        if (feed.getFeedType() == 19) {
            if(feed.getVideo()!=null){
                type =  5 ;
            }else if (feed.getPhotos() == null || feed.getPhotos().size() == 0) {
                type = 1;
            } else if (feed.getPhotos().size() == 1) {
                type = 2;
            } else {
                type = 3;
            }
        } else if (feed.getFeedType() == 20) {
            type = 4;
        } else if (feed.getFeedType() != 22) {
            type = -1;
        }

        return type;
    }

    /**
     * Returns 1 when the signed-in user wrote the feed and 0 otherwise. setHeartIcon and the
     * gallery text items use it.
     */
    private int getOwnerFlag(FeedWithComments feed) {
        int ownerFlag = 0;
        if (UserManager.getInstance().getCurrentUser().getUserId() == feed.getUserId()) {
            ownerFlag = 1;
        }

        return ownerFlag;
    }

    /**
     * Carries a row position into the multi-photo view's click callback, which reports only the
     * image's index within the row. position stays 0 until setPosition is called.
     */
    private class ImageClickListener implements MultiImageView.OnImageClickListener {

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onImageClick(View view, int smallImageIndex) {
            openGallery(position, smallImageIndex);
        }
    }
}
