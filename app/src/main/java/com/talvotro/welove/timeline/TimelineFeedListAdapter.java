/*
 * Binds a ListView to the feed items of a TimelineFeedListData, choosing a text, single-photo,
 * multi-photo, anniversary or fallback layout from each item's layout type. A row is inflated
 * once, and its sub-views are cached in a holder kept as the view's tag. Each bind then rewrites
 * every piece of state a recycled row could carry over. Avatars and photos load through the shared
 * ImageLoader with this adapter as listener, and the request code passed as extra picks the
 * placeholder and corner radius in the callbacks. A flattened gallery list, rebuilt on every
 * observer notification, maps a tapped feed and photo to a page of the full-screen gallery.
 */
package com.talvotro.welove.timeline;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.graphics.drawable.RoundedBitmapDrawable;
import com.talvotro.welove.model.receive.timeline.FeedCommentReceive;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.model.receive.timeline.TimelinePlace;
import com.talvotro.welove.settings.AboutActivity;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.timeline.comment.FillCommentListWorker;
import com.talvotro.welove.timeline.comment.event.TimelineFeedGetCommentsListener;
import com.talvotro.welove.timeline.data.TimeLineDataManager;
import com.talvotro.welove.timeline.dialog.TimelineFeedCopyOptDialog;
import com.talvotro.welove.timeline.event.TimelineDeleteTaskEventListener;
import com.talvotro.welove.timeline.event.TimelineFeedDeleteEventListener;
import com.talvotro.welove.timeline.event.TimelineFeedResendEventListener;
import com.talvotro.welove.timeline.gallery.data.PhotoViewData;
import com.talvotro.welove.timeline.gallery.data.TextViewData;
import com.talvotro.welove.timeline.gallery.data.TimelineGalleryViewData;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.imageLoader.ImageDispalyOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.views.gallery.BaseGalleryViewData;
import com.talvotro.welove.views.pageindicator.image.ImagePageIndicatorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the loader callbacks itself, so one adapter instance serves every row. The callbacks
 * know nothing about list positions and act only on the view and request code they are handed.
 */
public class TimelineFeedListAdapter extends BaseAdapter implements ImageLoadingListener {

    private static final String LOG_TAG = TimelineFeedListAdapter.class.getSimpleName();
    /**
     * The callbacks read these codes back from the extra argument and compare them with == between
     * Integer objects, which compares references. The codes 0 to 3 fall inside the range that
     * autoboxing always serves from the shared Integer cache.
     */
    private static final Integer IMAGELOADER_REQUEST_CODE_AVATAR_FEMALE = 0;
    private static final Integer IMAGELOADER_REQUEST_CODE_AVATAR_MALE = 1;
    private static final Integer IMAGELOADER_REQUEST_CODE_SINGLE = 2;
    private static final Integer IMAGELOADER_REQUEST_CODE_MULTI = 3;

    /**
     * Base holder for the views that setupCommonFeedSubviews fills. A holder is created once per
     * inflated row and read back through getTag on every recycle, so the cast in each getXView
     * must match the layout that created the row.
     */
    public static class ViewHolder {
        public TextView displayTime;
        public TextView placeName;
        public ImageView head;
        public LinearLayout feedDate;
        public RelativeLayout feedContextLayout;
        public RelativeLayout feedStateLoading;
    }

    /**
     * Shared by the text layout and the fallback layout. The fallback never fills
     * feedContextLayout or feedStateLoading.
     */
    public static class TextViewHolder extends ViewHolder {
        public ImageView heart;
        public TextView text;
    }

    /**
     * The anniversary layout has no heart, place or state banner. Only feedDate, head and
     * displayTime of the base holder are filled, and placeName, feedContextLayout and
     * feedStateLoading stay null.
     */
    public static class AnniversaryViewHolder extends ViewHolder {
        public ImageView icon;
        public TextView text;
    }

    public static class SinglePhotoViewHolder extends ViewHolder {
        public ImageView heart;
        public ImageView photo;
        public TextView text;
    }

    public static class MultiPhotoViewHolder extends ViewHolder {
        public ImageView heart;
        /**
         * Always nine entries, in the order timeline_photos_1 to timeline_photos_9, three per
         * table row. getMultiPhotoView indexes it from 0 to 8 without further checks.
         */
        public ImageView[] photos;
        public TextView text;
    }

    /**
     * Created from the application context in the constructor and reused for every row.
     */
    private LayoutInflater inflater;
    /**
     * Process-wide loader. It calls back into this adapter for every request started here.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private TimelineFragment timelineFragment;
    private TimelineFeedListData feedData;
    /**
     * Decode size for the single-photo image, read once from dimension resources. The avatar size
     * below works the same way.
     */
    private int mainImageWidth;
    private int mainImageHeight;
    private int feedHeadWidth;
    private int feedHeadHeight;
    /**
     * Flat list of gallery pages: one per text, single-photo or anniversary feed, and one per
     * photo of a multi-photo feed. It stays null until the first notification or the first gallery
     * tap builds it.
     */
    private ArrayList<BaseGalleryViewData> mGalleryData = null;

    /**
     * Values returned by FeedItem.getLayoutType. They differ from the 0-based view types of
     * getItemViewType. createFeedView, getView and buildGalleryViewData all switch on them, so a
     * new layout type has to be handled in each of those places.
     */
    public final static int LAYOUT_TYPE_UNKNOWN = -1;
    public final static int LAYOUT_TYPE_TEXT_ONLY = 1;            // 纯文本类型
    public final static int LAYOUT_TYPE_SINGLE_PHOTO = 2;        // 单图类型
    public final static int LAYOUT_TYPE_MULTI_PHOTO = 3;        // 多图类型
    public final static int LAYOUT_TYPE_ANNIVERSARY = 4;        // 纪念日类型

    /**
     * ListView reads this when the adapter is set and sizes its recycler from it. It has to be at
     * least one more than the largest value getItemViewType returns.
     */
    public final static int VIEW_TYPE_COUNT = 5;

    /**
     * The fragment must already be attached, because the inflater is built from getActivity(). The
     * observer registered here keeps mGalleryData in step with feedData from then on.
     */
    public TimelineFeedListAdapter(TimelineFragment timelineFragment, TimelineFeedListData feedData) {
        super();
        this.timelineFragment = timelineFragment;
        // With the application context, rows inflate with the application theme rather than the
        // activity theme.
        this.inflater = LayoutInflater.from(this.timelineFragment.getActivity().getApplicationContext());
        this.feedData = feedData;
        // The gallery list mirrors feedData and is rebuilt on every
        // notifyDataSetChanged/notifyDataSetInvalidated. Any mutation of feedData that skips these
        // notifications leaves showGalleryView pointing at stale indices.
        this.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                buildGalleryViewData();
            }

            @Override
            public void onInvalidated() {
                buildGalleryViewData();
            }
        });

        // All four sizes are fixed for the adapter's lifetime. Nothing here reads them again after
        // construction.
        mainImageWidth = ResourceUtil.getDimen(R.dimen.timeline_feed_single_image_width);
        mainImageHeight = ResourceUtil.getDimen(R.dimen.timeline_feed_single_image_height);
        feedHeadWidth = ResourceUtil.getDimen(R.dimen.timeline_feed_head_image_width);
        feedHeadHeight = ResourceUtil.getDimen(R.dimen.timeline_feed_head_image_height);
    }

    @Override
    public int getCount() {
        // Delegates to feedData, so the count includes items of unknown layout type, which still
        // get a row.
        return feedData.getFeedItemCount();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns a TimelineFeedListData.FeedItem typed as Object. Callers in this class cast it
        // back.
        return feedData.getFeedItem(arg0);
    }

    /**
     * Replacing or removing an item notifies observers, which also rebuilds the gallery list.
     */
    public void setItem(int position, TimelineFeedListData.FeedItem newItem) {
        feedData.setFeedItem(position, newItem);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // After removal every later item moves up by one. Positions captured by click listeners of
        // visible rows stay stale until the notification below makes ListView rebind those rows.
        feedData.removeFeedItem(position);
        notifyDataSetChanged();
    }

    /**
     * The id is the position, so ids shift when items are removed. Stable ids are therefore not
     * available.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Maps layout constants (1..4) to view types 0..3, because ListView requires view types in [0,
     * getViewTypeCount()). An unknown layout yields -1, which ListView treats as not recyclable,
     * so getUnknownView always gets a fresh view in practice. VIEW_TYPE_COUNT is 5 although only
     * four recyclable types are returned.
     */
    @Override
    public int getItemViewType(int position) {
        // For example, a feed with layout type 3 (multi-photo) maps to view type 2. ListView then
        // only offers it a convertView that was inflated from the multi-photo layout.
        int layoutType = -1;
        TimelineFeedListData.FeedItem feed = feedData.getFeedItem(position);
        switch (feed.getLayoutType()) {
            case LAYOUT_TYPE_TEXT_ONLY:
                layoutType = 0;
                break;
            case LAYOUT_TYPE_SINGLE_PHOTO:
                layoutType = 1;
                break;
            case LAYOUT_TYPE_MULTI_PHOTO:
                layoutType = 2;
                break;
            case LAYOUT_TYPE_ANNIVERSARY:
                layoutType = 3;
                break;
            default:
                layoutType = -1;
                break;
        }

        return layoutType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This switch must stay in step with getItemViewType. ListView hands each getXView only
        // rows of the matching view type, which is what makes the holder casts below hold.
        TimelineFeedListData.FeedItem feed = feedData.getFeedItem(position);
        switch (feed.getLayoutType()) {
            case LAYOUT_TYPE_TEXT_ONLY:
                convertView = getTextView(feed, convertView, position);
                break;
            case LAYOUT_TYPE_SINGLE_PHOTO:
                convertView = getSinglePhotoView(feed, convertView, position);
                break;
            case LAYOUT_TYPE_MULTI_PHOTO:
                convertView = getMultiPhotoView(feed, convertView, position);
                break;
            case LAYOUT_TYPE_ANNIVERSARY:
                convertView = getAnniversaryView(feed, convertView, position);
                break;
            default:
                convertView = getUnknownView(feed, convertView, position);
                break;
        }

        return convertView;
    }

    private View getTextView(TimelineFeedListData.FeedItem feed, View convertView,final int feedPosition) {
        // Used only to pick the layout when a new row has to be inflated.
        int layoutType = feed.getLayoutType();
        // The cast assumes layout type 1 items are TextFeedItem instances, since getView routes
        // only that type here.
        TimelineFeedListData.TextFeedItem textFeed = (TimelineFeedListData.TextFeedItem) feed;
        TextViewHolder holder = null;

        LinearLayout feedDate = null;
        TextView displayTime = null;
        TextView placeName = null;
        ImageView head = null;
        ImageView heart = null;
        TextView text = null;
        RelativeLayout feedContextLayout = null;
        RelativeLayout feedStateLoading = null;

        // A recycled row already has its holder, so its views come from there instead of another
        // round of findViewById.
        if (convertView != null) {
            holder = (TextViewHolder) convertView.getTag();

            feedDate = holder.feedDate;
            head = holder.head;
            heart = holder.heart;
            displayTime = holder.displayTime;
            placeName = holder.placeName;
            text = holder.text;
            feedContextLayout = holder.feedContextLayout;
            feedStateLoading = holder.feedStateLoading;
        }
        else {
            // First bind of a row: inflate it, look up every sub-view once, and store them in a
            // new holder.
            convertView = createFeedView(layoutType);

            feedDate = (LinearLayout) convertView.findViewById(R.id.feed_date);
            head = (ImageView) convertView.findViewById(R.id.feed_head_view);
            heart = (ImageView) convertView.findViewById(R.id.feed_heart);
            displayTime = (TextView) convertView.findViewById(R.id.feed_time);
            placeName = (TextView) convertView.findViewById(R.id.feed_place);
            text = (TextView) convertView.findViewById(R.id.feed_text);
            feedContextLayout = (RelativeLayout)convertView.findViewById(R.id.feed_context_layout);
            feedStateLoading = (RelativeLayout)convertView.findViewById(R.id.feed_state_loading);

            holder = new TextViewHolder();

            holder.feedDate = feedDate;
            holder.head = head;
            holder.heart = heart;
            holder.displayTime = displayTime;
            holder.placeName = placeName;
            holder.text = text;
            holder.feedContextLayout = feedContextLayout;
            holder.feedStateLoading = feedStateLoading;

            convertView.setTag(holder);
        }

        // Shared parts are set before the row-specific ones, so the date, avatar, time, place and
        // send-state banner are current before any listener is attached.
        setupCommonFeedSubviews(feed, head, displayTime, placeName, feedContextLayout, feedStateLoading, feedDate);

        // Set on every bind, since a recycled row still shows the previous feed's text.
        text.setText(textFeed.getText());
        // Plain text feeds use fixed black text, while photo captions take their color from the
        // theme.
        text.setTextColor(Color.parseColor("#000000"));

        // A failed send (state 3) turns a tap into a resend of the queued task. Other feeds open
        // the gallery, unless the tap only closed the chat input panel.
        if(feed.getSendState() == 3) {
            // The resend listener is given the queued task id and client id, not the list
            // position.
            text.setOnClickListener(new TimelineFeedResendEventListener(timelineFragment, feed.getTaskId(), feed.getClientId()));
        } else {
            // Both branches replace the click listener, so a recycled row never keeps the handler
            // of its previous feed.
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!timelineFragment.tryHideChatInputPanel()){
                        showGalleryView(feedPosition, 0);
                    }
                }
            });
        }

        // Returning true consumes the long press, so the click listener set above does not also
        // fire.
        text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new TimelineFeedCopyOptDialog(view, TimelineFeedListAdapter.this, feedPosition)
                        .show(getFragmentActivity().getSupportFragmentManager(), "feedOptCopy");
                return true;
            }
        });

        // The bubble background depends on the owner and on that owner's gender, by the rules of
        // setTextBackground.
        setTextBackground(text, feed.getOwner());

        // The remaining setters find their own views with findViewById, so they do not rely on
        // what the holder caches.
        setDeleteBtn(convertView, textFeed, feedPosition);

        setCommentsSumBtn(convertView, feedPosition);

        setHeartIcon(heart, feed.getOwner());
        // setDivider depends on the current item count, so it must run on every bind, not only
        // when the row is inflated.
        setDivider(convertView, feedPosition);

        return convertView;
    }

    private View getSinglePhotoView(TimelineFeedListData.FeedItem feed,
                                    View convertView, final int finalPosition) {
        int layoutType = feed.getLayoutType();
        TimelineFeedListData.SinglePhotoFeedItem photoFeed = (TimelineFeedListData.SinglePhotoFeedItem) feed;
        // May be null. It decides below whether the image cache key comes from the client id or
        // from the URL.
        String curClientId = photoFeed.getClientId();
        SinglePhotoViewHolder holder = null;

        LinearLayout feedDate = null;
        TextView displayTime = null;
        TextView placeName = null;
        ImageView head = null;
        ImageView heart = null;
        ImageView photo = null;
        TextView text = null;
        RelativeLayout feedContextLayout = null;
        RelativeLayout feedStateLoading = null;

        if (convertView != null) {
            holder = (SinglePhotoViewHolder) convertView.getTag();

            feedDate = holder.feedDate;
            head = holder.head;
            heart = holder.heart;
            displayTime = holder.displayTime;
            placeName = holder.placeName;
            photo = holder.photo;
            text = holder.text;
            feedContextLayout = holder.feedContextLayout;
            feedStateLoading = holder.feedStateLoading;
        }
        else {
            convertView = createFeedView(layoutType);

            feedDate = (LinearLayout) convertView.findViewById(R.id.feed_date);
            head = (ImageView) convertView.findViewById(R.id.feed_head_view);
            heart = (ImageView) convertView.findViewById(R.id.feed_heart);
            displayTime = (TextView) convertView.findViewById(R.id.feed_time);
            placeName = (TextView) convertView.findViewById(R.id.feed_place);
            photo = (ImageView) convertView.findViewById(R.id.feed_photo_view);
            text = (TextView) convertView.findViewById(R.id.feed_text);
            feedContextLayout = (RelativeLayout)convertView.findViewById(R.id.feed_context_layout);
            feedStateLoading = (RelativeLayout)convertView.findViewById(R.id.feed_state_loading);

            holder = new SinglePhotoViewHolder();

            holder.feedDate = feedDate;
            holder.head = head;
            holder.heart = heart;
            holder.displayTime = displayTime;
            holder.placeName = placeName;
            holder.photo = photo;
            holder.text = text;
            holder.feedContextLayout = feedContextLayout;
            holder.feedStateLoading = feedStateLoading;

            convertView.setTag(holder);
        }

        setupCommonFeedSubviews(feed, head, displayTime, placeName, feedContextLayout, feedStateLoading, feedDate);

        String photoUrl = photoFeed.getMainUrl();
        // The image is decoded at the fixed single-photo size read in the constructor, not at the
        // ImageView's measured size.
        ImageDispalyOptions options = new ImageDispalyOptions.Builder().setImageWidth(mainImageWidth).setImageHeight(mainImageHeight).build();
        // Cache keys for unsent or local feeds derive from the client id so the preview stays
        // cached across the switch to a server URL. For example, client id "abc" gives "abc_main"
        // here, and "abc_large" for the gallery. Without a client id the URL itself is the key.
        String finalCacheKey = curClientId != null ? curClientId + "_main" : photoUrl;
        // Passing this adapter and IMAGELOADER_REQUEST_CODE_SINGLE makes the callbacks show the
        // photo placeholder and round the result with radius 10.
        imageLoader.displayImage(photoUrl, finalCacheKey, photo, options, TimelineFeedListAdapter.this, IMAGELOADER_REQUEST_CODE_SINGLE);

        // An empty caption hides the text and removes the copy dialog, so a recycled view does not
        // keep the previous feed's handler. A null caption is not equal to "" and goes through the
        // visible branch.
        if ("".equals(photoFeed.getText())) {
            text.setOnLongClickListener(null);
            text.setVisibility(View.GONE);
        }
        else {
            // A null caption also reaches this line and leaves the TextView empty but visible.
            text.setText(photoFeed.getText());
            // Theme color D1W08 is preferred and D1W06 is the fallback. Color.parseColor throws if
            // the fallback is also missing.
            if(ThemeManager.getInstance().getColorValue("D1W08")!=null){
                text.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorValue("D1W08")));
            } else{
                text.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorValue("D1W06")));
            }
            text.setVisibility(View.VISIBLE);
            text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    new TimelineFeedCopyOptDialog(view, TimelineFeedListAdapter.this, finalPosition)
                            .show(getFragmentActivity().getSupportFragmentManager(), "feedOptCopy");
                    return true;
                }
            });
        }

        // Same rule as for text feeds: state 3 makes the photo resend the task. Any other state
        // opens the gallery at this feed's only page, sub-index 0.
        if(feed.getSendState() == 3) {
            photo.setOnClickListener(new TimelineFeedResendEventListener(timelineFragment, feed.getTaskId(), feed.getClientId()));
        } else {
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!timelineFragment.tryHideChatInputPanel()){
                        showGalleryView(finalPosition, 0);
                    }
                }
            });
        }

        // Delete, comments, heart and divider are bound in the same order as in getTextView.
        setDeleteBtn(convertView, photoFeed, finalPosition);

        setCommentsSumBtn(convertView, finalPosition);

        setHeartIcon(heart, feed.getOwner());
        setDivider(convertView, finalPosition);

        return convertView;
    }

    private View getMultiPhotoView(TimelineFeedListData.FeedItem feed,
                                   View convertView, final int feedPosition) {
        int layoutType = feed.getLayoutType();
        // The cast assumes layout type 3 items are MultiPhotoFeedItem instances.
        TimelineFeedListData.MultiPhotoFeedItem photoFeed = (TimelineFeedListData.MultiPhotoFeedItem) feed;
        String curClientId = photoFeed.getClientId();
        MultiPhotoViewHolder holder = null;

        LinearLayout feedDate = null;
        // Left unassigned here. Both branches below assign it before use.
        ImageView[] photos;
        TextView displayTime = null;
        TextView placeName = null;
        ImageView head = null;
        ImageView heart = null;
        TextView text = null;
        RelativeLayout feedContextLayout = null;
        RelativeLayout feedStateLoading = null;

        if (convertView != null) {
            holder = (MultiPhotoViewHolder) convertView.getTag();

            feedDate = holder.feedDate;
            head = holder.head;
            heart = holder.heart;
            displayTime = holder.displayTime;
            placeName = holder.placeName;
            photos = holder.photos;
            text = holder.text;
            feedContextLayout = holder.feedContextLayout;
            feedStateLoading = holder.feedStateLoading;
        }
        else {
            convertView = createFeedView(layoutType);

            feedDate = (LinearLayout) convertView.findViewById(R.id.feed_date);
            head = (ImageView) convertView.findViewById(R.id.feed_head_view);
            heart = (ImageView) convertView.findViewById(R.id.feed_heart);
            displayTime = (TextView) convertView.findViewById(R.id.feed_time);
            placeName = (TextView) convertView.findViewById(R.id.feed_place);
            // Array order matches photo order, so photo i of the feed always lands in the view
            // timeline_photos_(i+1).
            photos = new ImageView[] { (ImageView) convertView.findViewById(R.id.timeline_photos_1),
                    (ImageView) convertView.findViewById(R.id.timeline_photos_2),
                    (ImageView) convertView.findViewById(R.id.timeline_photos_3),
                    (ImageView) convertView.findViewById(R.id.timeline_photos_4),
                    (ImageView) convertView.findViewById(R.id.timeline_photos_5),
                    (ImageView) convertView.findViewById(R.id.timeline_photos_6),
                    (ImageView) convertView.findViewById(R.id.timeline_photos_7),
                    (ImageView) convertView.findViewById(R.id.timeline_photos_8),
                    (ImageView) convertView.findViewById(R.id.timeline_photos_9)
            };
            text = (TextView) convertView.findViewById(R.id.feed_text);
            feedContextLayout = (RelativeLayout)convertView.findViewById(R.id.feed_context_layout);
            feedStateLoading = (RelativeLayout)convertView.findViewById(R.id.feed_state_loading);

            holder = new MultiPhotoViewHolder();

            holder.feedDate = feedDate;
            holder.head = head;
            holder.heart = heart;
            holder.displayTime = displayTime;
            holder.placeName = placeName;
            holder.photos = photos;
            holder.text = text;
            holder.feedContextLayout = feedContextLayout;
            holder.feedStateLoading = feedStateLoading;

            convertView.setTag(holder);
        }

        setupCommonFeedSubviews(feed, head, displayTime, placeName, feedContextLayout, feedStateLoading, feedDate);

        // A null photo list counts as zero photos for the row logic below.
        int size = 0;
        List<TimelinePhoto> photosData = photoFeed.getPhotos();
        if (photosData != null) {
            size = photosData.size();
        }
        // The table rows are not in the holder, so they are looked up on every bind.
        TableRow tr2 = (TableRow) convertView.findViewById(R.id.timeline_multi_photo_tablerow_2);
        TableRow tr3 = (TableRow) convertView.findViewById(R.id.timeline_multi_photo_tablerow_3);
        // Rows of three: 1–3 photos use row 1 only, 4–6 add row 2, and 7 or more add row 3. With
        // zero or null photos, only row 1 stays, with every image hidden.
        if (size < 4) {
            tr2.setVisibility(View.GONE);
            tr3.setVisibility(View.GONE);
        }
        else if (size >= 4 && size < 7) {
            // For example, five photos fall in this branch. Thumbnails go into the six slots of
            // rows one and two, and the sixth slot stays hidden from the reset loop.
            tr2.setVisibility(View.VISIBLE);
            tr3.setVisibility(View.GONE);
        }
        else {
            tr2.setVisibility(View.VISIBLE);
            tr3.setVisibility(View.VISIBLE);
        }

        // Recycled views may still show the previous feed's photos, so all nine are hidden before
        // the current count is made visible again.
        for (int i = 0; i < 9; ++i) {
            photos[i].setVisibility(View.GONE);
        }

        if (photosData != null) {
            // At most nine thumbnails are shown because the layout has exactly nine ImageViews.
            // Extra photos are reachable only through the gallery, which includes all of them.
            int displayCount = 9 > photosData.size() ? photosData.size() : 9;
            for (int i = 0; i < displayCount; ++i) {
                photos[i].setVisibility(View.VISIBLE);
                String photoUrl = photosData.get(i).getMainUrl();

                // Every thumbnail gets the same square side from getMultiImageSize, 247px on a
                // 1080px-wide screen at 3x density.
                int pizeSize = getMultiImageSize();
                ViewGroup.LayoutParams params = photos[i].getLayoutParams();
                // Width and height are both set to the computed side, which makes every thumbnail
                // square whatever size the row was inflated with.
                params.width = pizeSize;
                params.height = pizeSize;
                photos[i].setLayoutParams(params);

                // The loader is asked for a bitmap of the same square size the ImageView now has.
                ImageDispalyOptions options = new ImageDispalyOptions.Builder().setImageWidth(pizeSize).setImageHeight(pizeSize).build();
                // The per-photo key embeds the photo index. For example, client id "abc" at index
                // 2 gives "abc_2_main", matching the "abc_2_large" key used by the gallery for the
                // same photo.
                String finalCacheKey = curClientId != null ? curClientId + "_" + i + "_main" : photoUrl;
                // Request code MULTI gives the thumbnail the photo placeholder and a corner radius
                // of 5.
                imageLoader.displayImage(photoUrl, finalCacheKey, photos[i], options, TimelineFeedListAdapter.this, IMAGELOADER_REQUEST_CODE_MULTI);

                if(feed.getSendState() == 3) {
                    // Every thumbnail of a failed feed carries the same task id and client id, so
                    // a tap on any of them resends the same task.
                    photos[i].setOnClickListener(new TimelineFeedResendEventListener(timelineFragment, feed.getTaskId(), feed.getClientId()));
                } else{
                    // subPhotoList is built but never passed anywhere. The click uses
                    // showGalleryView, which reads mGalleryData instead.
                    ArrayList<PhotoViewData> subPhotoList = new ArrayList<PhotoViewData>();
                    for (int j=0; j<photosData.size(); j++){
                        TimelinePhoto photoData = photosData.get(j);
                        PhotoViewData photoViewData = new PhotoViewData();
                        photoViewData.setClientId(curClientId != null ? curClientId + "_" + j + "_large" : photoData.getLargeUrl());
                        photoViewData.setWidth(photoData.getWidth());
                        photoViewData.setHeight(photoData.getHeight());
                        photoViewData.setSdcardPath(photoData.getLargeUrl());
                        subPhotoList.add(photoViewData);
                    }

                    // Copied into a final local so the anonymous listener can capture it. Each
                    // thumbnail then opens the gallery at its own photo.
                    final int subPosition = i;
                    photos[i].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!timelineFragment.tryHideChatInputPanel()){
                                showGalleryView(feedPosition, subPosition);
                            }
                        }
                    });
                }
            }
        }

        // Caption handling is the same as in the single-photo layout, including the theme color
        // order D1W08 then D1W06.
        if ("".equals(photoFeed.getText())) {
            text.setOnLongClickListener(null);
            text.setVisibility(View.GONE);
        }
        else {
            text.setText(photoFeed.getText());
            if(ThemeManager.getInstance().getColorValue("D1W08")!=null){
                text.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorValue("D1W08")));
            } else{
                text.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorValue("D1W06")));
            }
            text.setVisibility(View.VISIBLE);
            text.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    new TimelineFeedCopyOptDialog(view,TimelineFeedListAdapter.this, feedPosition)
                            .show(getFragmentActivity().getSupportFragmentManager(), "feedOptCopy");
                    return true;
                }
            });
        }

        setDeleteBtn(convertView, photoFeed, feedPosition);

        setCommentsSumBtn(convertView, feedPosition);

        setHeartIcon(heart, feed.getOwner());
        setDivider(convertView, feedPosition);

        return convertView;
    }

    private View getAnniversaryView(TimelineFeedListData.FeedItem feed,
                                    View convertView, final int feedPosition) {
        int layoutType = feed.getLayoutType();
        // The cast assumes layout type 4 items are AnniversaryFeedItem instances.
        TimelineFeedListData.AnniversaryFeedItem anniversaryFeed = (TimelineFeedListData.AnniversaryFeedItem) feed;
        AnniversaryViewHolder holder = null;

        LinearLayout feedDate = null;
        TextView displayTime = null;
        ImageView head = null;
        ImageView icon = null;
        TextView text = null;

        // Only the five views the anniversary layout has are cached, and the remaining holder
        // fields stay null.
        if (convertView != null) {
            holder = (AnniversaryViewHolder) convertView.getTag();

            feedDate = holder.feedDate;
            head = holder.head;
            displayTime = holder.displayTime;
            icon = holder.icon;
            text = holder.text;
        }
        else {
            convertView = createFeedView(layoutType);

            feedDate = (LinearLayout) convertView.findViewById(R.id.feed_date);
            head = (ImageView) convertView.findViewById(R.id.feed_head_view);
            displayTime = (TextView) convertView.findViewById(R.id.feed_time);
            icon = (ImageView) convertView.findViewById(R.id.anniversary_icon);
            text = (TextView) convertView.findViewById(R.id.anniversary_title);

            holder = new AnniversaryViewHolder();

            holder.feedDate = feedDate;
            holder.head = head;
            holder.displayTime = displayTime;
            holder.icon = icon;
            holder.text = text;

            convertView.setTag(holder);
        }

        // Sub-type 20002 shows the male birthday icon and 20001 the female one. Every other
        // anniversary shows the couple icon.
        if (anniversaryFeed.getSubType() == 20002){
            icon.setImageResource(R.drawable.timeline_feed_birthday_male_icon);
        }
        else if (anniversaryFeed.getSubType() == 20001){
            icon.setImageResource(R.drawable.timeline_feed_birthday_female_icon);
        }
        else{
            icon.setImageResource(R.drawable.timeline_feed_together_icon);
        }

        // Null place, context and banner arguments skip those parts. An anniversary row therefore
        // never shows a send-state banner, whatever its send state.
        setupCommonFeedSubviews(feed, head, displayTime, null, null, null, feedDate);

        // The title is rewritten on each bind in fixed black, like plain text feeds.
        text.setText(anniversaryFeed.getText());
        text.setTextColor(Color.parseColor("#000000"));
        // There is no resend branch here. A tap always opens the gallery at this feed's text page,
        // unless it only closes the input panel.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!timelineFragment.tryHideChatInputPanel()){
                    showGalleryView(feedPosition, 0);
                }
            }
        });

        text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new TimelineFeedCopyOptDialog(view, TimelineFeedListAdapter.this, feedPosition)
                        .show(getFragmentActivity().getSupportFragmentManager(), "feedOptCopy");
                return true;
            }
        });

        // The owner and send-state rules of setDeleteBtn apply to anniversaries too.
        setDeleteBtn(convertView, anniversaryFeed, feedPosition);

        setCommentsSumBtn(convertView, feedPosition);

        // No heart icon is set, since this layout caches none.
        setDivider(convertView, feedPosition);

        return convertView;
    }

    /**
     * Fallback for layout types this adapter does not know. Tapping it opens the About screen, and
     * the delete and comment controls are hidden, not removed.
     */
    private View getUnknownView(TimelineFeedListData.FeedItem feed, View convertView, int position) {
        // Still the unrecognized value, which makes createFeedView inflate the fallback layout.
        int layoutType = feed.getLayoutType();
        TextViewHolder holder = null;

        LinearLayout feedDate = null;
        TextView displayTime = null;
        TextView placeName = null;
        ImageView head = null;
        ImageView heart = null;
        TextView text = null;

        if (convertView != null) {
            holder = (TextViewHolder) convertView.getTag();

            feedDate = holder.feedDate;
            head = holder.head;
            heart = holder.heart;
            displayTime = holder.displayTime;
            placeName = holder.placeName;
            text = holder.text;
        }
        else {
            convertView = createFeedView(layoutType);

            feedDate = (LinearLayout) convertView.findViewById(R.id.feed_date);
            head = (ImageView) convertView.findViewById(R.id.feed_head_view);
            heart = (ImageView) convertView.findViewById(R.id.feed_heart);
            displayTime = (TextView) convertView.findViewById(R.id.feed_time);
            placeName = (TextView) convertView.findViewById(R.id.feed_place);
            text = (TextView) convertView.findViewById(R.id.feed_text);

            holder = new TextViewHolder();

            holder.feedDate = feedDate;
            holder.head = head;
            holder.heart = heart;
            holder.displayTime = displayTime;
            holder.placeName = placeName;
            holder.text = text;

            convertView.setTag(holder);
        }

        // Null context and banner layouts leave this row without a send-state banner, but time and
        // place still follow the send-state rules.
        setupCommonFeedSubviews(feed, head, displayTime, placeName, null, null, feedDate);

        // The text content itself is never set, so the row shows whatever text the fallback layout
        // declares.
        text.setTextColor(Color.parseColor("#000000"));
        // A tap goes to the About screen through the fragment's startActivity, unless it only
        // closes the input panel.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!timelineFragment.tryHideChatInputPanel()){
                    Intent intent = new Intent(timelineFragment.getActivity(), AboutActivity.class);
                    timelineFragment.startActivity(intent);
                }
            }
        });

        setTextBackground(text, feed.getOwner());
        // setDeleteBtn and setCommentsSumBtn are bypassed here. The buttons are found directly and
        // made INVISIBLE whatever the owner or send state.
        TextView doTextView = (TextView) convertView.findViewById(R.id.feed_delete_btn);
        doTextView.setVisibility(View.INVISIBLE);

        ImageView commentBtn = (ImageView) convertView.findViewById(R.id.feed_comments_image_btn);
        commentBtn.setVisibility(View.INVISIBLE);
        TextView commentsSumBtn = (TextView) convertView.findViewById(R.id.feed_comments_text_btn);
        commentsSumBtn.setVisibility(View.INVISIBLE);

        setHeartIcon(heart, feed.getOwner());
        setDivider(convertView, position);

        return convertView;
    }

    /**
     * Inflating with a null root returns the layout's own root view but drops that root's layout_
     * attributes, since there is no parent to build layout params from. ListView then supplies
     * default params when it adds the row.
     */
    private View createFeedView(int layoutType) {
        View convertView = null;
        switch (layoutType) {
            case LAYOUT_TYPE_TEXT_ONLY:
                convertView = inflater.inflate(R.layout.timeline_feed_text_layout, null);
                break;
            case LAYOUT_TYPE_SINGLE_PHOTO:
                convertView = inflater.inflate(R.layout.timeline_feed_single_photo_layout, null);
                break;
            case LAYOUT_TYPE_MULTI_PHOTO:
                convertView = inflater.inflate(R.layout.timeline_feed_multi_photo_layout, null);
                break;
            case LAYOUT_TYPE_ANNIVERSARY:
                convertView = inflater.inflate(R.layout.timeline_feed_anniversary_layout, null);
                break;
            default:
                // Any unrecognized layout value, LAYOUT_TYPE_UNKNOWN included, gets the fallback
                // layout.
                convertView = inflater.inflate(R.layout.timeline_feed_unknown_layout, null);
                break;
        }
        return convertView;
    }

    /**
     * Fills the parts shared by all layouts. Null arguments mark views that a layout lacks, which
     * is why the anniversary and unknown layouts pass null. Send state 2 shows the normal time and
     * place. Any other state shows the grey background and the waiting, updating or failed banner
     * instead.
     */
    private void setupCommonFeedSubviews(final TimelineFeedListData.FeedItem feed,
                                         ImageView head,
                                         TextView displayTime,
                                         TextView placeName,
                                         RelativeLayout feedContextLayout,
                                         RelativeLayout feedStateLoading,
                                         LinearLayout feedDate) {
        if (feedDate != null) {
            // Only feeds flagged by isIntervalDay show the month and day block. Others set it
            // INVISIBLE, which, unlike GONE, keeps its space in the layout.
            if (feed.isIntervalDay()) {
                TextView feedMonth = (TextView) feedDate.findViewById(R.id.feed_month);
                TextView feedDay = (TextView) feedDate.findViewById(R.id.feed_day);
                TextView feedMonthUnit = (TextView) feedDate.findViewById(R.id.feed_month_unit);
                TextView feedDayUnit = (TextView) feedDate.findViewById(R.id.feed_day_unit);

                // dateStr is expected to hold at least three parts, with month at index 1 and day
                // at index 2. On null, the month and day keep whatever a recycled view last
                // showed.
                String dateStr[] = DateUtil.getDateStr(feed.getTime(), TimeZoneUtil.getServerTimeZone());
                if(dateStr != null) {
                    feedMonth.setText(dateStr[1]);
                    feedDay.setText(dateStr[2]);
                }

                // D1W05 must exist in the current theme, because Color.parseColor gets its value
                // directly and throws on a missing or malformed color.
                feedMonth.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorValue("D1W05")));
                feedDay.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorValue("D1W05")));
                feedMonthUnit.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorValue("D1W05")));
                feedDayUnit.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorValue("D1W05")));

                feedDate.setVisibility(View.VISIBLE);
            }
            else {
                feedDate.setVisibility(View.INVISIBLE);
            }

        }

        int owner = feed.getOwner();
        // Owner 1 means the current user's own feed. Any other owner value uses the partner's
        // avatar. Gender 1 selects the male placeholder, and every other value the female one.
        String headUrl = owner == 1 ? AccountManager.getInstance().getMyUser().getHeadUrl()
                : AccountManager.getInstance().getLoverUser().getHeadUrl();
        int gender = owner == 1 ? (AccountManager.getInstance().getMyUser().getGender() == 1 ? IMAGELOADER_REQUEST_CODE_AVATAR_MALE
                : IMAGELOADER_REQUEST_CODE_AVATAR_FEMALE)
                : (AccountManager.getInstance().getLoverUser().getGender() == 1 ? IMAGELOADER_REQUEST_CODE_AVATAR_MALE : IMAGELOADER_REQUEST_CODE_AVATAR_FEMALE);

        // Each layout that has a head view gets the avatar loaded, the anniversary and fallback
        // layouts included.
        if (head != null) {
            ImageDispalyOptions options = new ImageDispalyOptions.Builder().setImageWidth(feedHeadWidth).setImageHeight(feedHeadHeight).build();
            // The avatar URL doubles as its cache key, and the gender request code decides the
            // placeholder. For example, a partner feed with partner gender 1 uses
            // IMAGELOADER_REQUEST_CODE_AVATAR_MALE, so male_head_loading shows until the image
            // arrives.
            imageLoader.displayImage(headUrl, headUrl, head, options, TimelineFeedListAdapter.this, gender);
        }

        if (displayTime != null) {
            // The display time comes preformatted from the feed item.
            displayTime.setText(feed.getDisplayTime());
        }

        if (placeName != null) {
            TimelinePlace place = feed.getPlace();
            if (place != null) {
                placeName.setText(place.getPlaceName());
                // Place visibility set here is overridden below for feeds that are not in send
                // state 2, which hide place and time.
                placeName.setVisibility(View.VISIBLE);
            } else {
                placeName.setVisibility(View.GONE);
            }
        }

        // Send state 2 restores everything the other branch changes, so a row recycled from a
        // pending feed loses the grey background and the banner.
        if(feed.getSendState() == 2){
            if (feedContextLayout != null){
                // A transparent background replaces the grey one a recycled row may still carry.
                feedContextLayout.setBackgroundDrawable(timelineFragment.getResources().getDrawable(android.R.color.transparent));
            }

            if(feedStateLoading != null){
                feedStateLoading.setVisibility(View.GONE);
            }

            if (displayTime != null){
                displayTime.setVisibility(View.VISIBLE);
            }

            if (placeName != null){
                placeName.setVisibility(feed.getPlace() != null ? View.VISIBLE : View.GONE);
            }
        }
        else{
            if (feedContextLayout != null) {
                // Any state other than 2 greys the row, including values that get no banner text
                // below.
                feedContextLayout.setBackgroundResource(R.drawable.timeline_feed_gray_bg);
            }

            if (feedStateLoading != null){
                TextView loadingText = (TextView)feedStateLoading.findViewById(R.id.feed_loading_text);
                ProgressBar loadingRotate = (ProgressBar)feedStateLoading.findViewById(R.id.feed_loading_rotate);

                // Send state 0 is waiting with no spinner, 1 is uploading with a spinner, and 3 is
                // failed with no spinner. Any other value keeps the previous banner text from a
                // recycled view.
                if (feed.getSendState() == 0){
                    loadingText.setText(ResourceUtil.getStr(R.string.str_timeline_waiting));
                    loadingRotate.setVisibility(View.GONE);
                }
                else if (feed.getSendState() == 1){
                    loadingText.setText(ResourceUtil.getStr(R.string.str_timeline_updating));
                    loadingRotate.setVisibility(View.VISIBLE);
                }
                else if (feed.getSendState() == 3){
                    loadingText.setText(ResourceUtil.getStr(R.string.str_timeline_failed));
                    loadingRotate.setVisibility(View.GONE);
                }

                // The banner is made visible for every state other than 2, even one the checks
                // above do not name.
                feedStateLoading.setVisibility(View.VISIBLE);
            }

            if (displayTime != null){
                // Time and place are hidden for every state other than 2, regardless of the place
                // data.
                displayTime.setVisibility(View.GONE);
            }
            if (placeName != null){
                placeName.setVisibility(View.GONE);
            }

        }

        // The theme color D1W06 is applied on every bind, whatever the send state or visibility.
        if (displayTime != null){
            displayTime.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorValue("D1W06")));
        }

        if (placeName != null){
            placeName.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorValue("D1W06")));
        }
    }

    /**
     * For the user's own feed, gender 1 is male and anything else female. For the partner's feed,
     * gender 0 is female and anything else male, so an unexpected gender value maps differently
     * depending on the owner.
     */
    private void setTextBackground(TextView text, int feedOwner) {
        if (feedOwner == 1) {
            if (AccountManager.getInstance().getMyUser().getGender() == 1) {
                text.setBackgroundResource(R.drawable.timeline_text_bg_male);
            }
            else {
                text.setBackgroundResource(R.drawable.timeline_text_bg_female);
            }
        }
        else {
            if (AccountManager.getInstance().getLoverUser().getGender() == 0) {
                text.setBackgroundResource(R.drawable.timeline_text_bg_female);
            }
            else {
                text.setBackgroundResource(R.drawable.timeline_text_bg_male);
            }
        }
    }

    /**
     * Uses the same owner and gender rules as setTextBackground, including the different handling
     * of unexpected gender values. The heart and the text bubble of a text feed therefore always
     * pick the same gender.
     */
    private void setHeartIcon(ImageView heart, int feedOwner) {
        if (feedOwner == 1) {
            if (AccountManager.getInstance().getMyUser().getGender() == 1) {
                heart.setImageResource(R.drawable.timeline_heart_male);
            }
            else {
                heart.setImageResource(R.drawable.timeline_heart_female);
            }
        }
        else {
            if (AccountManager.getInstance().getLoverUser().getGender() == 0) {
                heart.setImageResource(R.drawable.timeline_heart_female);
            }
            else {
                heart.setImageResource(R.drawable.timeline_heart_male);
            }
        }
    }

    /**
     * Only the user's own feeds get a delete button. Sent feeds (state 2) delete by position.
     * Anything still queued deletes the pending task by its task id.
     */
    private void setDeleteBtn(View convertView,
                              final TimelineFeedListData.FeedItem feed,final int position) {
        // Looked up on each bind. The null check lets a layout without a delete button pass
        // through.
        TextView doTextView = (TextView) convertView.findViewById(R.id.feed_delete_btn);
        if (doTextView != null) {
            if (feed.getOwner() == 1) {
                doTextView.setVisibility(View.VISIBLE);
                // Recolored from theme value D1W06 on every bind where it is shown.
                doTextView.setTextColor(Color.parseColor(ThemeManager.getInstance().getColorValue("D1W06")));
                if (feed.getSendState() == 2) {
                    // This listener gets only the position, so it acts on whichever item holds
                    // that position when clicked. Rows are rebound after any notified change.
                    doTextView.setOnClickListener(new TimelineFeedDeleteEventListener(timelineFragment, position));
                } else { // 待发送的消息
                    // Queued feeds pass both the task id and the position, so the pending task and
                    // the row can both be addressed.
                    doTextView.setOnClickListener(new TimelineDeleteTaskEventListener(timelineFragment, feed.getTaskId(), position));
                }
            }
            else {
                // Partner feeds hide the button with GONE, and a later bind of an own feed makes
                // it visible again.
                doTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resets every comment control first because the view may be recycled from another feed.
     * Commenting and the comment count appear only for sent feeds (state 2). The count button
     * appears only when there is at least one comment.
     */
    private void setCommentsSumBtn(final View listItemFeedView, final int position) {
        // The item is read back through the fragment's adapter instance. This matches feedData
        // only while that instance is this adapter.
        TimelineFeedListAdapter adapter = timelineFragment.getTimelineFeedListAdapter();
        final TimelineFeedListData.FeedItem feed = (TimelineFeedListData.FeedItem) adapter.getItem(position);
        // Read once per bind. Both the decision to show the count button and its text use this
        // snapshot.
        final int curCommentsSum = feed.getCommentsCount();
        final ImageView commentBtn = (ImageView) listItemFeedView.findViewById(R.id.feed_comments_image_btn);
        commentBtn.setVisibility(View.INVISIBLE);
        final TextView commentsSumBtn = (TextView) listItemFeedView.findViewById(R.id.feed_comments_text_btn);
        commentsSumBtn.setVisibility(View.INVISIBLE);
        // Cleared so the count button is clickable only while a positive count is shown for a sent
        // feed.
        commentsSumBtn.setOnClickListener(null);
        ListView commentsListView = (ListView) listItemFeedView.findViewById(R.id.timeline_comments_listview);
        commentsListView.setVisibility(View.GONE);
        final ImageView divider = (ImageView) listItemFeedView.findViewById(R.id.timeline_feed_time_place_line);
        divider.setVisibility(View.VISIBLE);
        if (feed.getSendState() == 2) {
            // One listener per bind, tied to this row's views and position. It is both the count
            // button's click handler and the FillCommentListWorker that fills the list.
            final TimelineFeedGetCommentsListener getCommentsListener = new TimelineFeedGetCommentsListener(timelineFragment, listItemFeedView, position, commentsSumBtn, commentsListView);
            commentBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the input bar for sending, then asks the fragment to expand its panel
                    // using the row's current height and this position.
                    timelineFragment.setInputBarSendStatus(true);
                    int height = listItemFeedView.getHeight();
                    timelineFragment.expandPanel(0, height, position);
                }
            });

            commentBtn.setVisibility(View.VISIBLE);

            if (curCommentsSum > 0) {
                commentsSumBtn.setVisibility(View.VISIBLE);
                commentsSumBtn.setOnClickListener(getCommentsListener);

                // An expanded feed loads its comments on every bind with needRefresh false, so no
                // server callback is registered on this path.
                if (feed.isCommentsExpand()) {
                    // An expanded feed shows the collapse label instead of the count.
                    commentsSumBtn.setText(ResourceUtil.getStr(R.string.str_timeline_unfload_comments));
                    commentsListView.setVisibility(View.VISIBLE);
                    getAndShowComments(position, listItemFeedView, commentsSumBtn, commentsListView, getCommentsListener, false);
                } else {
                    // Collapsed, the button shows the formatted count. For example, three comments
                    // format str_timeline_comments_sum with 3.
                    commentsSumBtn.setText(ResourceUtil.getFormatStr(R.string.str_timeline_comments_sum, curCommentsSum));
                }
            }
        }
    }

    /**
     * Fills the comment list with what getFeedCommentsByFeedId returns right away. When
     * needRefresh is true, a listener also refills the list when that call reports back. Result
     * code 1 with non-null data refills, and any other code goes to the shared error handler.
     */
    public void getAndShowComments(final int position, final View convertView, final TextView commentsSumBtn, final ListView commentsListView, final FillCommentListWorker fillCommentListWorker, boolean needRefresh) {
        // A new data manager is created on every call, tied to the fragment's activity.
        final TimeLineDataManager timeLineDataManager = new TimeLineDataManager(timelineFragment.getActivity());

        // Reads the feed from this adapter's own data, while setCommentsSumBtn reads through the
        // fragment's adapter.
        TimelineFeedListData.FeedItem feed = (TimelineFeedListData.FeedItem) getItem(position);

        TimeLineDataManager.TimeLineDataFlushListener listener = null;
        if (needRefresh) {
            listener = new TimeLineDataManager.TimeLineDataFlushListener<FeedCommentReceive>() {
                @Override
                public void receive(int resultCode, FeedCommentReceive feedComments) {

                    // Result code 1 with null data does nothing, so the list keeps what the
                    // immediate fill put there.
                    if (resultCode == 1) {
                        if (feedComments != null) {
                            fillCommentListWorker.fillCommentList(position, feedComments, true, commentsSumBtn, commentsListView);
                        }
                    } else {
                        TimeLineDataManager.handleError(resultCode, feedComments, R.string.get_data_failed, timelineFragment.getActivity(), "getFeedCommentsByFeedId");
                    }

                }
            };
        }

        // The immediate fill always runs, with the listener or with null. It uses whatever
        // getFeedCommentsByFeedId returns at once.
        fillCommentListWorker.fillCommentList(position, timeLineDataManager.getFeedCommentsByFeedId(feed.getFeedId(), listener), true, commentsSumBtn, commentsListView);

    }

    /**
     * Hides the divider on the last row. Other rows set it back to visible, so a recycled view
     * that was once last shows its divider again.
     */
    private void setDivider(final View listItemFeedView, int position) {
        ImageView divider = (ImageView) listItemFeedView.findViewById(R.id.feed_divider);
        // For example, with 10 items position 9 hides its divider and positions 0 to 8 show it.
        // The count is read at bind time, so after an append the old last row shows its divider
        // only once it is rebound.
        if (position == feedData.getFeedItemCount() - 1) {
            divider.setVisibility(View.INVISIBLE);
        } else {
            divider.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Thumbnail side is a third of the screen width after subtracting 113dp of margins. For
     * example, a 1080px screen at 3x density gives (1080 - 339) / 3 = 247px.
     */
    private int getMultiImageSize() {
        return (ImageUtil.getScreenSize().getWidth() - DensityUtil.dip2px(113.0F)) / 3;
    }

    /**
     * The extra object is the request code passed to displayImage. It selects the placeholder and
     * the corner radius: 50 for avatars, 10 for a single photo, 5 for multi-photo thumbnails.
     */
    @Override
    public void onLoadingWillStart(String imageUri, String cacheKey, View view, Object extra) {
        // The cast assumes every request from this adapter targets an ImageView, which holds for
        // each displayImage call here.
        ImageView imageView = (ImageView) view;
        Integer requestCode = (Integer) extra;
        if (requestCode == IMAGELOADER_REQUEST_CODE_AVATAR_FEMALE) {
            // Each call decodes the placeholder resource again. The rounded drawable wraps that
            // bitmap with the radius the request code selects.
            imageView.setImageDrawable(new RoundedBitmapDrawable(BitmapFactory.decodeResource(timelineFragment.getResources(),
                    R.drawable.female_head_loading), 50.0F, 0.0F, 0));
        }
        else if (requestCode == IMAGELOADER_REQUEST_CODE_AVATAR_MALE) {
            imageView.setImageDrawable(new RoundedBitmapDrawable(BitmapFactory.decodeResource(timelineFragment.getResources(),
                    R.drawable.male_head_loading), 50.0F, 0.0F, 0));
        }
        else if (requestCode == IMAGELOADER_REQUEST_CODE_SINGLE) {
            imageView.setImageDrawable(new RoundedBitmapDrawable(BitmapFactory.decodeResource(timelineFragment.getResources(),
                    R.drawable.feed_photo_loading), 10.0F, 0.0F, 0));
        }
        else if (requestCode == IMAGELOADER_REQUEST_CODE_MULTI) {
            // A request code outside 0 to 3 leaves the view unchanged.
            imageView.setImageDrawable(new RoundedBitmapDrawable(BitmapFactory.decodeResource(timelineFragment.getResources(),
                    R.drawable.feed_photo_loading), 5.0F, 0.0F, 0));
        }
    }

    /**
     * Progress updates are ignored, so the placeholder stays until completion or failure.
     */
    @Override
    public void onLoadingPublishing(String imageUri, String cacheKey, View view, long current, long total, Object extra) {
    }

    /**
     * Every request type, avatars included, falls back to the same failed-photo drawable.
     */
    @Override
    public void onLoadingFailed(String imageUri, String cacheKey, View view, Object extra) {
        ImageView imageView = (ImageView) view;
        // Set as a plain resource, without the rounding applied on success.
        imageView.setImageResource(R.drawable.feed_photo_loading_failed);
    }

    @Override
    public void onLoadingComplete(String imageUri, String cacheKey, View view, Bitmap bitmap, Object extra) {

        // Only local files, meaning URIs without "http", get their stored rotation applied. Remote
        // images are drawn as decoded.
        if(!imageUri.contains("http")){
            // For example, a local path whose rotation reads 90 is rotated by 90 degrees before
            // rounding. A reading of 0 leaves the bitmap as decoded.
            int rotateDegree = ImageUtil.getRotation(imageUri);
            if(rotateDegree > 0){
                bitmap = BitmapUtil.rotateBitmap(bitmap, rotateDegree);
            }
        }

        ImageView imageView = (ImageView) view;
        Integer requestCode = (Integer) extra;
        // The finished image uses the same radii as the placeholders: 50 for avatars, 10 for a
        // single photo, 5 for thumbnails.
        if (requestCode == IMAGELOADER_REQUEST_CODE_AVATAR_FEMALE
                || requestCode == IMAGELOADER_REQUEST_CODE_AVATAR_MALE) {
            imageView.setImageDrawable(new RoundedBitmapDrawable(bitmap, 50.0F, 0.0F, 0));
        }
        else if (requestCode == IMAGELOADER_REQUEST_CODE_SINGLE) {
            imageView.setImageDrawable(new RoundedBitmapDrawable(bitmap, 10.0F, 0.0F, 0));
        }
        else if (requestCode == IMAGELOADER_REQUEST_CODE_MULTI) {
            imageView.setImageDrawable(new RoundedBitmapDrawable(bitmap, 5.0F, 0.0F, 0));
        }
    }

    /**
     * Cancellation changes nothing in the view.
     */
    @Override
    public void onLoadingCancelled(String imageUri, String cacheKey, View view, Object extra) {
    }

    /**
     * Opens the full-screen gallery at the entry for the tapped feed and sub-photo. The gallery
     * list is built lazily if no data-set change has built it yet. If no entry matches, it opens
     * at index 0, so a feed whose type adds nothing to the gallery opens at the first entry.
     */
    private void showGalleryView(int feedPosition, int subPosition) {
        if (mGalleryData == null){
            buildGalleryViewData();
        }

        int galleryPosition = 0;

        // feedIndex in the gallery entries counts every non-null feed, so it matches the adapter
        // position only while no null items are in the data. A multi-photo feed adds one entry per
        // photo, so a feed's gallery index can be larger than its list position.
        for (int i=0; i<mGalleryData.size(); i++) {
            // For example, feeds 0 text, 1 multi-photo with three photos, and 2 single photo give
            // entries (0,0), (1,0), (1,1), (1,2) and (2,0). Tapping the single photo at position 2
            // opens page 4, and the third photo of feed 1 opens page 3.
            TimelineGalleryViewData timelineViewData = (TimelineGalleryViewData) mGalleryData.get(i);
            if (feedPosition == timelineViewData.getFeedIndex() && subPosition == timelineViewData.getFeedSubIndex()) {
                galleryPosition = i;
                break;
            }
        }

        Intent viewIntent = new Intent(timelineFragment.getActivity(), ImagePageIndicatorActivity.class);
        // An ArrayList goes through the Serializable overload of putExtra, so every entry must be
        // serializable when the activity starts.
        viewIntent.putExtra("indicator_photo_list", mGalleryData);
        viewIntent.putExtra("indicator_position", galleryPosition);
        viewIntent.putExtra("need_indicator", false);
        viewIntent.putExtra("need_count_info", true);
        viewIntent.putExtra("need_comments", true);
        timelineFragment.getActivity().startActivity(viewIntent);
    }

    /**
     * 设置静态图集内容
     */
    private void buildGalleryViewData() {
        // A new list replaces the old one each time rather than being cleared. A null or empty
        // feedData leaves it empty.
        mGalleryData = new ArrayList<BaseGalleryViewData>();

        if (feedData != null){
            int feedIndex = 0;

            // Entries are appended as feeds are met, so the list stays in list-position order.
            for (int i=0; i<feedData.getFeedItemCount(); i++) {
                TimelineFeedListData.FeedItem singleFeedData = feedData.getFeedItem(i);

                if (singleFeedData != null){
                    long feedId = singleFeedData.getFeedId();
                    int feedCommentCount = singleFeedData.getCommentsCount();
                    TimelineGalleryViewData galleryViewData = null;
                    int owner = singleFeedData.getOwner();
                    int layoutType = singleFeedData.getLayoutType();

                    // Only the four known layout types add gallery entries. Unknown types still
                    // advance feedIndex, so the indices of later feeds stay aligned with list
                    // positions.
                    switch (layoutType){
                        case TimelineFeedListAdapter.LAYOUT_TYPE_TEXT_ONLY: {
                            TimelineFeedListData.TextFeedItem textFeedData = (TimelineFeedListData.TextFeedItem) singleFeedData;
                            if(textFeedData != null){
                                // The text page stores the feed text twice: once as the entry's
                                // text, and once in the TextViewData together with the owner.
                                galleryViewData = new TimelineGalleryViewData(feedId, textFeedData.getText(), layoutType, feedCommentCount, feedIndex, 0,
                                        new TextViewData(textFeedData.getText(),owner));
                                mGalleryData.add(galleryViewData);
                            }
                            break;
                        }

                        case TimelineFeedListAdapter.LAYOUT_TYPE_SINGLE_PHOTO: {
                            TimelineFeedListData.SinglePhotoFeedItem singlePhotoFeedData = (TimelineFeedListData.SinglePhotoFeedItem) singleFeedData;
                            if(singlePhotoFeedData != null){
                                String clientId = singlePhotoFeedData.getClientId();
                                String singleLargeUrl = singlePhotoFeedData.getLargeUrl();
                                // The large-image key mirrors the row's "_main" key, so client id
                                // "abc" gives "abc_large". Without a client id, the large URL is
                                // the key.
                                String finalCacheKey = clientId != null ? clientId + "_large" : singleLargeUrl;

                                PhotoViewData photoViewData = new PhotoViewData();
                                photoViewData.setClientId(finalCacheKey);
                                // The large URL is stored as the path to load from, and width and
                                // height come from the feed item.
                                photoViewData.setSdcardPath(singleLargeUrl);
                                photoViewData.setWidth(singlePhotoFeedData.getWidth());
                                photoViewData.setHeight(singlePhotoFeedData.getHeight());
                                galleryViewData = new TimelineGalleryViewData(feedId, singlePhotoFeedData.getText(),
                                        layoutType, feedCommentCount, feedIndex, 0, photoViewData);
                                mGalleryData.add(galleryViewData);

                            }
                            break;
                        }

                        case TimelineFeedListAdapter.LAYOUT_TYPE_MULTI_PHOTO: {
                            TimelineFeedListData.MultiPhotoFeedItem multiFeedData = (TimelineFeedListData.MultiPhotoFeedItem) singleFeedData;
                            if (multiFeedData != null){
                                List<TimelinePhoto> photos = multiFeedData.getPhotos();
                                // getPhotos is dereferenced without a null check here, unlike
                                // getMultiPhotoView, which tolerates null.
                                for (int j=0; j<photos.size(); j++) {
                                    // Each photo becomes its own page with sub-index j in list
                                    // order, so tapping thumbnail j in the row finds page j of
                                    // this feed.
                                    TimelinePhoto singlePhoto = photos.get(j);
                                    PhotoViewData photoViewData = new PhotoViewData();
                                    String clientId = multiFeedData.getClientId();
                                    // For example, client id "abc" with j = 1 gives "abc_1_large".
                                    photoViewData.setClientId(clientId != null ? clientId + "_" + j + "_large" : singlePhoto.getLargeUrl());
                                    photoViewData.setWidth(singlePhoto.getWidth());
                                    photoViewData.setHeight(singlePhoto.getHeight());
                                    photoViewData.setSdcardPath(singlePhoto.getLargeUrl());
                                    galleryViewData = new TimelineGalleryViewData(feedId, multiFeedData.getText(),
                                            layoutType, feedCommentCount, feedIndex, j, photoViewData);
                                    mGalleryData.add(galleryViewData);
                                }
                            }

                            break;
                        }

                        case TimelineFeedListAdapter.LAYOUT_TYPE_ANNIVERSARY: {
                            TimelineFeedListData.AnniversaryFeedItem anniversaryFeedData = (TimelineFeedListData.AnniversaryFeedItem) singleFeedData;
                            if(anniversaryFeedData != null){
                                galleryViewData = new TimelineGalleryViewData(feedId, anniversaryFeedData.getText(), layoutType, feedCommentCount, feedIndex,
                                        0, new TextViewData(anniversaryFeedData.getText(),owner));
                                mGalleryData.add(galleryViewData);
                            }
                            break;
                        }

                        default:
                            break;
                    }
                    // Incremented for every non-null item, whether or not its type added a page.
                    feedIndex++;
                }
            }

        }
    }

    public FragmentActivity getFragmentActivity(){
        // Fragment.getActivity returns null once the fragment is detached. The long-press handlers
        // call this to reach the support FragmentManager for the copy dialog.
        return timelineFragment.getActivity();
    }
}
