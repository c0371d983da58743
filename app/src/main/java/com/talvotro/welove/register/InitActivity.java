/*
 * Intro screen with register and login buttons over a four-page ViewPager whose pages are empty
 * views. The pager's SimpleViewPagerIndicator passes page changes to the slice image and text
 * views, which draw the real content. A Handler runnable moves forward one page every few seconds
 * by fake-dragging in small steps, and jumps back from the last page to the first. Any touch turns
 * auto-scroll off for the rest of the activity's life. On creation the screen also checks the
 * developer "always finish activities" setting and offers to open developer settings.
 */
package com.talvotro.welove.register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.viewpager.widget.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.home.view.ViewPagerCompat;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.SimpleViewPagerIndicator;

import java.util.ArrayList;

public class InitActivity extends BaseActivity implements ConfirmDialog.ConfirmListener {

    private ViewPagerCompat viewPager;
    private InitSliceImageView sliceImage;
    private InitSliceTextView sliceText;
    private Button registerButton;
    private Button loginButton;
    private ArrayList<View> pageViews;
    private SimpleViewPagerIndicator pageIndicator;
    private ArrayList<Bitmap> sliceBitmaps;
    private ArrayList<InitSliceTextView.SliceTip> sliceTips;

    private Handler handler;
    private Runnable autoScrollRunnable;
    private boolean autoScrollEnabled;// Disable auto scroll on user interaction(touch)
    private boolean atStart;// Default is `true`, indicating still at first page
    /**
     * Number of fakeDragBy steps done in the current page move. A value of 0 means the next tick
     * must begin a new fake drag.
     */
    private int dragSteps;
    private int idleTicks;
    /**
     * Pause between pages, in milliseconds.
     */
    private final int pageDelayMs = 3000;
    /**
     * Delay before auto-scroll restarts after onResume, in milliseconds.
     */
    private final int resumeDelayMs = 4000;
    /**
     * Number of drag steps that make up one page move.
     */
    private final int dragStepCount = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.init_fragment);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Together with the layout flags below, content is drawn behind the status bar.
            // onResume later gives the status bar a solid colour.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        initViews();
        initListeners();

        // Check always finish activities option and make a thin confirm to disable the option if needed.
        if (isAlwaysFinishEnabled()) {
            ConfirmDialog confirmDlg = new ConfirmDialog();
            confirmDlg.setTitle(getResources().getText(R.string.always_finish_activities_title));
            confirmDlg.setContent(getResources().getText(R.string.always_finish_activities_tip));
            confirmDlg.setConfirmListener(this);
            confirmDlg.setConfirmText(getResources().getText(R.string.do_it_now));
            confirmDlg.setCancelText(getResources().getText(R.string.do_it_later));
            confirmDlg.show(getSupportFragmentManager(), "DoNotKeepActivitiesEnableConfirm");
        }
    }

    @Override
    public void onPause() {
        // pageIndicator is assigned in initViews during onCreate, and handler in initListeners
        // right after, so this check also guards the handler call.
        if (pageIndicator != null) {
            pageIndicator.removePageListener(sliceImage);
            pageIndicator.removePageListener(sliceText);
            handler.removeCallbacks(autoScrollRunnable);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pageIndicator != null) {
            pageIndicator.addPageListener(sliceImage);
            pageIndicator.addPageListener(sliceText);
            // Enable auto scroll on resuming.
            handler.postDelayed(autoScrollRunnable, resumeDelayMs);
            // Resets the step count, so the next tick calls beginFakeDrag instead of carrying on a
            // count from before the pause.
            dragSteps = 0;
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.ab_common_button_normal));
        }
    }

    @Override
    public void onConfirm(Object forWhat, int requestCode) {
        openDeveloperSettings();
    }

    @Override
    public void onCancel(Object forWhat, int requestCode) {
        // Do nothing.
    }

    @Override
    public void onBackPressed(){
        // The result is set before super finishes the activity, so the caller receives code 2000.
        setResult(2000);
        super.onBackPressed();
    }
    
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private boolean isAlwaysFinishEnabled() {
        int value = 0;
        // Reads the flag with a default of 0 when it is missing. Only the value 1 counts as
        // enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            value = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0);

        } else {
            value = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
        }
        return value == 1;
    }

    private void openDeveloperSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    public void initViews() {

        // Init button.
        registerButton = (Button)findViewById(R.id.init_reg_btn);
        registerButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(registerButton.getBackground().getCurrent()));
        loginButton = (Button)findViewById(R.id.init_login_btn);
        loginButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(loginButton.getBackground().getCurrent()));

        // Init view pager.
        viewPager = (ViewPagerCompat) findViewById(R.id.init_scroll_view);
        // The four blank pages only give the pager something to swipe. Their count has to match
        // the four bitmaps and four tips loaded below.
        pageViews = new ArrayList<View>();
        pageViews.add(createPageView());
        pageViews.add(createPageView());
        pageViews.add(createPageView());
        pageViews.add(createPageView());

        PagerAdapter viewPageAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page view is returned from instantiateItem as its own key, so identity
                // comparison is enough.
                return view == object;
            }
            @Override
            public int getCount() {
                return pageViews.size();
            }
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        };
        viewPager.setAdapter(viewPageAdapter);
        pageIndicator = (SimpleViewPagerIndicator)this.findViewById(R.id.init_scroll_view_control);
        pageIndicator.setViewPager(viewPager);
        // The indicator receives the pager's page changes and forwards them to the slice views
        // registered with addPageListener.
        viewPager.setOnPageChangeListener(pageIndicator);

        // Init slice image.
        sliceImage = (InitSliceImageView)findViewById(R.id.init_slice_image);
        sliceBitmaps = new ArrayList<Bitmap>();
        sliceBitmaps.add(loadSliceBitmap(R.drawable.init_slice_content_1));
        sliceBitmaps.add(loadSliceBitmap(R.drawable.init_slice_content_2));
        sliceBitmaps.add(loadSliceBitmap(R.drawable.init_slice_content_3));
        sliceBitmaps.add(loadSliceBitmap(R.drawable.init_slice_content_4));
        sliceImage.setTipBmps(sliceBitmaps);
        pageIndicator.addPageListener(sliceImage);

        // Init slice text.
        sliceText = (InitSliceTextView)findViewById(R.id.init_slice_text);
        sliceTips = new ArrayList<InitSliceTextView.SliceTip>();
        sliceTips.add(new InitSliceTextView.SliceTip(ResourceUtil.getStr(R.string.init_slice_title_1), ResourceUtil.getStr(R.string.init_slice_desc_1)));
        sliceTips.add(new InitSliceTextView.SliceTip(ResourceUtil.getStr(R.string.init_slice_title_2), ResourceUtil.getStr(R.string.init_slice_desc_2)));
        sliceTips.add(new InitSliceTextView.SliceTip(ResourceUtil.getStr(R.string.init_slice_title_3), ResourceUtil.getStr(R.string.init_slice_desc_3)));
        sliceTips.add(new InitSliceTextView.SliceTip(ResourceUtil.getStr(R.string.init_slice_title_4), ResourceUtil.getStr(R.string.init_slice_desc_4)));
        sliceText.setTips(sliceTips);
        pageIndicator.addPageListener(sliceText);
    }

    public void initListeners() {

        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(InitActivity.this, ChooseRegisterActivity.class);
                startActivity(intent);
            }

        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(InitActivity.this, ChooseLoginActivity.class);
                startActivity(intent);
            }
        });

        // Used for auto scroll.
        handler = new Handler();
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Once a touch clears the flag, the runnable returns without reposting itself, so
                // the loop stops. A later onResume posts it once more, but it just returns again.
                if (autoScrollEnabled) {
                    idleTicks = 0;// Reset idle ticks counter.
                    // On the last page, jump back to the first page instead of dragging.
                    int currentItem = viewPager.getCurrentItem();
                    if (currentItem == 0) {
                        atStart = true;
                    } else if (currentItem == viewPager.getAdapter().getCount() - 1) {
                        viewPager.setCurrentItem(0, false);// Instant return to the first page.
                        handler.postDelayed(autoScrollRunnable, pageDelayMs);
                        return;
                    }

                    if (dragSteps == 0) {
                        viewPager.beginFakeDrag();
                    }

                    // Each step is width * 2 / 30, so ten steps move two thirds of a page, past
                    // the halfway point. For example, a 1080 px pager moves 72 px per step and 720
                    // px in total before endFakeDrag.
                    float deltaX = (float)(viewPager.getWidth() * 2) / 30;
                    viewPager.fakeDragBy(-deltaX);
                    ++dragSteps;

                    if (dragSteps == dragStepCount) {
                        viewPager.endFakeDrag();
                        dragSteps = 0;
                        handler.postDelayed(autoScrollRunnable, pageDelayMs);// Wait for next page to scroll in.
                    } else {// Animation of current page not finished, wait for one tick.
                        // Reposting after 1 ms runs one drag step per tick until the page move is
                        // done.
                        handler.postDelayed(autoScrollRunnable, 1);
                    }
                }
            }
        };
        autoScrollEnabled = true;
        atStart = true;
    }

    private View createPageView() {
        View view = new View(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        idleTicks = 0;// Reset idle ticks counter.
        if (autoScrollEnabled) {
            // The first touch turns auto-scroll off for good and ends any fake drag in progress,
            // so the drag doesn't fight the user's finger.
            autoScrollEnabled = false;
            if (viewPager.isFakeDragging()) {
                viewPager.endFakeDrag();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private Bitmap loadSliceBitmap(int resId) {
        Resources res = getResources();
        // Decodes the image downsampled to about the screen's size, using the display's width and
        // height in pixels.
        return BitmapUtil.decodeSampledBitmapFromResource(res, resId, res.getDisplayMetrics().widthPixels, res.getDisplayMetrics().heightPixels);
    }
}
