package com.talvotro.welove.life.newlife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.life.newlife.model.PhotoItem;
import com.talvotro.welove.views.TouchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the photos picked for a life post, one zoomable image each (the local file). A single
 * tap on a page is passed to the context when it is a TouchImageView.OnSingleTapListener.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<PhotoItem> items = new ArrayList<>();

    public ImagePagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<PhotoItem> photos) {
        items.clear();
        if (photos != null) {
            items.addAll(photos);
        }
        notifyDataSetChanged();
    }

    public List<PhotoItem> getItems() {
        return items;
    }

    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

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
        TouchImageView imageView = new TouchImageView(context, null);
        if (context instanceof TouchImageView.OnSingleTapListener) {
            imageView.setOnSingleTapListener((TouchImageView.OnSingleTapListener) context);
        }
        ImageLoader.getInstance().load(items.get(position).getPath()).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt after a removal so the pager shows the remaining photos. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
