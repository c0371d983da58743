/*
 * Shows a two-page feed screen with a tab for the partner's posts (page 0) and one for the user's
 * own posts (page 1), both held in a ViewPager2 filled by DynamicPagerAdapter. onCreate binds the
 * views, then setupPager wires tab clicks to page changes and a page callback that moves the bold
 * text and underline to the selected tab. The partner tab's wording and colours come from the
 * lover's gender in LoverInfoManager. onResume and onPause bracket each visit to log its length in
 * seconds. The back icon and the system back key both close the screen with a slide-down
 * animation.
 */
package com.talvotro.welove.dynamic;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.analytics.Analytics;
import com.talvotro.welove.R;
import com.talvotro.welove.dynamic.adapter.DynamicPagerAdapter;
import com.talvotro.welove.account.LoverInfoManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;

public class LoverDynamicActivity extends ScreenLockBaseActivity {
    
    /**
     * Starts as an empty string rather than null, so getNickNmae returns "" until setNickNmae is
     * called.
     */
    private String nickName = "";
    public String getNickNmae(){
        return nickName;
    }
    public void setNickNmae(String nickName){
        this.nickName = nickName;
    }
    
    @BindView(R.id.tv_lover)
    TextView tvLover;
    @BindView(R.id.view_lover)
    View viewLover;
    @BindView(R.id.rl_lover)
    RelativeLayout rlLover;
    @BindView(R.id.tv_my)
    TextView tvMy;
    @BindView(R.id.view_my)
    View viewMy;
    @BindView(R.id.rl_my)
    RelativeLayout rlMy;
    @BindView(R.id.rl_main_title)
    RelativeLayout rlMainTitle;
    @BindView(R.id.vp_dynamic)
    ViewPager2 vpDynamic;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    public static final int UPDATE_NICKNAME = 100;

    /**
     * Written in onResume and read in onPause, so each pause reports only the time since the most
     * recent resume.
     */
    long pageStartTime;

    /**
     * 初始化方法
     *
     * @param savedInstanceState 保存的实例状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView and only changes window flags, so it does not depend on the
        // bound views.
        setStatusBarLightMode();
        setContentView(R.layout.lover_dynamic_layout);
        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // setupPager and the calls below would otherwise hit null fields.
        ButterKnife.bind(this);
        setupPager();
        // Page 0 starts selected, so the partner tab starts bold to match it.
        setTextBold(tvLover, true);
        vpDynamic.setCurrentItem(0);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same exit path as the system back key, so both close the screen with
                // the same animation.
                exitWithAnimation();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets on every resume, so time spent paused or in the background is left out of the
        // next duration.
        pageStartTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Milliseconds since the last resume; the integer division by 1000 below drops the
        // remainder, so a 5,999 ms visit is logged as "5" and anything under a second as "0".
        long duration = System.currentTimeMillis() - pageStartTime;
        Analytics.logEvent("app", "moments",
            "time_on_page", String.valueOf(duration / 1000), "");
    }

    DynamicPagerAdapter adapter;

    public void setStatusBarLightMode() {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23 (M), so older devices keep the
        // default status bar; LAYOUT_FULLSCREEN lets the layout draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
    // 适配不同情况下  设置TextView加粗、非加粗
    public static void setTextBold(TextView textView, boolean isBold) {
        // Uses fake bold on the view's Paint, so it works whatever typeface the view has; a null
        // view does nothing and any Throwable is swallowed, so styling can never crash the caller.
        // postInvalidate asks for a redraw so the change shows.
        try {
            if (textView != null) {
                Paint tp = textView.getPaint();
                if (tp != null) tp.setFakeBoldText(isBold);
                textView.postInvalidate();
            }
        } catch (Throwable ex) {
        }
    }

    //绑定数据
    private void setupPager() {
        // Sets the starting indicator state for page 0: the partner underline shows and the user's
        // underline is hidden.
        viewMy.setVisibility(View.GONE);
        viewLover.setVisibility(View.VISIBLE);
        // Tab clicks only change the page; the page-change callback below then updates the tab
        // styling, so swiping and clicking share one styling path.
        rlLover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpDynamic.setCurrentItem(0);
            }
        });

        rlMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vpDynamic.setCurrentItem(1);
            }
        });
        // 1 表示对方为男性
        if (1 == LoverInfoManager.getInstance().getLover().getGender()){
            tvLover.setText("他的动态");
            tvLover.setTextColor(ResourceUtil.getColor(R.color.color_577ff3));
            viewLover.setBackgroundResource(R.drawable.dynaimc_down_line_blue);
        }else {
            tvLover.setText("她的动态");
            tvLover.setTextColor(ResourceUtil.getColor(R.color.color_F74769));
            viewLover.setBackgroundResource(R.drawable.dynaimc_down_line_pink);
        }
        // The user's own tab underline always uses the grey drawable, whatever the partner's
        // gender.
        viewMy.setBackgroundResource(R.drawable.dynaimc_down_line_gary);
        adapter = new DynamicPagerAdapter(this);
        // 监听页面切换
        vpDynamic.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only positions 0 and 1 are handled; any other position leaves the tab styling as
                // it was.
                if (position == 0){
                    setTextBold(tvMy, false);
                    setTextBold(tvLover, true);
                    viewMy.setVisibility(View.GONE);
                    viewLover.setVisibility(View.VISIBLE);
                }else if (position == 1){
                    setTextBold(tvMy, true);
                    setTextBold(tvLover, false);
                    viewLover.setVisibility(View.GONE);
                    viewMy.setVisibility(View.VISIBLE);
                }

            }
        });
        // Attaches the adapter last, after the tab listeners and the page callback are set up.
        vpDynamic.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Does not call super.onBackPressed; exitWithAnimation finishes the screen itself so the
        // custom exit animation is used.
        exitWithAnimation();
    }

    private void exitWithAnimation() {
        finish();
        // Must come right after finish: 0 means no enter animation for the screen underneath, and
        // this screen slides out to the bottom.
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }
}
