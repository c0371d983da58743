/*
 * GalleryManager's shared item list is the one source. The pager, the indicator and the delete
 * action all read it live through items(), so each shows what the list holds at that moment. The
 * activity registers as the manager's change observer in onCreate and clears that in onDestroy,
 * and each change rebuilds all pages. The current page is written back to
 * GalleryManager.currentPosition on each swipe and kept across recreation in the saved state.
 */
package com.talvotro.lib.gallery;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.talvotro.lib.gallery.model.GalleryItem;

import java.io.File;
import java.util.List;

/**
 * The gallery library's full-screen viewer: pages through GalleryManager's items (photos by
 * local path or URL, and the first frame of a local video), shows "n / count" and, when asked, a delete button that hands
 * the shown item to the listener. It follows changes of the items and closes when none is left.
 */
public class GalleryActivity extends AppCompatActivity {

    /**
     * Bundle key for the page across recreation; when present, it wins over the intent's starting
     * position.
     */
    private static final String STATE_POSITION = "gallery_pager_position";

    private ViewPager pager;
    private TextView indicator;
    private boolean showIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The indicator and the delete button are shown by default when the launcher leaves out
        // the extras.
        showIndicator = getIntent().getBooleanExtra(GalleryLauncher.EXTRA_SHOW_INDICATOR, true);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        pager = new ViewPager(this);
        // An id lets the ViewPager save and restore its own state along with the view hierarchy.
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        // Padding is given in pixels, not dp.
        indicator.setPadding(24, 24, 24, 24);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        if (getIntent().getBooleanExtra(GalleryLauncher.EXTRA_SHOW_DELETE, true)) {
            TextView delete = new TextView(this);
            delete.setText("Delete");
            delete.setTextColor(Color.WHITE);
            delete.setPadding(32, 32, 32, 32);
            delete.setOnClickListener(v -> onDeleteClicked());
            root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        setContentView(root);

        pager.setAdapter(new MediaAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each swipe writes the page back to the shared manager.
                GalleryManager.currentPosition = position;
                updateIndicator();
            }
        });
        int position = savedInstanceState != null
                ? savedInstanceState.getInt(STATE_POSITION, 0)
                : getIntent().getIntExtra(GalleryLauncher.EXTRA_POSITION, 0);
        // Clamped to the list: position 7 with 5 items becomes 4, and a negative position becomes
        // 0; with no items, min gives -1 and max lifts it to 0.
        pager.setCurrentItem(Math.max(0, Math.min(position, items().size() - 1)), false);
        updateIndicator();

        // Registered after the pager and indicator exist, since a change calls into both.
        GalleryManager.getInstance().setChangeObserver(this::onItemsChanged);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        // Cleared so the manager stops calling into this destroyed activity.
        GalleryManager.getInstance().setChangeObserver(null);
        super.onDestroy();
    }

    private List<GalleryItem> items() {
        return GalleryManager.getInstance().getItems();
    }

    private void onDeleteClicked() {
        OnGalleryActionListener listener = GalleryManager.getInstance().getListener();
        int position = pager.getCurrentItem();
        // The bounds check covers a list that has shrunk. This screen hands the item to the
        // listener and does not remove it itself.
        if (listener != null && position >= 0 && position < items().size()) {
            listener.onDelete(items().get(position), getSupportFragmentManager());
        }
    }

    private void onItemsChanged() {
        // An emptied list closes the viewer instead of showing an empty pager.
        if (items().isEmpty()) {
            finish();
            return;
        }
        // Since getItemPosition returns POSITION_NONE, this recreates every page, so a removed
        // item's page goes away.
        pager.getAdapter().notifyDataSetChanged();
        updateIndicator();
    }

    private void updateIndicator() {
        int count = items().size();
        indicator.setVisibility(showIndicator && count > 0 ? View.VISIBLE : View.GONE);
        // The number is 1-based: index 2 of 5 shows "3 / 5". The text is set even while the
        // indicator is hidden.
        indicator.setText((pager.getCurrentItem() + 1) + " / " + count);
    }

    /** What Glide loads for the item: a URL as it is, else the local file (a video gives its first frame). */
    private static Object source(GalleryItem item) {
        // The full path wins, and the thumbnail path is the fallback.
        String path = !TextUtils.isEmpty(item.getPath()) ? item.getPath() : item.getThumbnailPath();
        if (TextUtils.isEmpty(path)) {
            // With null, Glide has no image to load, so the page shows no picture.
            return null;
        }
        // Only http and https count as URLs; any other string is treated as a local file path.
        return path.startsWith("http://") || path.startsWith("https://") ? path : new File(path);
    }

    private class MediaAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's object is its ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(image).load(source(items().get(position))).into(image);
            // Tapping a page closes the viewer.
            image.setOnClickListener(v -> finish());
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as stale on each notifyDataSetChanged, so all live pages are
            // recreated and their images load again.
            return POSITION_NONE;
        }
    }
}
