/*
 * Shows hot feeds as cards, each with a title, a summary, up to three preview images, a comment
 * count, a time, the author's avatar and name, and essence and "new" badges. Tapping a card opens
 * the feed detail screen through the fragment, so the result comes back to the fragment along with
 * the row position. Tapping an image rebuilds the shared galleryItems list from that feed,
 * serializes it into the AccountManager cache under a fixed key and starts the image viewer.
 * setFeeds replaces the list and redraws, while setFeedsWithoutNotify leaves the redraw to the
 * caller.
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
import com.talvotro.welove.life.newlife.NewLifeActivity;
import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.life.newlife.NewLifeHotFeedListFragment;
import com.talvotro.welove.rxapi.newLife.response.LifeHotListResult;
import com.talvotro.welove.timeline.gallery.model.FeedPhotoItem;
import com.talvotro.welove.timeline.gallery.model.GalleryImage;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.WeloveImgUrlUtil;
import com.talvotro.welove.views.gallery.GalleryItem;
import com.talvotro.welove.views.image.MultiImageViewForLife;
import com.talvotro.welove.views.pageindicator.GalleryCacheSerializer;
import com.talvotro.welove.views.pageindicator.image.BaseImagePageIndicatorActivity;
import com.talvotro.welove.views.text.WeloveTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewLifeHotAdapter extends RecyclerView.Adapter {

    /**
     * Shared by all rows and rebuilt by buildGalleryItems for whichever feed had an image tapped.
     * openImageViewer serializes whatever this list holds at that moment.
     */
    private ArrayList<GalleryItem> galleryItems = null;
    private List<LifeHotListResult.HotFeeds> feeds;
    private NewLifeHotFeedListFragment fragment;

    private int listType;


    public NewLifeHotAdapter(NewLifeHotFeedListFragment fragment, List<LifeHotListResult.HotFeeds> feeds) {
        this.feeds = feeds;
        this.fragment = fragment;
    }


    /**
     * Every row uses the same hot item layout, so viewType plays no part in choosing the holder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NewLifeItemHolder itemHolder = (NewLifeItemHolder) holder;
        // The preview is capped at three images. A feed with five images shows its first three,
        // and a feed with three or fewer shows all of them.
        List<String> images = new ArrayList<>();
        final LifeHotListResult.HotFeeds feed = feeds.get(position);
        if (feed.getImages() != null) {
            if (feed.getImages().size() > 3) {
                images.add(0, feed.getImages().get(0));
                images.add(1, feed.getImages().get(1));
                images.add(2, feed.getImages().get(2));
            } else {
                images.addAll(feed.getImages());
            }
        }
        // Any positive essence value shows the badge, and zero or below hides it. Both branches
        // set the visibility because holders are recycled.
        if (feed.getEssence() > 0) {
            itemHolder.ivEssence.setVisibility(View.VISIBLE);
        } else {
            itemHolder.ivEssence.setVisibility(View.GONE);
        }
        // Marks feeds whose time is less than two hours old: 2 × 60 × 60 × 1000 = 7,200,000 ms.
        // This check uses getTime, while the time shown on the card comes from getMtime.
        if ((System.currentTimeMillis() - feed.getTime()) < 2 * 60 * 60 * 1000) {
            itemHolder.ivNew.setVisibility(View.VISIBLE);
        } else {
            itemHolder.ivNew.setVisibility(View.GONE);
        }
        if (images.size() > 0) {
            itemHolder.rlImage.setVisibility(View.VISIBLE);
            // A single image gets its own large view, and two or three images go to the
            // multi-image view.
            if (images.size() == 1) {
                itemHolder.multiLifeImageview.setVisibility(View.GONE);
                itemHolder.ivLifeSinglePhoto.setVisibility(View.VISIBLE);

                // The width is the full screen width minus a 15dp margin on each side, and the
                // height is half of it. For example, on a 1080px-wide screen where 15dp is 45px,
                // the width is 990 and the height is 495.
                int width = ImageUtil.getScreenSize().getWidth() - DensityUtil.dip2px(15.0F) * 2;
                int height = width/2;

                final ViewGroup.LayoutParams lp = itemHolder.ivLifeSinglePhoto.getLayoutParams();
                lp.width = width;
                lp.height =  height;
                itemHolder.ivLifeSinglePhoto.setLayoutParams(lp);

                // The single image always opens the viewer at index 0 of this feed's gallery.
                itemHolder.ivLifeSinglePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openImageViewer(v, position, 0);
                    }
                });

                ImageLoader.with(fragment.getContext())
                        .load(images.get(0))
                        .placeholder(R.color.imageloader_thumbnail_placeholder)
                        .error(R.color.imageloader_thumbnail_placeholder)
                        .into(itemHolder.ivLifeSinglePhoto);
            } else {
                itemHolder.multiLifeImageview.setVisibility(View.VISIBLE);
                itemHolder.ivLifeSinglePhoto.setVisibility(View.GONE);

                PhotoClickListener photoClickListener = new PhotoClickListener(position - 1);
                itemHolder.multiLifeImageview.setOnItemClickListener(photoClickListener);
                itemHolder.multiLifeImageview.setList(images);
            }
        } else {
            itemHolder.rlImage.setVisibility(View.GONE);
        }

        // The position extra lets the fragment match the returned result to this row. Calling
        // startActivityForResult on the fragment sends the result to the fragment rather than to
        // its activity.
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(fragment.getContext(), NewLifeFeedActivity.class);
                intent.putExtra(NewLifeFeedActivity.extraFeedId, feed.getFeedId());
                intent.putExtra(NewLifeFeedActivity.extraTabId, listType);
                intent.putExtra(NewLifeFeedActivity.extraSingleTab, feed.getTab());
                intent.putExtra(NewLifeFeedActivity.extraHot, 1);
                intent.putExtra("feed_position", position);
                fragment.startActivityForResult(intent, NewLifeActivity.requestFeedRead);
            }
        });

        itemHolder.tvLifeItemTitle.setText(feed.getTitle().trim());
        itemHolder.tvLifeItemContext.setText(feed.getShortTxt().trim());
        itemHolder.tvLifeCommentCount.setText(String.valueOf(feed.getReplyCnt()));
        Date date = new Date(feed.getMtime());
        String time = DateUtil.formatCHTime(date, TimeZoneUtil.getClientTimeZone());
        itemHolder.tvLifeTime.setText(time);

        AvatarLoader.getInstance().load(feed.getHead())
                .sex(feed.getSex())
                .size(0)
                .placeholder(R.color.transparent)
                .into(itemHolder.ivLifeItemHead);

        itemHolder.tvAuthorName.setText(feed.getUserName());
        // This is set on every bind and replaces any listener set earlier in this call, so image
        // taps in the multi-image view open the viewer for this row's own feed position.
        PhotoClickListener photoClickListener = new PhotoClickListener(position);
        itemHolder.multiLifeImageview.setOnItemClickListener(photoClickListener);

    }


    private void openImageViewer(View v, int position, int selectPosition) {

        // The gallery is rebuilt only when the feed has an image list. Otherwise galleryItems
        // keeps whatever it held before.
        final LifeHotListResult.HotFeeds feed = feeds.get(position);
        if (feed.getImages() != null) {
            buildGalleryItems(feed);
        }

        // The anchor is the tapped view's visible bounds in screen coordinates and is passed as
        // the only entry of rect_list. If the view is null, it stays an empty Rect.
        Rect anchor = new Rect();
        if (v != null) {
            v.getGlobalVisibleRect(anchor);
        }
        ArrayList<Rect> rectList = new ArrayList<>();
        rectList.add(anchor);


        // The viewer reads the gallery from this cache entry
        ArrayList<GalleryItem> currentGalleryItems = galleryItems;
        // The cache is written before the viewer is started, so the viewer finds the gallery for
        // this tap. If serialization failed, the value stored here is null.
        AccountManager.getInstance().put("album_newlife_cache", serializeGalleryItems(currentGalleryItems));

        // indicator_position chooses which image opens first, and feed_position lets the fragment
        // map the viewer's result back to this row.
        Intent intent = new Intent(fragment.getContext(), BaseImagePageIndicatorActivity.class);
        intent.putExtra("indicator_position", selectPosition);
        intent.putExtra("need_indicator", false);
        intent.putExtra("need_count_info", true);
        intent.putExtra("platform", 1);
        intent.putExtra("need_comments", true);
        intent.putExtra("rect_list", rectList);
        intent.putExtra("feed_position", position);
        fragment.startActivityForResult(intent, BaseImagePageIndicatorActivity.REQUEST_CODE);

        // Called right after the viewer is started, so the zoom-in animation replaces the default
        // transition.
        fragment.getActivity().overridePendingTransition(R.anim.activity_transition_zoom_in, R.anim.activity_transition_none);

    }

    /**
     * Starts from a fresh, empty list, so a feed with no images produces an empty gallery instead
     * of leaving items from the previous feed.
     */
    private void buildGalleryItems(LifeHotListResult.HotFeeds feed) {
        galleryItems = new ArrayList<GalleryItem>();

        List<String> images = feed.getImages();
        if (images == null || images.size() == 0) {
            return;
        }

        for (int i = 0; i < images.size(); i++) {
            String sourceUrl = images.get(i);
            // Each image URL is turned into its huge and large variants, and the huge one also
            // serves as the image's main URL.
            String operatedHugeImgUrl = WeloveImgUrlUtil.subImgHugeUrl(sourceUrl);

            GalleryImage image = new GalleryImage();
            image.setUrl(operatedHugeImgUrl);
            // The like state, like count and comment count are values of the whole feed, so every
            // image in the gallery carries the same numbers.
            image.setLike(feed.getIsLike());
            image.setLikeCount(feed.getLikeCnt());
            image.setCommentCount(feed.getReplyCnt());

            String hugeUrl = WeloveImgUrlUtil.subImgHugeUrl(images.get(i));
            String largeUrl = WeloveImgUrlUtil.subImgLargeUrl(images.get(i));
            image.setHugeUrl(hugeUrl);
            image.setLargeUrl(largeUrl);

            // Each item carries the feed id and the feed's time as its date, which ties every
            // photo back to the same feed.
            FeedPhotoItem item = new FeedPhotoItem(feed.getFeedId(), null, 2, feed.getReplyCnt(), 0, 0, new Date(feed.getTime()), feed.getIsLike(), feed.getLikeCnt(), null);

            item.setImage(image);
            galleryItems.add(item);
        }
    }

    /**
     * An IOException is caught and leaves the result null, so a failed serialization returns null
     * to the caller.
     */
    private String serializeGalleryItems(ArrayList<GalleryItem> list) {
        String serializedHashMap = null;
        try {
            serializedHashMap = GalleryCacheSerializer.serialize(list);
        } catch (IOException e) {
        }
        return serializedHashMap;
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    /**
     * Holds a row position captured at bind time, so a tap on a thumbnail opens the viewer for
     * that feed at the tapped index.
     */
    private class PhotoClickListener implements MultiImageViewForLife.ImageItemClickListener {
        private int position;

        public PhotoClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemClick(View v, int selectPosition) {
            openImageViewer(v, position, selectPosition);
        }
    }

    /**
     * Its views are bound by ButterKnife from the hot item layout in the constructor.
     */
    static class NewLifeItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_new)
        ImageView ivNew;
        @BindView(R.id.iv_recommend)
        ImageView ivRecommend;
        @BindView(R.id.tv_life_item_title)
        WeloveTextView tvLifeItemTitle;
        @BindView(R.id.tv_life_item_context)
        WeloveTextView tvLifeItemContext;
        @BindView(R.id.iv_life_single_photo)
        ImageView ivLifeSinglePhoto;
        @BindView(R.id.multi_life_imageview)
        MultiImageViewForLife multiLifeImageview;
        @BindView(R.id.rl_image)
        RelativeLayout rlImage;
        @BindView(R.id.tv_life_comment_count)
        TextView tvLifeCommentCount;
        @BindView(R.id.tv_life_time)
        TextView tvLifeTime;
        @BindView(R.id.iv_life_item_head)
        ImageView ivLifeItemHead;
        @BindView(R.id.iv_hot)
        ImageView ivHot;
        @BindView(R.id.iv_essence)
        ImageView ivEssence;
        @BindView(R.id.ll_name)
        LinearLayout llName;
        @BindView(R.id.tv_author_name)
        WeloveTextView tvAuthorName;
        @BindView(R.id.rl_item_layout)
        RelativeLayout rlItemLayout;

        NewLifeItemHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Inflates with attachToRoot set to false, so that RecyclerView can add the view to the parent
     * itself.
     */
    private RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int listType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_life_hot_item_layout, parent, false);
        return new NewLifeItemHolder(view);
    }


    /**
     * A null list is replaced by an empty one, so getItemCount and binding never see null, and
     * then the whole list is redrawn.
     */
    public void setFeeds(List<LifeHotListResult.HotFeeds> feeds) {
        this.feeds = feeds == null ? new ArrayList<LifeHotListResult.HotFeeds>() : feeds;
        notifyDataSetChanged();
    }

    /**
     * Handles null the same way as setFeeds but does not redraw, so the caller must send a notify
     * call before the RecyclerView reads the new list.
     */
    public void setFeedsWithoutNotify(List<LifeHotListResult.HotFeeds> feeds) {
        this.feeds = feeds == null ? new ArrayList<LifeHotListResult.HotFeeds>() : feeds;
    }



}
