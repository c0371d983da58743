/*
 * Base preview screen that shows a list of image paths in a full-screen ViewPager, with empty
 * hooks that subclasses override for layout, data, toolbar, views, page changes and content taps.
 * onCreate runs in a fixed order: initLayout sets the content view, the paths are copied from
 * PickedImageHolder's preview images, the start position is read from the intent, and then
 * initData runs. initPager then calls initToolbar and initViews before it builds the adapter.
 * Subclasses can therefore use imagePaths and currentPosition in all three hooks, but viewPager is
 * assigned only after initViews returns.
 */
package com.talvotro.welove.views.imagePreview;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.WindowManager;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.views.imagePicker.PickedImageHolder;

import java.util.ArrayList;

/**
 * a基本的图片预览(多图和单图预览都从此类派生)
 */
public class ImagePreviewBaseActivity extends ScreenLockBaseActivity {
    protected ImagePreviewPagerAdapter adapter;
    protected ViewPager viewPager;

    /**
     * Start page from the intent, default 0; this class doesn't change it when the page changes.
     */
    protected int currentPosition;
    // should show gif anim
    protected boolean needGif;

    /**
     * A copy of the holder's preview list, empty when the holder returns null.
     */
    protected ArrayList<String> imagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initLayout();

        // Defaults to true, so GIFs animate unless the caller passes false.
        needGif = getIntent().getBooleanExtra("intent_param_need_gif", true);
        imagePaths = new ArrayList<>();
        if (PickedImageHolder.getInstance().getPreviewImages() != null) {
            imagePaths.addAll(PickedImageHolder.getInstance().getPreviewImages());
        }
        currentPosition = getIntent().getIntExtra("intent_param_position", 0);

        initData();
        initPager();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in initPager; viewPager is set during onCreate, so it is
        // available here.
        viewPager.removeOnPageChangeListener(pageChangeListener);
        super.onDestroy();
    }

    @Override
    protected void initTheme() {
    }

    private void initPager() {
        initToolbar();
        initViews();

        adapter = new ImagePreviewPagerAdapter(getApplicationContext(), imagePaths, contentClickListener, contentLongClickListener, needGif);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        // Set after setAdapter so the pager has pages to jump to.
        viewPager.setCurrentItem(currentPosition);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * 整体的页面布局初始化
     */
    protected void initLayout() {
    }

    /**
     * 一些数据的初始化
     */
    protected void initData() {
    }

    /**
     * toolbar初始化
     */
    protected void initToolbar() {
    }

    /**
     * Views初始化
     */
    protected void initViews() {
    }

    /**
     * 页面切换时被调用
     * @param position
     */
    protected void onPageChanged(int position) {
    }

    /**
     * 内容点击事件
     */
    protected void onContentClick() {
    }

    /**
     * 内容长按事件
     */
    protected void onContentLongClick() {
    }

    View.OnClickListener contentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onContentClick();
        }
    };

    View.OnLongClickListener contentLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            onContentLongClick();

            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only page selection reaches subclasses; scroll callbacks are ignored.
            onPageChanged(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
