/*
 * Draws a row of page dots in which the dot for the selected page is darker, rebuilt on each
 * updateIndicator call from the page scroll listener. ImageViews are pooled: six are made up
 * front, more are added when pageCount exceeds the pool, and the pool never shrinks.
 */
package com.talvotro.welove.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.List;

public class PageControlView extends LinearLayout implements PageScrollView.PageScrollListener {

    /**
     * Kept to create extra ImageViews when the pool grows.
     */
    private Context context;

    public PageControlView(Context context) {
        super(context);
        this.context = context;
        initData();
    }
    
    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initData();
    }

    private List<ImageView> imageViews = new ArrayList<ImageView>();
    
    private void  initData(){
        for (int i = 0; i < 6; i++) {
            ImageView imageView = new ImageView(context);
            imageViews.add(imageView);
        }
    }

    @Override
    public void updateIndicator(int selectedPosition, int pageCount) {
        // Clearing first is needed because pooled views are added again below, and adding a view
        // that still has a parent throws.
        removeAllViews();
        int listSize = imageViews.size();
        // For example, pageCount 8 with a pool of 6 adds 2 views. With selectedPosition 2, the
        // third dot gets the dark drawable.
        if (pageCount > listSize) {
            int extendSize = pageCount - listSize;
            for (int i = 0; i < extendSize; i++) {
                ImageView imageView = new ImageView(context);
                imageViews.add(imageView);
            }
        }
        int index = 0;
        // A pageCount of zero shows no dots. A selectedPosition outside 0..pageCount-1 leaves
        // every dot light.
        for (ImageView imageView : imageViews.subList(0, pageCount)) {
            if (index == selectedPosition) {
                imageView.setImageResource(R.drawable.page_controll_nod_deep_gray);
            } else {
                imageView.setImageResource(R.drawable.page_controll_nod_gray);
            }
            // A weight of 1 gives each dot an equal share of the row's width. The margins are in
            // pixels.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);

            params.setMargins(5, 10, 10, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(params);
            addView(imageView);
            index++;
        }
    }

}
