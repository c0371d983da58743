/*
 * Lays out a list of picture urls as square cells, three to a row, each loaded by Glide with
 * centre cropping. A tap on a cell reports its index to whatever listener is set at tap time.
 * setList rebuilds every row from scratch.
 */
package com.talvotro.welove.views.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Several pictures of a feed in a grid of three per row, square; a tap tells the listener which
 * picture (its index) was tapped.
 */
public class MultiImageView extends LinearLayout {

    private static final int PER_ROW = 3;

    /** Hears a tap on a picture. */
    public interface OnImageClickListener {
        void onImageClick(View view, int index);
    }

    private List<String> urls = new ArrayList<>();
    private OnImageClickListener onItemClickListener;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnImageClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setList(List<String> urls) {
        // A null list shows nothing; a given list is kept as is, not copied.
        this.urls = urls == null ? new ArrayList<>() : urls;
        removeAllViews();
        // Each side is a quarter of the screen width, so three cells and their margins fit in a
        // row: a 1080 px screen gives 270 px cells.
        int size = getResources().getDisplayMetrics().widthPixels / (PER_ROW + 1);
        LinearLayout row = null;
        for (int i = 0; i < this.urls.size(); i++) {
            // A new horizontal row starts at indexes 0, 3, 6 and so on; row is never null when
            // used, because index 0 always creates one.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row);
            }
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(2, 2, 2, 2);
            row.addView(image, params);
            Glide.with(image).load(this.urls.get(i)).centerCrop().into(image);
            final int index = i;
            image.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onImageClick(v, index);
                }
            });
        }
    }
}
