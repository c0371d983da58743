package com.talvotro.welove.views.pageindicator.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.timeline.gallery.data.PhotoViewData;
import com.talvotro.welove.timeline.gallery.model.FeedGalleryItem;
import com.talvotro.welove.timeline.gallery.model.FeedPhotoItem;
import com.talvotro.welove.timeline.gallery.model.GalleryImage;
import com.talvotro.welove.timeline.gallery.model.GalleryPhoto;
import com.talvotro.welove.timeline.gallery.model.TimelinePhotoContent;
import com.talvotro.welove.timeline.gallery.model.TimelineTextContent;
import com.talvotro.welove.views.gallery.GalleryItem;
import com.talvotro.welove.views.pageindicator.GalleryCacheSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * The full-screen viewer of a list's pictures: the pages (GalleryItems) come through the cache,
 * under "timeline_gallery_cache" for the timeline (extra platform 2) and "album_newlife_cache"
 * otherwise. Extras: indicator_position (first page), need_indicator ("n / count"),
 * need_count_info (the feed's comment and like counts), feed_position (handed back). A feed's
 * picture can be liked; the result then carries EXTRA_IS_LIKE, EXTRA_LIKE_COUNT and
 * feed_position.
 */
public class BaseImagePageIndicatorActivity extends AppCompatActivity {

    /** The request code the lists open the viewer with (one code under the names they use). */
    public static final int REQUEST_CODE = 3001;
    public static final int IMAGE_REQUEST_CODE = REQUEST_CODE;
    public static final int REQUEST_CODE_IMAGE_PREVIEW = REQUEST_CODE;
    public static final int REQUEST_CODE_PREVIEW = REQUEST_CODE;
    public static final int REQUEST_CODE_VIEW_IMAGES = REQUEST_CODE;
    public static final int requestImagePreview = REQUEST_CODE;

    public static final String EXTRA_IS_LIKE = "is_like";
    public static final String EXTRA_LIKE_COUNT = "like_count";

    private List<GalleryItem> items = new ArrayList<>();
    private ViewPager pager;
    private TextView indicator;
    private TextView countInfo;
    private TextView like;
    private boolean needIndicator;
    private boolean needCountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_page_indicator_base);
        Intent intent = getIntent();
        needIndicator = intent.getBooleanExtra("need_indicator", true);
        needCountInfo = intent.getBooleanExtra("need_count_info", false);
        items = loadItems(intent);

        pager = findViewById(R.id.vp_image_pages);
        indicator = findViewById(R.id.tv_image_indicator);
        countInfo = findViewById(R.id.tv_image_count_info);
        like = findViewById(R.id.tv_image_like);
        pager.setAdapter(new PageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateInfo();
            }
        });
        int position = intent.getIntExtra("indicator_position", 0);
        pager.setCurrentItem(Math.max(0, Math.min(position, items.size() - 1)), false);
        like.setOnClickListener(v -> toggleLike());
        updateInfo();
    }

    /** The pages: the list cached under the platform's key. */
    protected List<GalleryItem> loadItems(Intent intent) {
        String key = intent.getIntExtra("platform", 0) == 2 ? "timeline_gallery_cache" : "album_newlife_cache";
        try {
            List<GalleryItem> cached = GalleryCacheSerializer.deserialize(CacheManager.getInstance().get(key));
            if (cached != null) {
                return cached;
            }
        } catch (Exception e) {
            // no pages
        }
        return new ArrayList<>();
    }

    private GalleryItem current() {
        int position = pager.getCurrentItem();
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    private void updateInfo() {
        indicator.setVisibility(needIndicator && !items.isEmpty() ? View.VISIBLE : View.GONE);
        indicator.setText((pager.getCurrentItem() + 1) + " / " + items.size());
        GalleryItem item = current();
        int comments = item instanceof FeedGalleryItem ? ((FeedGalleryItem) item).getCommentsCount() : 0;
        int likes = item instanceof FeedPhotoItem ? ((FeedPhotoItem) item).getLikeCount() : 0;
        countInfo.setVisibility(needCountInfo && item instanceof FeedGalleryItem ? View.VISIBLE : View.GONE);
        countInfo.setText(getString(R.string.image_page_count_info, comments, likes));
        like.setVisibility(item instanceof FeedPhotoItem ? View.VISIBLE : View.GONE);
        if (item instanceof FeedPhotoItem) {
            like.setTextColor(((FeedPhotoItem) item).getIsLike() == 1 ? Color.rgb(247, 72, 105) : Color.WHITE);
        }
    }

    /** Likes (or unlikes) the shown feed picture; every page of that feed follows. */
    private void toggleLike() {
        GalleryItem item = current();
        if (!(item instanceof FeedPhotoItem)) {
            return;
        }
        FeedPhotoItem shown = (FeedPhotoItem) item;
        boolean liked = shown.getIsLike() != 1;
        int likeCount = Math.max(0, shown.getLikeCount() + (liked ? 1 : -1));
        for (GalleryItem page : items) {
            if (page instanceof FeedPhotoItem && ((FeedPhotoItem) page).getFeedId() == shown.getFeedId()) {
                ((FeedPhotoItem) page).setIsLike(liked ? 1 : 0);
                ((FeedPhotoItem) page).setLikeCount(likeCount);
            }
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_IS_LIKE, liked);
        result.putExtra(EXTRA_LIKE_COUNT, likeCount);
        result.putExtra("feed_position", getIntent().getIntExtra("feed_position", 0));
        setResult(Activity.RESULT_OK, result);
        updateInfo();
    }

    /** The picture of a page (a URL or path, a drawable id), or null for a text page. */
    private static Object pictureOf(GalleryItem item) {
        Object data = item.getData();
        if (data instanceof PhotoViewData) {
            PhotoViewData photo = (PhotoViewData) data;
            return TextUtils.isEmpty(photo.getSdcardPath()) && photo.getPhotoResId() != 0 ? (Object) photo.getPhotoResId() : photo.getSdcardPath();
        }
        if (data instanceof GalleryPhoto) {
            GalleryPhoto photo = (GalleryPhoto) data;
            return !TextUtils.isEmpty(photo.getUrl()) ? photo.getUrl() : photo.getPath();
        }
        if (data instanceof TimelinePhotoContent) {
            return ((TimelinePhotoContent) data).getLargeUrl();
        }
        if (data instanceof GalleryImage) {
            GalleryImage image = (GalleryImage) data;
            return !TextUtils.isEmpty(image.getHugeUrl()) ? image.getHugeUrl() : image.getUrl();
        }
        return null;
    }

    private class PageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GalleryItem item = items.get(position);
            View page;
            if (item.getData() instanceof TimelineTextContent) {
                TextView text = new TextView(container.getContext());
                text.setText(((TimelineTextContent) item.getData()).getContent());
                text.setTextColor(Color.WHITE);
                text.setTextSize(18);
                text.setGravity(Gravity.CENTER);
                text.setPadding(48, 48, 48, 48);
                page = text;
            } else {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(image).load(pictureOf(item)).into(image);
                page = image;
            }
            page.setOnClickListener(v -> finish());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
