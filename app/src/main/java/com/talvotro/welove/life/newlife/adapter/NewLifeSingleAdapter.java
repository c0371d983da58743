/*
 * Renders a list of life feeds as cards, one card per feed, built from the same item layout. Each
 * card shows the title, short text, author avatar, name, gender icon, time and comment count, plus
 * essence and "new" badges and up to three images. Tapping a card starts NewLifeFeedActivity with
 * the feed id, tab id and position. Tapping an image rebuilds galleryItems from that feed and
 * serializes them into AccountManager under a fixed key. It then opens
 * BaseImagePageIndicatorActivity for a result, zooming in from the tapped view's on-screen rect.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.component.image.avatar.AvatarLoader;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.newlife.NewLifeSingleGroupActivity;
import com.talvotro.welove.rxapi.newLife.response.LifeFeedListResult;
import com.talvotro.welove.rxapi.newLife.response.LifeTabListResult;
import com.talvotro.welove.timeline.gallery.model.FeedPhotoItem;
import com.talvotro.welove.timeline.gallery.model.GalleryImage;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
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
import java.util.List;

public class NewLifeSingleAdapter extends RecyclerView.Adapter {
    /**
     * Three view type constants are declared, but onCreateViewHolder always builds the viewTypeTwo
     * card, and createItemHolder does not read the type.
     */
    private final int viewTypeOne = 0;
    private final int viewTypeTwo = 1;
    private final int viewTypeThree =2;
    private List<LifeFeedListResult.LifeFeeds> feeds;
    private LifeTabListResult tabs;
    private int tabId;
    private NewLifeSingleGroupActivity activity;
    /**
     * This is replaced on each image preview with one entry per image of the tapped feed.
     */
    private ArrayList<GalleryItem> galleryItems = null;
    /**
     * The list is stored as given, without the null guard that setFeeds and updateFeeds apply, so
     * it must be non-null before getItemCount runs.
     */
    public NewLifeSingleAdapter(NewLifeSingleGroupActivity newLifeSingleGroupActivity, List<LifeFeedListResult.LifeFeeds> result, int tabId) {
        this.feeds = result;
        this.tabId = tabId;
        this.activity = newLifeSingleGroupActivity;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        holder = createItemHolder(parent, viewTypeTwo);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NewLifeItemHolder viewHolder = (NewLifeItemHolder)holder;
        List<String> imgUrls = new ArrayList<>();
        final LifeFeedListResult.LifeFeeds feed = feeds.get(position);
        if (feed.getEssence() > 0){
            viewHolder.ivEssence.setVisibility(View.VISIBLE);
        }else {
            viewHolder.ivEssence.setVisibility(View.GONE);
        }
        long currentTime = System.currentTimeMillis();
        long feedTime = feed.getTime();
        long intervalTime = currentTime - feedTime;
        // 120 * 60 * 1000 is 7,200,000 ms, or two hours; a feed posted 90 minutes ago (5,400,000
        // ms) shows the "new" badge.
        if (intervalTime < 120 * 60 * 1000L){
            viewHolder.ivNew.setVisibility(View.VISIBLE);
        }else {
            viewHolder.ivNew.setVisibility(View.GONE);
        }
        if (feed.getImages() != null){
            // Only the first three images are shown; a feed with five images passes three URLs on,
            // and one with two passes both.
            if (feed.getImages().size() > 3){
                imgUrls.add(0, feed.getImages().get(0));
                imgUrls.add(1, feed.getImages().get(1));
                imgUrls.add(2, feed.getImages().get(2));
            }else {
                imgUrls.addAll(feed.getImages());
            }
        }
        // A sex value of 0 gets the female icon, and every other value gets the male icon.
        if (feed.getSex() == 0){
            viewHolder.ivUserSex.setImageResource(R.drawable.ab_life_talent_item_female);
        }else {
            viewHolder.ivUserSex.setImageResource(R.drawable.ab_life_talent_item_male);
        }

        if (imgUrls.size() > 0) {
            viewHolder.rlImage.setVisibility(View.VISIBLE);
            if (imgUrls.size() == 1) {
                viewHolder.multiLifeImageview.setVisibility(View.GONE);
                viewHolder.ivLifeSinglePhoto.setVisibility(View.VISIBLE);
                int ratioThumb = DensityUtil.dip2px(15);
                // The single photo spans the screen less a 15dp margin on each side, at a 2:1
                // aspect; for example, a 1080px width with 15dp = 45px gives 990 x 495.
                int newWidth = ImageUtil.getScreenSize().getWidth() - ratioThumb * 2;
                int newHeight = newWidth / 2;
                ViewGroup.LayoutParams layoutParams = viewHolder.ivLifeSinglePhoto.getLayoutParams();
                layoutParams.width = newWidth;
                layoutParams.height = newHeight;
                viewHolder.ivLifeSinglePhoto.setLayoutParams(layoutParams);
                viewHolder.ivLifeSinglePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openPhotoPreview(v, position, 0);
                    }
                });
                viewHolder.ivLifeSinglePhoto.setImageUrl(WeloveImgUrlUtil.subImgLargeUrl(imgUrls.get(0)));
                ImageLoader.getInstance().load(WeloveImgUrlUtil.subImgLargeUrl(imgUrls.get(0))).asGif()
                        .placeholder(R.color.imageloader_thumbnail_placeholder)
                        .error(R.color.imageloader_thumbnail_placeholder).into((viewHolder.ivLifeSinglePhoto));

            }else {
                viewHolder.multiLifeImageview.setVisibility(View.VISIBLE);
                // The listener keeps the feed position, and the multi-image view supplies which
                // image was tapped.
                MultiImageViewForLife.ImageItemClickListener clickListener = new PhotoClickListener(position);
                viewHolder.multiLifeImageview.setOnItemClickListener(clickListener);
                viewHolder.ivLifeSinglePhoto.setVisibility(View.GONE);
                viewHolder.multiLifeImageview.setList(imgUrls);
            }
        }else {
            viewHolder.ivLifeSinglePhoto.setVisibility(View.GONE);
            viewHolder.multiLifeImageview.setVisibility(View.GONE);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, NewLifeFeedActivity.class);
                // tabs is passed as whatever the field holds.
                intent.putExtra("feedId", feed.getFeedId());
                intent.putExtra("tabId", tabId);
                intent.putExtra("feed_position", position);
                intent.putExtra("tabs",tabs);
                activity.startActivity(intent);
            }
        });
        // Title and short text are trimmed directly, so both must be non-null.
        viewHolder.tvLifeItemTitle.setText(feed.getTitle().trim());
        viewHolder.tvLifeItemContext.setText(feed.getShortTxt().trim());
        viewHolder.tvLifeCommentCount.setText(String.valueOf(feed.getReplyCnt()));
        // The shown time comes from getMtime, while the "new" badge above uses getTime.
        String time = DateUtil.formatCHTime(new Date(feed.getMtime()),TimeZoneUtil.getClientTimeZone());
        viewHolder.tvLifeTime.setText(time);
        AvatarLoader.getInstance().load(feed.getHead()).gender(feed.getSex()).borderWidth(0).borderColor(R.color.transparent).into(viewHolder.ivLifeItemHead);
        viewHolder.tvAuthorName.setText(feed.getUserName());
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    private RecyclerView.ViewHolder createItemHolder(ViewGroup parent,int viewType){
        // Inflating against the parent with attachToRoot false gives the card the parent's layout
        // params without adding it yet.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_life_item_layout, parent,false);
        return new NewLifeItemHolder(view);
    }

    /**
     * The field holds the feed position, while onImageClick's parameter of the same name is the
     * image index inside that feed.
     */
    private class PhotoClickListener implements MultiImageViewForLife.ImageItemClickListener{
        private int position;
        public PhotoClickListener(int position){
            this.position = position;
        }
        @Override
        public void onImageClick(View view, int position) {
            openPhotoPreview(view,this.position,position);
        }
    }

    static class NewLifeItemHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_essence)
        ImageView ivEssence;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.tv_life_item_title)
        WeloveTextView tvLifeItemTitle;
        @BindView(R.id.tv_life_item_context)
        WeloveTextView tvLifeItemContext;
        @BindView(R.id.iv_life_single_photo)
        GifImageView ivLifeSinglePhoto;
        @BindView(R.id.multi_life_imageview)
        MultiImageViewForLife multiLifeImageview;
        @BindView(R.id.rl_image)
        RelativeLayout rlImage;
        @BindView(R.id.iv_life_item_head)
        ImageView ivLifeItemHead;
        @BindView(R.id.tv_author_name)
        WeloveTextView tvAuthorName;
        @BindView(R.id.iv_user_sex)
        ImageView ivUserSex;
        @BindView(R.id.ll_name)
        LinearLayout llName;
        @BindView(R.id.iv_recommend)
        ImageView ivRecommend;
        @BindView(R.id.iv_hot)
        ImageView ivHot;
        @BindView(R.id.iv_being_audited)
        ImageView ivBeingAudited;
        @BindView(R.id.iv_audit_fail)
        ImageView ivAuditFail;
        @BindView(R.id.tv_life_comment_count)
        TextView tvLifeCommentCount;
        @BindView(R.id.tv_life_time)
        TextView tvLifeTime;
        @BindView(R.id.rl_item_layout)
        RelativeLayout rlItemLayout;

        NewLifeItemHolder(View root) {
            super(root);
            ButterKnife.bind(this, root);
        }

    }

    public void setFeeds(List<LifeFeedListResult.LifeFeeds> result) {
        // A null result becomes an empty list so getItemCount stays valid, and the whole list is
        // then redrawn.
        this.feeds = result!=null?result:new ArrayList<>();
        notifyDataSetChanged();
    }

    public void updateFeeds(List<LifeFeedListResult.LifeFeeds> result) {
        // This swaps the list without notifying, so the caller has to trigger a refresh itself.
        this.feeds = result!=null?result:new ArrayList<>();
    }

    /**
     * feedPosition picks the feed whose images are previewed, and indicatorPosition is the image
     * index the viewer opens at.
     */
    private void openPhotoPreview(View clickView, int feedPosition, int indicatorPosition){
        LifeFeedListResult.LifeFeeds currentFeed = feeds.get(feedPosition);
        if (currentFeed.getImages() != null){
            buildGalleryItems(currentFeed);
        }
        // If clickView is null, the rect stays all zero.
        Rect rect = new Rect();
        if (clickView != null){
            clickView.getGlobalVisibleRect(rect);
        }
        ArrayList<Rect> rects = new ArrayList<>();
        rects.add(rect);
        // The gallery items travel through AccountManager under a fixed key rather than as an
        // extra; only positions, flags and rects go in the intent.
        AccountManager.getInstance().put("album_newlife_cache", serializeGalleryItems(galleryItems));
        Intent intent = new Intent(activity, BaseImagePageIndicatorActivity.class);
        intent.putExtra("indicator_position", indicatorPosition);
        intent.putExtra("need_indicator", false);
        intent.putExtra("need_count_info", true);
        intent.putExtra("platform", 1);
        intent.putExtra("need_comments", true);
        intent.putExtra("rect_list", rects);
        intent.putExtra("feed_position",feedPosition);
        // It starts for a result with the viewer's REQUEST_CODE, so the host activity can match
        // the reply.
        activity.startActivityForResult(intent, BaseImagePageIndicatorActivity.REQUEST_CODE);
        activity.overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
    }

    private void buildGalleryItems(LifeFeedListResult.LifeFeeds currentFeed){
        galleryItems = new ArrayList<>();
        List<String> images = currentFeed.getImages();
        if (!(images == null || images.size() == 0)){
            for (int i = 0; i < images.size(); i++) {
                GalleryItem item = null;
                // Both url and hugeUrl are set to the huge variant, and only largeUrl uses the
                // large one.
                String thumbUrl = WeloveImgUrlUtil.subImgHugeUrl(images.get(i));
                GalleryImage image = new GalleryImage();
                image.setUrl(thumbUrl);
                image.setIsLike(currentFeed.getIsLike());
                image.setLikeCount(currentFeed.getLikeCnt());
                image.setCommentCount(currentFeed.getReplyCnt());
                image.setHugeUrl(WeloveImgUrlUtil.subImgHugeUrl(images.get(i)));
                image.setLargeUrl(WeloveImgUrlUtil.subImgLargeUrl(images.get(i)));
                // Every item from one feed carries the same feed id, reply count, time, like flag
                // and like count, and differs only in its image.
                item = new FeedPhotoItem(currentFeed.getFeedId(), null, 2,
                        currentFeed.getReplyCnt(), 0, 0, new Date(currentFeed.getTime()), currentFeed.getIsLike(), currentFeed.getLikeCnt(), null);
                ((FeedPhotoItem)item).setImage(image);
                galleryItems.add(item);
            }
        }
    }
    private String serializeGalleryItems(ArrayList<GalleryItem> items) {
        String galleryCache = null;
        try {
            // On an IOException the method returns null, and that null is what gets stored in the
            // cache.
            galleryCache = GalleryCacheSerializer.serialize(items);
        } catch (IOException e) {

        }
        return galleryCache;
    }
}
