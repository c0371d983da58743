/*
 * Binds a list of feed posts into RecyclerView rows that show the author's avatar, sex icon and
 * name, the title, short text, reply count, time, status badges, and at most three images. Tapping
 * a row opens NewLifeFeedActivity with the feed id, the tab result and the row position. Tapping
 * an image first builds gallery items from all of that feed's images. It stores them serialized in
 * AccountManager under "album_newlife_cache", then starts BaseImagePageIndicatorActivity for a
 * result with the tapped photo index and the view's on-screen rect. The feed list is replaced
 * through setFeeds, which refreshes the list, or through updateFeeds, which does not notify.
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
import com.talvotro.welove.life.newlife.NewLifeUserListActivity;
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

public class NewLifeUserCenterAdapter extends RecyclerView.Adapter {

    /**
     * Used as the Context for every intent, and as the activity that starts them, so the preview's
     * result comes back to this activity.
     */
    private NewLifeUserListActivity activity;
    /**
     * Indexed by adapter position in binding and preview. The constructor stores it as given,
     * while setFeeds and updateFeeds turn null into an empty list.
     */
    private List<LifeFeedListResult.LifeFeeds> feeds;

    /**
     * Passed unchanged as the tab extra when a row opens the feed screen.
     */
    private LifeTabListResult tabListResult;

    private  final int NORMAL_TYPE = 0;
    private  final int SINGLE_TYPE = 1;
    private  final int MULTI_TYPE = 2;

    public NewLifeUserCenterAdapter(NewLifeUserListActivity activity, List<LifeFeedListResult.LifeFeeds> feeds, LifeTabListResult listResult){
        this.feeds = feeds;
        this.tabListResult = listResult;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The viewType is not used here: every row is inflated from the same layout by
        // createItemHolder.
        RecyclerView.ViewHolder holder = createItemHolder(viewGroup, 1);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final NewLifeItemHolder holder = (NewLifeItemHolder)viewHolder;

        // Only the first three images are shown in the row. For example, five images give indices
        // 0, 1 and 2, and two images are copied as they are. The preview still uses the feed's
        // full image list.
        final List<String> images = new ArrayList<>();
        final LifeFeedListResult.LifeFeeds feeds = this.feeds.get(position);
        if(feeds.getImages() != null){
            if(feeds.getImages().size() > 3){
                images.add(0, feeds.getImages().get(0));
                images.add(1, feeds.getImages().get(1));
                images.add(2, feeds.getImages().get(2));
            }else{
                images.addAll(feeds.getImages());
            }
        }

        // A sex of 0 picks the female icon, and any other value picks the male one.
        if(feeds.getSex() == 0){
            holder.ivUserSex.setImageResource(R.drawable.ab_life_talent_item_female);
        }else{
            holder.ivUserSex.setImageResource(R.drawable.ab_life_talent_item_male);
        }

        // Holders are recycled, so every badge is hidden before the status check, or a badge from
        // the previous feed would stay visible.
        holder.ivEssence.setVisibility(View.GONE);
        holder.ivNew.setVisibility(View.GONE);
        holder.ivEssence.setVisibility(View.GONE);
        holder.ivNew.setVisibility(View.GONE);
        holder.ivBeingAudited.setVisibility(View.GONE);
        holder.ivAuditFail.setVisibility(View.GONE);

        // Status 0 may show the essence and new badges, status 2 shows the being-audited badge,
        // and status 3 shows the audit-fail badge. Any other status leaves all badges hidden.
        if(feeds.getStatus() == 0){
            if(feeds.getEssence() > 0){
                holder.ivEssence.setVisibility(View.VISIBLE);
            }
            // Feed time is read as epoch milliseconds, as in the Date built below. The new badge
            // shows under 2 * 60 * 60 * 1000 = 7,200,000 ms. For example, a post 90 minutes old
            // gives 5,400,000, so it is shown.
            long time = System.currentTimeMillis() - feeds.getTime();
            if(time < 2 * 60 * 60 * 1000L) {
                holder.ivNew.setVisibility(View.VISIBLE);
            }
        }else if(feeds.getStatus() == 2){
            holder.ivBeingAudited.setVisibility(View.VISIBLE);
        }else if(feeds.getStatus() == 3){
            holder.ivAuditFail.setVisibility(View.VISIBLE);
        }

        // One image is drawn large in its own view, two or three go to the grid view, and none
        // hides the whole image area.
        if(images.size() > 0){
            holder.rlImage.setVisibility(View.VISIBLE);
            if(images.size() == 1){
                holder.multiLifeImageview.setVisibility(View.GONE);
                holder.ivLifeSinglePhoto.setVisibility(View.VISIBLE);

                // Width is the screen width minus 15dp on each side, and height is half of it. For
                // example, a 1080px screen where dip2px(15) is 45 gives 990 by 495.
                int screenWidth = ImageUtil.getScreenSize().getWidth() - (DensityUtil.dip2px(15)) * 2; //去除左右padding
                int screenHeight = screenWidth / 2;
                ViewGroup.LayoutParams params = holder.ivLifeSinglePhoto.getLayoutParams();
                params.width = screenWidth;
                params.height = screenHeight;
                holder.ivLifeSinglePhoto.setLayoutParams(params);

                // The listener captures this bind's position and always opens the preview at photo
                // index 0.
                holder.ivLifeSinglePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openImagePreview(view, position, 0);
                    }
                });

                holder.ivLifeSinglePhoto.setImageUrl(WeloveImgUrlUtil.subImgLargeUrl(images.get(0)));
                // Loads the large variant of the URL, with the same placeholder color used while
                // loading and on error.
                ImageLoader.getInstance().load(WeloveImgUrlUtil.subImgLargeUrl(images.get(0))).withDefaultOptions().placeholder(R.color.imageloader_thumbnail_placeholder).
                        error(R.color.imageloader_thumbnail_placeholder).into(holder.ivLifeSinglePhoto);
            }else{
                holder.multiLifeImageview.setVisibility(View.VISIBLE);
                // The listener carries the feed position, and the grid supplies the tapped photo
                // index to onItemClick.
                ItemClickListener listener = new ItemClickListener(position);
                holder.multiLifeImageview.setOnItemClickListener(listener);
                holder.ivLifeSinglePhoto.setVisibility(View.GONE);
                holder.multiLifeImageview.setList(images);
            }
        }else{
            holder.rlImage.setVisibility(View.GONE);
        }

        // The anonymous listener captures the feeds and position from this bind, so a rebind
        // replaces it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, NewLifeFeedActivity.class);
                intent.putExtra(NewLifeFeedActivity.extraFeedId, feeds.getFeedId());
                intent.putExtra(NewLifeFeedActivity.extraTabId, tabListResult);
                intent.putExtra("feed_position", position);
                activity.startActivity(intent);
            }
        });


        holder.tvLifeItemTitle.setText(feeds.getTitle());
        holder.tvLifeItemContext.setText(feeds.getShortTxt());
        holder.tvLifeCommentCount.setText(String.valueOf(feeds.getReplyCnt()));
        // The timestamp is formatted in the client's time zone.
        holder.tvLifeTime.setText(DateUtil.formatCHTime(new Date(feeds.getTime()), TimeZoneUtil.getClientTimeZone()));
        // Loads the avatar with the feed's sex value, no border and a transparent placeholder.
        AvatarLoader.getInstance().load(feeds.getHead()).sex(feeds.getSex()).border(0).placeholder(R.color.transparent)
                .into(holder.ivLifeItemHead);

        holder.tvAuthorName.setText(feeds.getUserName());
    }

    @Override
    public int getItemCount() {
        // The row count equals the current list size.
        return feeds.size();
    }

    private RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_life_item_layout, parent, false);

        NewLifeItemHolder itemHolder = new NewLifeItemHolder(view);
        return itemHolder;
    }

    /**
     * Replaces the list and triggers a full refresh.
     */
    public void setFeeds(List<LifeFeedListResult.LifeFeeds> feeds){
        this.feeds = feeds == null ? new ArrayList<>() : feeds;
        notifyDataSetChanged();
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller has to notify before the
     * list is drawn again.
     */
    public void updateFeeds(List<LifeFeedListResult.LifeFeeds> feeds){
        this.feeds = feeds == null ? new ArrayList<>() : feeds;
    }


    /**
     * Every field is bound from the row layout by ButterKnife in the constructor.
     */
    static class NewLifeItemHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_life_item_head)
        ImageView ivLifeItemHead;
        @BindView(R.id.iv_user_sex)
        ImageView ivUserSex;
        @BindView(R.id.tv_author_name)
        WeloveTextView tvAuthorName;
        @BindView(R.id.iv_recommend)
        ImageView ivRecommend;
        @BindView(R.id.iv_essence)
        ImageView ivEssence;
        @BindView(R.id.iv_hot)
        ImageView ivHot;
        @BindView(R.id.ll_name)
        LinearLayout llName;
        @BindView(R.id.tv_life_item_title)
        WeloveTextView tvLifeItemTitle;
        @BindView(R.id.tv_life_item_context)
        WeloveTextView tvLifeItemContext;
        @BindView(R.id.tv_life_comment_count)
        TextView tvLifeCommentCount;
        @BindView(R.id.tv_life_time)
        TextView tvLifeTime;
        @BindView(R.id.iv_life_single_photo)
        GifImageView ivLifeSinglePhoto;
        @BindView(R.id.multi_life_imageview)
        MultiImageViewForLife multiLifeImageview;
        @BindView(R.id.rl_image)
        RelativeLayout rlImage;
        @BindView(R.id.rl_item_layout)
        RelativeLayout rlItemLayout;
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.iv_being_audited)
        ImageView ivBeingAudited;
        @BindView(R.id.iv_audit_fail)
        ImageView ivAuditFail;

        NewLifeItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * feedPosition selects the feed, and photoPosition becomes the starting index in the preview.
     */
    private void openImagePreview(View v, int feedPosition, int photoPosition) {

        final LifeFeedListResult.LifeFeeds feeds = this.feeds.get(feedPosition);
        if(feeds.getImages() != null) {
            // The gallery is built from the full image list. Grid indices 0 to 2 still point to
            // the same images, because the capped list keeps the first three in order.
            buildGalleryItems(feeds);
        }

        // The tapped view's visible rect in window coordinates is passed as a one-item list with
        // the preview intent. It stays empty when v is null.
        Rect frame = new Rect();
        if(v != null){
            v.getGlobalVisibleRect(frame);
        }
        ArrayList<Rect> rectList = new ArrayList<>();
        rectList.add(frame);

        // The gallery is written before the preview activity is started, so the stored value
        // belongs to this feed when the preview launches.
        AccountManager.getInstance().putString("album_newlife_cache", serializeGalleryItems(galleryItems));

        Intent intent = new Intent(activity, BaseImagePageIndicatorActivity.class);
        intent.putExtra("indicator_position", photoPosition);
        intent.putExtra("need_indicator", false);
        intent.putExtra("need_count_info", true);
        intent.putExtra("need_comments", true);
        intent.putExtra("rect_list", rectList);
        intent.putExtra("platform", 1);
        intent.putExtra("feed_position", feedPosition);
        // The result returns to the activity under REQUEST_CODE_PREVIEW. The zoom-in animation
        // plays on entry, with no exit animation.
        activity.startActivityForResult(intent, BaseImagePageIndicatorActivity.REQUEST_CODE_PREVIEW);
        activity.overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);
    }

    /**
     * Reassigned on each buildGalleryItems call, and read right after by serializeGalleryItems in
     * openImagePreview.
     */
    private ArrayList<GalleryItem> galleryItems = null;

    /**
     * Creates one FeedPhotoItem per image. The main URL and the huge URL are the same huge
     * variant, and the large URL is set separately. Every photo of a feed carries that feed's id,
     * reply count, time, like state and like count.
     */
    private void buildGalleryItems(LifeFeedListResult.LifeFeeds feeds) {
        galleryItems = new ArrayList<>();
        List<String> pictures = feeds.getImages();
        if ((pictures != null) && (pictures.size() != 0)) {
            for (int i = 0; i < pictures.size(); i++) {
                String hugePhotoUrl = WeloveImgUrlUtil.subImgHugeUrl(pictures.get(i));
                GalleryImage ni = new GalleryImage();
                ni.setUrl(hugePhotoUrl);
                ni.setHugeUrl(WeloveImgUrlUtil.subImgHugeUrl(pictures.get(i)));
                ni.setLargeUrl(WeloveImgUrlUtil.subImgLargeUrl(pictures.get(i)));

                FeedPhotoItem photoItem = new FeedPhotoItem(feeds.getFeedId(), null, 2, feeds.getReplyCnt(), 0, 0,
                        new Date(feeds.getTime()), feeds.getIsLike(), feeds.getLikeCnt(), null);
                photoItem.setImage(ni);
                galleryItems.add(photoItem);
            }
        }
    }

    /**
     * Returns null when GalleryCacheSerializer throws IOException, and that null is what gets
     * stored in AccountManager.
     */
    private String serializeGalleryItems(ArrayList<GalleryItem> items) {
        String jsonString = null;
        try {
            jsonString = GalleryCacheSerializer.serialize(items);
        } catch (IOException e) {
        }
        return jsonString;
    }

    /**
     * Connects the grid's per-photo clicks to openImagePreview: the field holds the feed position,
     * and the callback's parameter is the photo index.
     */
    private class ItemClickListener implements MultiImageViewForLife.ImageItemClickListener{

        private int position;

        public ItemClickListener(int position){
            this.position = position;
        }

        @Override
        public void onItemClick(View view, int position) {
            openImagePreview(view, this.position, position);
        }
    }
}
