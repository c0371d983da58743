/*
 * Shows at most the first three urls of a list side by side, each loaded at its large size through
 * the app's image loader with a placeholder colour. onMeasure fixes the row's height to the width
 * of one of three cells with gaps, so the cells are square when three are shown. With fewer, the
 * weights widen them to fill the row.
 */
package com.talvotro.welove.views.image;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.tools.WeloveImgUrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of up to three square pictures of a life feed; a tap on one tells the item click
 * listener which picture (its index) was tapped.
 */
public class MultiImageViewForLife extends LinearLayout {

    /** Told which picture of the row was tapped (the lists implement one of the two names). */
    public interface ImageItemClickListener {
        /**
         * Either method can be implemented: the row calls onItemClick, which by default forwards
         * to onImageClick, which by default does nothing.
         */
        default void onItemClick(View view, int index) {
            onImageClick(view, index);
        }

        default void onImageClick(View view, int index) {
        }
    }

    private static final int MAX = 3;
    private static final int GAP_DP = 4;

    private final List<String> list = new ArrayList<>();
    private ImageItemClickListener listener;

    public MultiImageViewForLife(Context context) {
        this(context, null);
    }

    public MultiImageViewForLife(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemClickListener(ImageItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the first three pictures of the list. */
    public void setList(List<String> urls) {
        list.clear();
        if (urls != null) {
            // Copies at most MAX items, so later changes to the caller's list do not reach the
            // row.
            list.addAll(urls.subList(0, Math.min(MAX, urls.size())));
        }
        removeAllViews();
        int gap = (int) (GAP_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < list.size(); i++) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Zero width with weight 1 shares the row width equally among the cells.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            if (i > 0) {
                params.leftMargin = gap;
            }
            addView(image, params);
            final int index = i;
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, index);
                }
            });
            ImageLoader.getInstance().load(WeloveImgUrlUtil.subImgLargeUrl(list.get(i)))
                    .placeholder(R.color.imageloader_thumbnail_placeholder).into(image);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int gap = (int) (GAP_DP * getResources().getDisplayMetrics().density);
        // Example: a width of 1080 px at density 3 gives a 12 px gap and a side of (1080 - 24) / 3
        // = 352 px; max with 0 keeps a very narrow width from giving a negative height.
        int side = (width - gap * (MAX - 1)) / MAX;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(side, 0), MeasureSpec.EXACTLY));
    }
}
