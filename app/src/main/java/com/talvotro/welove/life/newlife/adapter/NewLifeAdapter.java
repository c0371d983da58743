/*
 * Shows a feed list in a RecyclerView: a filter header in row 0, then one row per element of
 * feeds, drawn as a pinned title, a normal post with photos, or one of four native ad layouts.
 * getItemViewType picks the row kind from the feed's top and ad flags and the ad's image mode,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder fills it using
 * feeds.get(position - 1), since the header takes adapter position 0. Taps are handed on: filter
 * taps go to the FeedFilterListener, post taps open NewLifeFeedActivity or the image preview
 * through the fragment, and ad rows register with the ad SDK. Download ads share the
 * downloadListeners map, keyed by adapter position, so that only the newest listener for a row
 * updates its buttons.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.talvotro.lib.analytics.Analytics;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.component.image.avatar.AvatarLoader;
import com.talvotro.welove.life.newlife.NewLifeActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedListFragment;
import com.talvotro.welove.life.newlife.listener.FeedFilterListener;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.timeline.gallery.model.FeedPhotoItem;
import com.talvotro.welove.timeline.gallery.model.GalleryImage;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveImgUrlUtil;
import com.talvotro.welove.views.gallery.GalleryItem;
import com.talvotro.welove.views.image.GifImageView;
import com.talvotro.welove.views.image.MultiImageViewForLife;
import com.talvotro.welove.views.pageindicator.GalleryCacheSerializer;
import com.talvotro.welove.views.pageindicator.image.BaseImagePageIndicatorActivity;
import com.talvotro.welove.views.text.WeloveTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter whose row count is feeds.size() + 1. Every row except position 0 maps to
 * feeds.get(position - 1).
 */
public class NewLifeAdapter extends RecyclerView.Adapter {

    private final int viewTypeBase = 0;
    private final int viewTypeSecond = 1;
    private final int viewTypeThird = 2;
    /**
     * Held by reference, not copied. setFeeds, replaceFeeds and removeFeed all change it, and
     * every bind and view type lookup reads it. Must not be null, because getItemCount
     * dereferences it.
     */
    private List<LifeFeedListResult.LifeFeeds> feeds;
    /**
     * Supplies the Context for intents and image loading. Also starts the detail and preview
     * activities with startActivityForResult, so their results come back to this fragment.
     */
    private NewLifeFeedListFragment fragment;
    /**
     * Index into tabs.getTabs() that picks the tab whose id is sent to NewLifeFeedActivity when a
     * post or pinned row is tapped.
     */
    private int tabIndex;
    private LifeTabListResult tabs;

    /**
     * Row kinds returned by getItemViewType. Head is used only for position 0 and top for items
     * with getTop() == 1. Ad rows use the literal types 10 to 15 chosen in getItemViewType.
     */
    private int viewTypeHead = 0;
    private int viewTypeItem = 1;
    private int viewTypeTop = 2;
    /**
     * Selects which header button is highlighted in onBindViewHolder: 0 highlights All, 1
     * highlights Good and 2 highlights New. Any other value leaves the header styling as it was.
     */
    private int feedFilter;

    /**
     * Maps adapter position to the newest download listener bound for that row. isCurrent in
     * bindDownloadListener compares against it, so listeners left on recycled buttons stop
     * updating them.
     */
    private Map<Integer,TTAppDownloadListener> downloadListeners = new HashMap<>();
    /**
     * Gallery built for the post whose image was last tapped. showImageViewer serializes it into
     * the cache; it stays null until the first build.
     */
    private ArrayList<GalleryItem> galleryItems = null;

    /**
     * Receives the three header filter taps. The adapter does not change feedFilter itself; the
     * listener's owner is expected to call setFilterMode and refresh.
     */
    private FeedFilterListener filterListener;

    /**
     * Keeps every argument by reference. Unlike setFeeds there is no null check, so feeds must be
     * non-null here.
     */
    public NewLifeAdapter(NewLifeFeedListFragment fragment, List<LifeFeedListResult.LifeFeeds> feeds, LifeTabListResult tabs,
                          int tabIndex, FeedFilterListener filterListener) {
        this.feeds = feeds;
        this.tabIndex = tabIndex;
        this.tabs = tabs;
        this.fragment = fragment;
        this.filterListener = filterListener;
    }

    /**
     * Routes each view type to a layout. Type 11 is the group ad, 12 the small ad, 13 the large ad
     * and 15 the vertical ad. Every other value, including viewTypeItem (1) and the 10 returned
     * for an ad row without an ad object, gets a normal post holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeHead) {
            return createHeadHolder(parent);
        } else if (viewType == viewTypeTop) {
            return createTopItemHolder(parent);
        } else if (viewType == 11) { //组图广告
            return createGroupAdHolder(parent);
        } else if (viewType == 12) { //小图广告
            return createSmallAdHolder(parent);
        } else if (viewType == 13) { //大图广告
            return createLargeAdHolder(parent);
        } else if (viewType == 15) { //竖图广告
            return createVerticalAdHolder(parent);
        } else {
            return createItemHolder(parent);
        }
    }

    /**
     * Works by instanceof on the holder rather than by view type. Row 0 is bound only as the
     * header; every other row reads feeds.get(position - 1) and fills whichever holder kind it
     * got. The final position captured in click listeners is the one at bind time, so a tap after
     * an insert or removal without a rebind uses the old index.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Collects at most three image URLs for the post preview; the full image list is used only
        // when the viewer opens.
        final ArrayList<String> list = new ArrayList<String>();
        // Position 0 is always the header row, and no feed item is read for it.
        if (position == 0) {
            if (holder instanceof NewLifeItemHeadHolder) {
                NewLifeItemHeadHolder newLifeItemHeadHolder = (NewLifeItemHeadHolder) holder;
                newLifeItemHeadHolder.llHeadLayout.setVisibility(View.VISIBLE);
                newLifeItemHeadHolder.itemView.setTag(1);
                // Exactly one of the three filter buttons gets the rounded gray background and
                // dark text, and the other two get white with gray text. For example, feedFilter 2
                // highlights tvFeedNew.
                switch (feedFilter) {
                    case 0:
                        newLifeItemHeadHolder.tvFeedAll.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
                        newLifeItemHeadHolder.tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
                        newLifeItemHeadHolder.tvFeedNew.setBackgroundResource(R.color.white);
                        newLifeItemHeadHolder.tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.color_88898E));
                        newLifeItemHeadHolder.tvFeedGood.setBackgroundResource(R.color.white);
                        newLifeItemHeadHolder.tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.color_88898E));
                        break;
                    case 1:
                        newLifeItemHeadHolder.tvFeedAll.setBackgroundResource(R.color.white);
                        newLifeItemHeadHolder.tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.color_88898E));
                        newLifeItemHeadHolder.tvFeedNew.setBackgroundResource(R.color.white);
                        newLifeItemHeadHolder.tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.color_88898E));
                        newLifeItemHeadHolder.tvFeedGood.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
                        newLifeItemHeadHolder.tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
                        break;
                    case 2:
                        newLifeItemHeadHolder.tvFeedAll.setBackgroundResource(R.color.white);
                        newLifeItemHeadHolder.tvFeedAll.setTextColor(ResourceUtil.getColor(R.color.color_88898E));
                        newLifeItemHeadHolder.tvFeedNew.setBackgroundResource(R.drawable.life_tab_gray_radius_bg);
                        newLifeItemHeadHolder.tvFeedNew.setTextColor(ResourceUtil.getColor(R.color.text_color_dialog_303032));
                        newLifeItemHeadHolder.tvFeedGood.setBackgroundResource(R.color.white);
                        newLifeItemHeadHolder.tvFeedGood.setTextColor(ResourceUtil.getColor(R.color.color_88898E));
                        break;
                }
                // Listeners are set again on every bind, so they replace any set on a recycled
                // header. Each one only forwards to filterListener.
                newLifeItemHeadHolder.rlFeedAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         filterListener.onFeedAllClick();
                    }
                });

                newLifeItemHeadHolder.rlFeedGood.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        filterListener.onFeedGoodClick();
                    }
                });

                newLifeItemHeadHolder.rlFeedNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        filterListener.onFeedNewClick();
                    }
                });
            }
        } else {
            // Shifts by one because the header occupies adapter position 0. For example, adapter
            // position 3 reads feeds.get(2).
            final LifeFeedListResult.LifeFeeds feed = feeds.get(position - 1);
            // Pinned rows show only the title. The tap opens the detail activity with literal
            // extra keys, where normal posts use the NewLifeFeedActivity constants.
            if(holder instanceof NewLifeTopItemHolder){
                NewLifeTopItemHolder newLifeTopItemHolder = (NewLifeTopItemHolder)holder;
                newLifeTopItemHolder.tvTopFeedItemTitle.setText(feed.getTitle());
                newLifeTopItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(fragment.getContext(), NewLifeFeedActivity.class);
                        intent.putExtra("feedId", feed.getFeedId());
                        // The tab id comes from the adapter's current tabIndex, not from the feed,
                        // and the whole tabs result is sent along as well.
                        intent.putExtra("tabId", tabs.getTabs().get(tabIndex).getTabId());
                        intent.putExtra("tabs", tabs);
                        intent.putExtra("feed_position", position - 1);
                        fragment.startActivityForResult(intent, NewLifeActivity.requestFeedRead);
                    }
                });
            }

            // Normal post row. Every branch below sets both visibility states explicitly, so
            // recycled holders do not keep badges or photos from a previous item.
            if (holder instanceof NewLifeItemHolder) {
                NewLifeItemHolder newLifeItemHolder = (NewLifeItemHolder) holder;
                newLifeItemHolder.itemView.setTag(3);

                // The essence badge shows for any positive getEssence() value.
                if (feed.getEssence() > 0) {
                    newLifeItemHolder.ivEssence.setVisibility(View.VISIBLE);
                } else {
                    newLifeItemHolder.ivEssence.setVisibility(View.GONE);
                }

                // 2*60*60*1000 = 7,200,000 ms, so the new badge shows for posts whose getTime() is
                // less than two hours before now. A getTime() in the future also counts as new.
                if(System.currentTimeMillis() - feed.getTime() < 2*60*60*1000){
                    newLifeItemHolder.ivNew.setVisibility(View.VISIBLE);
                }else{
                    newLifeItemHolder.ivNew.setVisibility(View.GONE);
                }

                // Sex 0 shows the female icon; every other value shows the male icon.
                if (feed.getSex() == 0) {
                    newLifeItemHolder.ivUserSex.setImageResource(R.drawable.ab_life_talent_item_female);
                } else {
                    newLifeItemHolder.ivUserSex.setImageResource(R.drawable.ab_life_talent_item_male);
                }
                //显示图片
                if(feed.getImages() != null){
                    // Caps the preview at three images. A post with 5 images previews images 0 to
                    // 2, while one with 2 or 3 images previews all of them.
                    if(feed.getImages().size()>3){
                        list.add(0, feed.getImages().get(0));
                        list.add(1, feed.getImages().get(1));
                        list.add(2, feed.getImages().get(2));
                    }else{
                        list.addAll(feed.getImages());
                    }
                }
                // Exactly one preview image uses the single-photo view; two or three use the
                // multi-image view. An empty or null image list hides both.
                if (list.size() > 0) {
                    newLifeItemHolder.rlImage.setVisibility(View.VISIBLE);
                    if(list.size() == 1){
                        //单张图
                        newLifeItemHolder.multiLifeImageview.setVisibility(View.GONE);
                        newLifeItemHolder.ivLifeSinglePhoto.setVisibility(View.VISIBLE);
                        // Fills the screen width minus 15 dp of margin on each side, at a 2:1
                        // ratio. If dip2px(15f) returns 45 on a 1080 px wide screen, the view is
                        // 990 x 495 px.
                        int ivWidth =  ImageUtil.getScreenSize().getWidth() - DensityUtil.dip2px(15f)*2;
                        int ivHeight = ivWidth/2;
                        ViewGroup.LayoutParams lp = newLifeItemHolder.ivLifeSinglePhoto.getLayoutParams();
                        lp.width = ivWidth;
                        lp.height = ivHeight;
                        newLifeItemHolder.ivLifeSinglePhoto.setLayoutParams(lp);
                        newLifeItemHolder.ivLifeSinglePhoto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A single photo always opens the viewer at image index 0 of this
                                // post.
                                showImageViewer(view, position-1, 0);
                            }
                        });
                        newLifeItemHolder.ivLifeSinglePhoto.setGifUrl(WeloveImgUrlUtil.subImgLargeUrl(list.get(0)));
                        // The URL is loaded as a GIF and also passed to setGifUrl, and the same
                        // color is used as placeholder and on error.
                        ImageLoader.getInstance().load(WeloveImgUrlUtil.subImgLargeUrl(list.get(0))).asGif().placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(newLifeItemHolder.ivLifeSinglePhoto);
                    }else{
                        newLifeItemHolder.multiLifeImageview.setVisibility(View.VISIBLE);
                        // The listener keeps the feed index (position - 1). The multi-image view
                        // supplies the tapped image index, which showImageViewer uses as the
                        // starting page.
                        ItemClickListener itemClickListener = new ItemClickListener(position-1);
                        newLifeItemHolder.multiLifeImageview.setOnItemClickListener(itemClickListener);
                        newLifeItemHolder.ivLifeSinglePhoto.setVisibility(View.GONE);
                        newLifeItemHolder.multiLifeImageview.setList(list);
                    }
                }else{
                    newLifeItemHolder.ivLifeSinglePhoto.setVisibility(View.GONE);
                    newLifeItemHolder.multiLifeImageview.setVisibility(View.GONE);
                }


                // Tapping anywhere else on the row opens the post detail. The feed position is
                // sent under both extraPosition and the literal "feed_position" key.
                newLifeItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(fragment.getContext(), NewLifeFeedActivity.class);
                        intent.putExtra(NewLifeFeedActivity.extraFeedId, feed.getFeedId());
                        intent.putExtra(NewLifeFeedActivity.extraTabId, tabs.getTabs().get(tabIndex).getTabId());
                        intent.putExtra(NewLifeFeedActivity.extraTabs, tabs);
                        intent.putExtra(NewLifeFeedActivity.extraPosition, position-1);
                        intent.putExtra("feed_position", position - 1);
                        fragment.startActivityForResult(intent, NewLifeActivity.requestFeedRead);
                    }
                });

                // trim() is called directly on the title and short text, so both must be non-null
                // for a post row.
                newLifeItemHolder.tvLifeItemTitle.setText(feed.getTitle().trim());
                newLifeItemHolder.tvLifeItemContext.setText(feed.getShortTxt().trim());
                newLifeItemHolder.tvLifeCommentCount.setText(String.valueOf(feed.getReplyCnt()));
                // The time label uses getMtime(), while the new badge above uses getTime().
                newLifeItemHolder.tvLifeTime.setText(DateUtil.formatCHTime(new Date(feed.getMtime()), TimeZoneUtil.getClientTimeZone()));

                // The gender is passed with the avatar URL, and the placeholder is transparent
                // with no border.
                AvatarLoader.getInstance().load(feed.getHead()).gender(feed.getSex()).borderWidth(0).placeholder(R.color.transparent).into(newLifeItemHolder.ivLifeItemHead);
                newLifeItemHolder.tvAuthorName.setText(feed.getUserName());
            }

            // The four ad branches share bindAdViews for title, icon, buttons and SDK
            // registration, and differ only in how many images they load.
            if(holder instanceof TTSmallHolder){
                TTSmallHolder ttSmallHolder = (TTSmallHolder)holder;
                // This local holds the single feed item and shadows the list field, which is why
                // the list is reached as this.feeds.
                LifeFeedListResult.LifeFeeds feeds = this.feeds.get(position-1);
                TTFeedAd ad = feeds.getTtFeedAd();
                bindAdViews(ttSmallHolder.itemView, ttSmallHolder.btnListitemCreative, ttSmallHolder.tvListitemAdTitle,
                        ttSmallHolder.tvListitemAdDesc, ttSmallHolder.tvListitemAdSource, ttSmallHolder.ivListitemIcon, ttSmallHolder.btnListitemStop,
                        ttSmallHolder.btnListitemRemove, ttSmallHolder.ivListitemDislike, feeds, position);

                // The small ad loads only the first image, and only if the SDK marks it valid.
                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageLoader.with(fragment.getContext()).load(image.getImageUrl()).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(ttSmallHolder.ivListitemImage);
                    }
                }
            }

            // The large ad reads the first image before any size check, so this layout relies on
            // the ad having at least one image.
            if(holder instanceof TTLargeHolder){
                TTLargeHolder ttLargeHolder = (TTLargeHolder)holder;
                LifeFeedListResult.LifeFeeds feeds = this.feeds.get(position-1);
                TTFeedAd ad = feeds.getTtFeedAd();
                TTImage image = ad.getImageList().get(0);
                bindAdViews(ttLargeHolder.itemView, ttLargeHolder.btnListitemCreative, ttLargeHolder.tvListitemAdTitle,
                        ttLargeHolder.tvListitemAdDesc, ttLargeHolder.tvListitemAdSource, ttLargeHolder.ivListitemIcon, ttLargeHolder.btnListitemStop,
                        ttLargeHolder.btnListitemRemove, ttLargeHolder.ivListitemDislike, feeds, position);

                if(image != null && image.isValid()){
                    ImageLoader.with(fragment.getContext()).load(image.getImageUrl()).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(ttLargeHolder.ivListitemImage);
                }
            }

            // Group ad rows come from image mode 4.
            if(holder instanceof TTGroupHolder){
                TTGroupHolder ttGroupHolder = (TTGroupHolder)holder;
                LifeFeedListResult.LifeFeeds feeds = this.feeds.get(position-1);
                TTFeedAd ad = feeds.getTtFeedAd();
                bindAdViews(ttGroupHolder.itemView, ttGroupHolder.btnListitemCreative, ttGroupHolder.tvListitemAdTitle,
                        ttGroupHolder.tvListitemAdDesc, ttGroupHolder.tvListitemAdSource, ttGroupHolder.ivListitemIcon, ttGroupHolder.btnListitemStop,
                        ttGroupHolder.btnListitemRemove, ttGroupHolder.ivListitemDislike, feeds, position);

                // All three images are loaded only when the ad has at least three. With fewer,
                // none of the three image views is loaded in this bind.
                if(ad.getImageList() != null && ad.getImageList().size() >= 3){
                    TTImage image1 = ad.getImageList().get(0);
                    TTImage image2 = ad.getImageList().get(1);
                    TTImage image3 = ad.getImageList().get(2);
                    if(image1 != null && image1.isValid()){
                        ImageLoader.with(fragment.getContext()).load(image1.getImageUrl()).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(ttGroupHolder.ivListitemImage1);
                    }
                    if(image2 != null && image2.isValid()){
                        ImageLoader.with(fragment.getContext()).load(image2.getImageUrl()).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(ttGroupHolder.ivListitemImage2);
                    }
                    if(image3 != null && image3.isValid()){
                        ImageLoader.with(fragment.getContext()).load(image3.getImageUrl()).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(ttGroupHolder.ivListitemImage3);
                    }
                }
            }

            // Vertical ad rows come from image mode 16. Like the small layout, they load the first
            // valid image.
            if(holder instanceof TTVerticalHolder){
                TTVerticalHolder ttVerticalHolder = (TTVerticalHolder)holder;
                LifeFeedListResult.LifeFeeds feeds = this.feeds.get(position-1);
                TTFeedAd ad = feeds.getTtFeedAd();
                bindAdViews(ttVerticalHolder.itemView, ttVerticalHolder.btnListitemCreative, ttVerticalHolder.tvListitemAdTitle,
                        ttVerticalHolder.tvListitemAdDesc, ttVerticalHolder.tvListitemAdSource, ttVerticalHolder.ivListitemIcon, ttVerticalHolder.btnListitemStop,
                        ttVerticalHolder.btnListitemRemove, ttVerticalHolder.ivListitemDislike, feeds, position);

                if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
                    TTImage image = ad.getImageList().get(0);
                    if (image != null && image.isValid()) {
                        ImageLoader.with(fragment.getContext()).load(image.getImageUrl()).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(ttVerticalHolder.ivListitemImage);
                    }
                }
            }
        }
    }

    /**
     * Adds one for the header, so an empty feed list still shows the filter row.
     */
    @Override
    public int getItemCount() {
        return feeds.size() + 1;
    }

    /**
     * Checks are ordered: position 0 is the header, then getTop() == 1 wins over the ad flag, so a
     * pinned ad row renders as a pinned title.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return viewTypeHead;
        } else {
            if (feeds.get(position - 1).getTop() == 1) {
                return viewTypeTop;
            }
            if(feeds.get(position - 1).getIsAd() == 1){
                TTFeedAd ad  = feeds.get(position - 1).getTtFeedAd();
                // An ad row whose SDK ad object has not been attached returns 10, which
                // onCreateViewHolder treats as a normal post.
                if(ad == null){
                    return 10;
                }
                //根据广告的图片样式返回对应的广告类型
                switch(ad.getImageMode()){
                    // Image mode 16 maps to view type 15 (vertical), 3 maps to 13 (large) and 4
                    // maps to 11 (group). Every other mode maps to 12 (small).
                    case 16:
                        return 15;
                    case 3:
                        return 13;
                    case 4:
                        return 11;
                    default:
                        return 12;
                }
            }
            return viewTypeItem;
        }
    }

    /**
     * Each create method inflates its layout with attachToRoot false, as RecyclerView requires,
     * and the holder constructor binds the views by id.
     */
    private NewLifeItemHolder createItemHolder(ViewGroup parent) {
        return new NewLifeItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_life_item_layout, parent, false));
    }

    private TTSmallHolder createSmallAdHolder(ViewGroup parent){
        return new TTSmallHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tt_ad_small_pic, parent, false));
    }

    private TTLargeHolder createLargeAdHolder(ViewGroup parent){
        return new TTLargeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tt_ad_large_pic, parent, false));

    }

    private TTGroupHolder createGroupAdHolder(ViewGroup parent){
        return new TTGroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tt_ad_group_pic, parent, false));
    }

    private TTVerticalHolder createVerticalAdHolder(ViewGroup parent) {
        return new TTVerticalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tt_ad_vertical_pic, parent, false));
    }

    private NewLifeTopItemHolder createTopItemHolder(ViewGroup parent){
        return new NewLifeTopItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_life_top_feed_item_layout, parent, false));
    }

    private NewLifeItemHeadHolder createHeadHolder(ViewGroup parent) {
        return new NewLifeItemHeadHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.new_life_item_head_layout, parent, false));
    }

    /**
     * A null argument becomes an empty list, so getItemCount stays at 1 and only the header shows.
     * The whole list is redrawn.
     */
    public void setFeeds(List<LifeFeedListResult.LifeFeeds> feeds) {
        if(feeds == null){
            this.feeds = new ArrayList<LifeFeedListResult.LifeFeeds>();
        }else{
            this.feeds = feeds;
        }
        notifyDataSetChanged();
    }

    /**
     * Swaps the list the same way as setFeeds but does not notify. The caller must call a notify
     * method before the next layout, or RecyclerView works from stale counts.
     */
    public void replaceFeeds(List<LifeFeedListResult.LifeFeeds> feeds) {
        if(feeds == null){
            this.feeds = new ArrayList<LifeFeedListResult.LifeFeeds>();
        }else{
            this.feeds = feeds;
        }
    }

    /**
     * Only stores the mode. The header shows the change after a rebind of row 0, for example from
     * setFeeds or notifyItemChanged(0).
     */
    public void setFilterMode(int feedFilter) {
        this.feedFilter = feedFilter;
    }

    /**
     * feedPosition is an index into feeds (already reduced by one), and imagePosition is the page
     * to open. The gallery is sent through the account cache, and the intent carries only the
     * display flags, the start index and the tapped view's bounds.
     */
    private void showImageViewer(View view, int feedPosition, int imagePosition) {
        LifeFeedListResult.LifeFeeds feed = feeds.get(feedPosition);
        // When the post has no image list, galleryItems is not rebuilt and keeps the value from
        // the previous call.
        if (feed.getImages() != null) {
            buildGalleryItems(feed);
        }

        // The clicked view's on-screen bounds are sent in rect_list for the zoom-in transition. A
        // null view leaves the Rect empty (all zero).
        Rect rect = new Rect();
        if (view != null){
            view.getGlobalVisibleRect(rect);
        }
        ArrayList<Rect> rectArrayList = new ArrayList<Rect>();
        rectArrayList.add(rect);

        // Saved under the album_newlife_cache key before the preview activity starts.
        // serializeGallery returns null if serialization fails, and that null is what gets saved.
        AccountManager.getInstance().saveCache("album_newlife_cache", serializeGallery(galleryItems));
        Intent intent = new Intent(fragment.getActivity(), BaseImagePageIndicatorActivity.class);
        intent.putExtra("indicator_position", imagePosition);
        intent.putExtra("need_indicator", false);
        intent.putExtra("need_count_info", true);
        intent.putExtra("need_comments", true);
        intent.putExtra("rect_list", rectArrayList);
        intent.putExtra("feed_position", feedPosition);

        // The zoom-in animation is applied right after the start call, since
        // overridePendingTransition affects the transition that was just requested.
        fragment.startActivityForResult(intent, BaseImagePageIndicatorActivity.requestImagePreview);
        fragment.getActivity().overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
    }

    /**
     * Holder for a normal post row. Every field must exist in new_life_item_layout, because
     * ButterKnife binds them by id in the constructor.
     */
    static class NewLifeItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_item_layout)
        RelativeLayout rlItemLayout;
        @BindView(R.id.rl_image)
        RelativeLayout rlImage;
        @BindView(R.id.iv_hot)
        ImageView ivHot;
        @BindView(R.id.iv_recommend)
        ImageView ivRecommend;
        @BindView(R.id.iv_essence)
        ImageView ivEssence;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.tv_life_item_title)
        WeloveTextView tvLifeItemTitle;
        @BindView(R.id.tv_life_item_context)
        WeloveTextView tvLifeItemContext;
        @BindView(R.id.tv_life_comment_count)
        TextView tvLifeCommentCount;
        @BindView(R.id.tv_life_time)
        TextView tvLifeTime;
        @BindView(R.id.rl_all_layout)
        RelativeLayout rlAllLayout;
        @BindView(R.id.iv_life_single_photo)
        GifImageView ivLifeSinglePhoto;
        @BindView(R.id.multi_life_imageview)
        MultiImageViewForLife multiLifeImageview;
        @BindView(R.id.iv_being_audited)
        ImageView ivBeingAudited;
        @BindView(R.id.iv_audit_fail)
        ImageView ivAuditFail;
        @BindView(R.id.iv_life_item_head)
        ImageView ivLifeItemHead;
        @BindView(R.id.ll_name)
        LinearLayout llName;
        @BindView(R.id.tv_author_name)
        WeloveTextView tvAuthorName;
        @BindView(R.id.iv_user_sex)
        ImageView ivUserSex;

        NewLifeItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Holder for the filter header in row 0. Each filter has a tap area (the rl views) and a label
     * (the tv views); the adapter styles the labels and puts listeners on the tap areas.
     */
    static class NewLifeItemHeadHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_feed_all)
        TextView tvFeedAll;
        @BindView(R.id.tv_feed_new)
        TextView tvFeedNew;
        @BindView(R.id.tv_feed_good)
        TextView tvFeedGood;
        @BindView(R.id.rl_feed_all)
        RelativeLayout rlFeedAll;
        @BindView(R.id.rl_feed_new)
        RelativeLayout rlFeedNew;
        @BindView(R.id.rl_feed_good)
        RelativeLayout rlFeedGood;
        @BindView(R.id.ll_head_layout)
        LinearLayout llHeadLayout;

        NewLifeItemHeadHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for a pinned feed row, which shows only the title.
     */
    static class NewLifeTopItemHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_top_feed_item_title)
        TextView tvTopFeedItemTitle;

        NewLifeTopItemHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Adapter for the multi-image view's callback. The feed index is fixed when the row is bound,
     * and the tapped index arrives with each click.
     */
    private class ItemClickListener implements MultiImageViewForLife.ImageItemClickListener{

        private int position ;

        public ItemClickListener(int position){
            this.position = position;
        }

        @Override
        public void onItemClick(View v, int index) {
            showImageViewer(v, this.position, index);
        }
    }

    /**
     * Replaces galleryItems with a new list every call, so only the latest post's images are kept.
     * An empty or null image list leaves it empty.
     */
    private void buildGalleryItems(LifeFeedListResult.LifeFeeds lifeItem) {
        galleryItems = new ArrayList<GalleryItem>();

        List<String> images = lifeItem.getImages();
        if (images == null || images.size() == 0)
            return;

        for (int i = 0; i < images.size(); i++) {
            // The huge-size URL is used both as the main URL and as the huge URL. The large URL is
            // derived separately from the same source string.
            String index = WeloveImgUrlUtil.subImgHugeUrl(images.get(i));

            GalleryImage image = new GalleryImage();
            image.setIsLike(lifeItem.getIsLike());
            image.setLikeCount(lifeItem.getLikeCnt());
            image.setCommentCount(lifeItem.getReplyCnt());
            image.setUrl(index);
            image.setHugeUrl(WeloveImgUrlUtil.subImgHugeUrl(images.get(i)));
            image.setLargeUrl(WeloveImgUrlUtil.subImgLargeUrl(images.get(i)));

            // Every photo item gets the post's id, reply count, like state, like count and a Date
            // built from getTime(), so every page in the viewer shows the same post-level counts.
            FeedPhotoItem item = new FeedPhotoItem(lifeItem.getFeedId(), null, 2, lifeItem.getReplyCnt(), 0, 0,
                    new Date(lifeItem.getTime()), lifeItem.getIsLike(), lifeItem.getLikeCnt(), null);
            item.setImage(image);

            galleryItems.add(item);
        }

    }

    /**
     * Returns null instead of throwing when GalleryCacheSerializer fails with IOException.
     */
    private String serializeGallery(ArrayList<GalleryItem> galleryItems) {
        String photoItems = null;
        try {
            photoItems = GalleryCacheSerializer.serialize(galleryItems);
        } catch (IOException e) {

        }
        return photoItems;
    }

    /**
     * Holder for the small single-image ad layout. Its views are the ones bindAdViews fills, plus
     * ivListitemImage.
     */
    static class TTSmallHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_listitem_dislike)
        ImageView ivListitemDislike;
        @BindView(R.id.iv_listitem_image)
        ImageView ivListitemImage;
        @BindView(R.id.iv_listitem_icon)
        ImageView ivListitemIcon;
        @BindView(R.id.tv_listitem_ad_title)
        TextView tvListitemAdTitle;
        @BindView(R.id.tv_listitem_ad_desc)
        TextView tvListitemAdDesc;
        @BindView(R.id.tv_listitem_ad_source)
        TextView tvListitemAdSource;
        @BindView(R.id.btn_listitem_creative)
        Button btnListitemCreative;
        @BindView(R.id.btn_listitem_stop)
        Button btnListitemStop;
        @BindView(R.id.btn_listitem_remove)
        Button btnListitemRemove;
        @BindView(R.id.ad_contentPanel)
        RelativeLayout adContentPanel;
        @BindView(R.id.ad_title_creative_btn_layout)
        RelativeLayout adTitleCreativeBtnLayout;


        TTSmallHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the large single-image ad layout. It has the same views as the small holder, with
     * different container ids.
     */
    static class TTLargeHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_listitem_dislike)
        ImageView ivListitemDislike;
        @BindView(R.id.iv_listitem_image)
        ImageView ivListitemImage;
        @BindView(R.id.iv_listitem_icon)
        ImageView ivListitemIcon;
        @BindView(R.id.tv_listitem_ad_title)
        TextView tvListitemAdTitle;
        @BindView(R.id.tv_listitem_ad_desc)
        TextView tvListitemAdDesc;
        @BindView(R.id.tv_listitem_ad_source)
        TextView tvListitemAdSource;
        @BindView(R.id.btn_listitem_creative)
        Button btnListitemCreative;
        @BindView(R.id.btn_listitem_stop)
        Button btnListitemStop;
        @BindView(R.id.btn_listitem_remove)
        Button btnListitemRemove;
        @BindView(R.id.icon_source_layout)
        RelativeLayout iconSourceLayout;
        @BindView(R.id.ad_title_creative_btn_layout)
        RelativeLayout adTitleCreativeBtnLayout;


        TTLargeHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the three-image group ad layout. The three image views are filled only when the
     * ad supplies at least three images.
     */
    static class TTGroupHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_listitem_dislike)
        ImageView ivListitemDislike;
        @BindView(R.id.layout_image_group)
        LinearLayout layoutImageGroup;
        @BindView(R.id.iv_listitem_image1)
        ImageView ivListitemImage1;
        @BindView(R.id.iv_listitem_image2)
        ImageView ivListitemImage2;
        @BindView(R.id.iv_listitem_image3)
        ImageView ivListitemImage3;
        @BindView(R.id.iv_listitem_icon)
        ImageView ivListitemIcon;
        @BindView(R.id.tv_listitem_ad_title)
        TextView tvListitemAdTitle;
        @BindView(R.id.tv_listitem_ad_desc)
        TextView tvListitemAdDesc;
        @BindView(R.id.tv_listitem_ad_source)
        TextView tvListitemAdSource;
        @BindView(R.id.btn_listitem_creative)
        Button btnListitemCreative;
        @BindView(R.id.btn_listitem_stop)
        Button btnListitemStop;
        @BindView(R.id.btn_listitem_remove)
        Button btnListitemRemove;
        @BindView(R.id.icon_source_layout)
        RelativeLayout iconSourceLayout;
        @BindView(R.id.ad_title_creative_btn_layout)
        RelativeLayout adTitleCreativeBtnLayout;

        TTGroupHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the vertical image ad layout, with one image view like the small and large
     * layouts.
     */
    static class TTVerticalHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_listitem_dislike)
        ImageView ivListitemDislike;
        @BindView(R.id.iv_listitem_image)
        ImageView ivListitemImage;
        @BindView(R.id.iv_listitem_icon)
        ImageView ivListitemIcon;
        @BindView(R.id.tv_listitem_ad_title)
        TextView tvListitemAdTitle;
        @BindView(R.id.tv_listitem_ad_desc)
        TextView tvListitemAdDesc;
        @BindView(R.id.tv_listitem_ad_source)
        TextView tvListitemAdSource;
        @BindView(R.id.btn_listitem_creative)
        Button btnListitemCreative;
        @BindView(R.id.btn_listitem_stop)
        Button btnListitemStop;
        @BindView(R.id.btn_listitem_remove)
        Button btnListitemRemove;
        @BindView(R.id.tv_source_desc_layout)
        LinearLayout tvSourceDescLayout;

        TTVerticalHolder(View view){
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Shared binding for all four ad layouts. It wires the dislike button, registers the whole row
     * with the SDK, fills the text and icon, then sets up the buttons by interaction type.
     * position is the adapter position, and it becomes the key in downloadListeners.
     */
    private void bindAdViews(View adView, Button btnListitemCreative, final TextView tvListitemAdTitle,
                             TextView tvListitemAdDesc, TextView tvListitemAdSource, ImageView ivListitemIcon,
                             Button btnListitemStop, Button btnListitemRemove, ImageView ivListitemDislike, final LifeFeedListResult.LifeFeeds feeds, final int position){
        final TTFeedAd ttFeedAd = feeds.getTtFeedAd();

        // Dislike removes this item from the list and redraws the whole list.
        ivListitemDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFeed(feeds, v);
            }
        });

        //可以被点击的view, 也可以把convertView放进来意味item可被点击
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(adView);

        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViewList = new ArrayList<>();
        //如果需要其他点击区域也能触发点击下载或者拨打电话意思，请传入
        creativeViewList.add(btnListitemCreative);


        //adView必须是ViewGroup。
        ttFeedAd.registerViewForInteraction((ViewGroup) adView,
                clickViewList,
                creativeViewList,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        // Logs an analytics event when the SDK reports a click. onAdShow below
                        // logs the same way for impressions.
                        Analytics.logEvent("life", "tt", "YOUR_AD_CODE_ID", "onAdClicked");
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        Analytics.logEvent("life", "tt", "YOUR_AD_CODE_ID", "onAdShow");
                    }
                });

        tvListitemAdTitle.setText(ttFeedAd.getTitle());
        tvListitemAdDesc.setText(ttFeedAd.getDescription());
        // Falls back to the fixed label 广告来源 when the ad has no source.
        tvListitemAdSource.setText(ttFeedAd.getSource() == null ? "广告来源" : ttFeedAd.getSource());
        final TTImage icon = ttFeedAd.getIcon();
        // The icon is loaded only when the SDK marks it valid. Otherwise the icon view keeps its
        // previous content.
        if (icon != null && icon.isValid()) {
            ImageLoader.with(fragment.getContext()).load(icon.getImageUrl()).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(ivListitemIcon);
        }

        //根据广告类型，如有需要，做不同的显示优化，并设置交互、展示监听器
        btnListitemCreative.setTag(null);
        // The creative button's tag was cleared just above, so an older download listener still
        // attached to this recycled button fails isCurrent. That holds unless case 4 tags the
        // button with a new listener.
        switch (ttFeedAd.getInteractionType()) {
            case 4: //下载类广告，按下载状态显示进度
                btnListitemCreative.setVisibility(View.VISIBLE);
                if (btnListitemStop != null) {
                    btnListitemStop.setVisibility(View.VISIBLE);
                }
                btnListitemRemove.setVisibility(View.VISIBLE);
                // The download listener is bound before the pause and cancel buttons. Its first
                // callback can then set the creative and stop button labels for the current state.
                bindDownloadListener(btnListitemCreative, btnListitemStop, ttFeedAd, position);
                bindDownloadButtons(btnListitemStop, btnListitemRemove, ttFeedAd);
                break;
            case 5: //拨打电话
                btnListitemCreative.setVisibility(View.VISIBLE);
                btnListitemCreative.setText("立即拨打");
                if (btnListitemStop != null) {
                    btnListitemStop.setVisibility(View.GONE);
                }
                btnListitemRemove.setVisibility(View.GONE);
                break;
            case 3:
            case 2: //显示落地页或者使用系统浏览器打开
                btnListitemCreative.setVisibility(View.VISIBLE);
                btnListitemCreative.setText("查看详情");
                if (btnListitemStop != null) {
                    btnListitemStop.setVisibility(View.GONE);
                }
                btnListitemRemove.setVisibility(View.GONE);
                break;
            default: //其他类型的广告只做展示，不显示按钮
                btnListitemCreative.setVisibility(View.GONE);
                if (btnListitemStop != null) {
                    btnListitemStop.setVisibility(View.GONE);
                }
                btnListitemRemove.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Uses List.remove(Object), which removes the first element equal to the given item. Every
     * later item moves up one adapter position, and notifyDataSetChanged rebinds them all. The
     * view argument is not read.
     */
    private void removeFeed(LifeFeedListResult.LifeFeeds feeds, View view){
        this.feeds.remove(feeds);
        this.notifyDataSetChanged();
    }

    /**
     * Stop toggles the download between running and paused through the SDK controller, and remove
     * cancels it. Both taps do nothing if the ad has no controller.
     */
    private void bindDownloadButtons(Button btnListitemStop, Button btnListitemRemove, TTFeedAd ad){
        // Fetched once per bind and captured by both listeners, so a tap acts on the controller of
        // the ad bound at that time.
        final DownloadStatusController controller = ad.getDownloadStatusController();

        if (btnListitemStop != null) {
            btnListitemStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controller != null) {
                        controller.changeDownloadStatus();
                    }
                }
            });
        }

        btnListitemRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.cancelDownload();
                }
            }
        });
    }

    /**
     * Creates a new listener on every bind of a download ad and installs it on the ad, the button
     * tag and the map, in that order. The callbacks change only button labels.
     */
    private void bindDownloadListener(final Button btnListitemCreative, final Button btnListitemStop, final TTFeedAd ad, final int position) {
        TTAppDownloadListener mDownloadListener = new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                if (!isCurrent()){
                    return;
                }
                btnListitemCreative.setText("开始下载");
                if (btnListitemStop != null) {
                    btnListitemStop.setText("开始下载");
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isCurrent()){
                    return;
                }
                // A total of zero or less shows 0%, so the percentage is never computed with a
                // zero divisor.
                if (totalBytes <= 0L) {
                    btnListitemCreative.setText("0%");
                } else {
                    // Integer math truncates. For example, 512 of 2048 bytes gives 51200 / 2048 =
                    // 25%, and 2047 of 2048 shows 99% until the download finishes.
                    btnListitemCreative.setText((currBytes * 100 / totalBytes) + "%");
                }
                if (btnListitemStop != null) {
                    btnListitemStop.setText("下载中");
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isCurrent()){
                    return;
                }
                if (totalBytes <= 0L) {
                    btnListitemCreative.setText("0%");
                } else {
                    btnListitemCreative.setText((currBytes * 100 / totalBytes) + "%");
                }
                if (btnListitemStop != null) {
                    btnListitemStop.setText("下载暂停");
                }
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                if (!isCurrent()){
                    return;
                }
                btnListitemCreative.setText("重新下载");
                if (btnListitemStop != null) {
                    btnListitemStop.setText("重新下载");
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                if (!isCurrent()){
                    return;
                }
                btnListitemCreative.setText("点击打开");
                if (btnListitemStop != null) {
                    btnListitemStop.setText("点击打开");
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                if (!isCurrent()){
                    return;
                }
                btnListitemCreative.setText("点击安装");
                if (btnListitemStop != null) {
                    btnListitemStop.setText("点击安装");
                }
            }

            // A listener only updates its buttons while it is still the one stored for its adapter
            // position and on its creative button. When a holder is rebound to another ad, a newer
            // listener replaces it, and the older listener's callbacks then return
            // without touching the recycled buttons.
            private boolean isCurrent(){
                TTAppDownloadListener currentListener = downloadListeners.get(position);
                return currentListener == this && btnListitemCreative.getTag() == this;
            }
        };
        //绑定下载监听
        ad.setDownloadListener(mDownloadListener);
        // Both checks in isCurrent are needed. The map entry catches a newer listener bound at the
        // same position, and the tag catches this button being reused by a row at another
        // position.
        btnListitemCreative.setTag(mDownloadListener);
        // This put must follow the creation of the listener, so isCurrent sees the newest listener
        // for this position. The key is the adapter position, which includes the head row, not the
        // index into feeds.
        downloadListeners.put(position, mDownloadListener);
    }



}
