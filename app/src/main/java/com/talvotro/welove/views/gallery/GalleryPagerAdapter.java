package com.talvotro.welove.views.gallery;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.timeline.gallery.model.GalleryPhoto;
import com.talvotro.welove.timeline.gallery.model.PhotoGalleryItem;
import com.talvotro.welove.views.gallery.listener.CountInfoListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the full-screen viewer: one fragment per GalleryItem, showing its photo in an
 * ImageView (id image). A tap asks the screen to toggle its bars/description, a long press is
 * passed on. The count-info listener is kept for the pages' zoom (which this viewer does not do).
 */
public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    /** Hears a tap on a page. */
    public interface AdapterListener {
        void toggleDescription();
    }

    /** Hears a long press on a page's image. */
    public interface ItemListener {
        void onImageLongClick();
    }

    /** Hears a tap on a page's photo (the picker's preview). */
    public interface GalleryTapListener {
        void onPhotoTap();
    }

    /** Hears that the pages came to rest. */
    public interface GalleryStateListener {
        void onPageIdle();
    }

    private final AdapterListener adapterListener;
    private GalleryTapListener tapListener;
    private GalleryStateListener stateListener;
    /** Pages show pictures on the device (the photos' paths) instead of their web addresses. */
    private boolean localMode;
    private final ItemListener itemListener;
    private final CountInfoListener countInfoListener;
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private List<GalleryItem> items = new ArrayList<>();
    private ViewPager pager;

    public GalleryPagerAdapter(FragmentManager fm, AdapterListener adapterListener, ItemListener itemListener,
                               CountInfoListener countInfoListener) {
        super(fm);
        this.adapterListener = adapterListener;
        this.itemListener = itemListener;
        this.countInfoListener = countInfoListener;
    }

    /** The picker's preview: pages over picked photos, a tap reported to the tap listener. */
    public GalleryPagerAdapter(FragmentManager fm, GalleryTapListener tapListener, GalleryStateListener stateListener,
                               CountInfoListener countInfoListener) {
        this(fm, (AdapterListener) null, null, countInfoListener);
        this.tapListener = tapListener;
        this.stateListener = stateListener;
    }

    public void setLocalMode(boolean localMode) {
        this.localMode = localMode;
    }

    /** One page per photo. */
    public void setPhotos(List<GalleryPhoto> photos) {
        List<GalleryItem> pages = new ArrayList<>();
        for (GalleryPhoto photo : photos) {
            pages.add(new GalleryItem(photo));
        }
        setItems(pages);
    }

    public void setItems(List<GalleryItem> items) {
        this.items = items == null ? new ArrayList<GalleryItem>() : items;
        notifyDataSetChanged();
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int state) {
                    if (state == ViewPager.SCROLL_STATE_IDLE && stateListener != null) {
                        stateListener.onPageIdle();
                    }
                }
            });
        }
    }

    /** The fragment of the page at the position (null when that page is not made). */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", items.get(position));
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageFragment fragment = (PageFragment) super.instantiateItem(container, position);
        fragment.adapter = this;
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt after a change (e.g. a deleted photo), so none keeps a stale item.
        return PagerAdapter.POSITION_NONE;
    }

    /** One page: the photo of its item. */
    public static class PageFragment extends Fragment {
        GalleryPagerAdapter adapter;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.gallery_page_item, container, false);
            ImageView image = view.findViewById(R.id.image);
            GalleryItem item = (GalleryItem) requireArguments().getSerializable("item");
            Object data = item == null ? null : item.getData();
            if (data instanceof PhotoGalleryItem) {
                PhotoGalleryItem photo = (PhotoGalleryItem) data;
                String url = photo.getOriginalUrl() != null ? photo.getOriginalUrl()
                        : photo.getPhotoUri() != null ? photo.getPhotoUri() : photo.getThumbUrl();
                Glide.with(this).load(url).into(image);
            } else if (data instanceof GalleryPhoto) {
                GalleryPhoto photo = (GalleryPhoto) data;
                boolean local = adapter != null && adapter.localMode;
                Glide.with(this).load(local ? photo.getPath() : photo.getUrl()).into(image);
            }
            image.setOnClickListener(v -> {
                if (adapter != null && adapter.adapterListener != null) {
                    adapter.adapterListener.toggleDescription();
                }
                if (adapter != null && adapter.tapListener != null) {
                    adapter.tapListener.onPhotoTap();
                }
            });
            image.setOnLongClickListener(v -> {
                if (adapter != null && adapter.itemListener != null) {
                    adapter.itemListener.onImageLongClick();
                }
                return true;
            });
            return view;
        }
    }
}
