/*
 * Shows the talent leaderboard with two tabs, monthly (rankType 1) and overall (rankType 2). Each
 * tab's list is fetched with requestRank when first needed and then kept in its own
 * TalentRankAdapter, so going back to that tab reuses the cached list. Each successful response
 * also fills the user's own rank panel through updateMyRank. While a request runs, the list is
 * hidden behind WeloveLoadingView, which also shows failures and calls onRetry. Through the
 * TalentRankAdapter.Listener callbacks the list is made visible again and the top-100 note is
 * toggled. The window is drawn edge to edge behind transparent system bars.
 */
package com.talvotro.welove.life.v3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.life.v3.adapter.TalentRankAdapter;
import com.talvotro.welove.life.v3.api.model.LifeTalentRank;
import com.talvotro.welove.life.v3.api.model.receive.LifeTalentRankReceive;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.WeloveLoadingView;

import java.util.List;

public class LifeTalentRankActivity extends ScreenLockActivity implements
        RequestListener, TalentRankAdapter.Listener, WeloveLoadingView.LoadingListener {

    private ImageView backView;
    private Button applyButton;
    private ImageView whyView;
    private TextView monthRankTab;
    private TextView allRankTab;
    private LinearLayout myMsgLayout;
    private TextView myRankText;
    private TextView myScoreText;
    private TextView distanceTitleText;
    private TextView distanceInRankText;
    private ListView rankList;
    private WeloveLoadingView loadingView;
    private LinearLayout justShow100Layout;

    private List<LifeTalentRank> monthUsers;
    private List<LifeTalentRank> allUsers;
    private TalentRankAdapter monthAdapter;
    private TalentRankAdapter allAdapter;

    private int rankType = 1; // 1 表示月榜，2 表示总榜


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and above, content is laid out under the status and navigation bars, both made
        // transparent; this is done before setContentView inflates the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.ab_life_talent_layout);

        initViews();

        setNeedNightMode(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the loading view and drops this activity as its listener.
        if (loadingView != null) {
            loadingView.release();
            loadingView.setListener(null);
        }
    }

    private void initViews() {
        backView = (ImageView)findViewById(R.id.ab_life_talent_back);
        applyButton = (Button)findViewById(R.id.ab_life_talent_apply_talent);
        whyView = (ImageView)findViewById(R.id.ab_life_talent_why);
        monthRankTab = (TextView)findViewById(R.id.ab_life_talent_month_rank);
        allRankTab = (TextView)findViewById(R.id.ab_life_talent_all_rank);
        myMsgLayout = (LinearLayout)findViewById(R.id.ab_life_talent_my_msg);
        myRankText = (TextView)findViewById(R.id.ab_life_talent_my_rank);
        myScoreText = (TextView)findViewById(R.id.ab_life_talent_my_score);
        distanceTitleText = (TextView)findViewById(R.id.ab_life_talent_distance_title);
        distanceInRankText = (TextView)findViewById(R.id.ab_life_talent_distance_in_rank);
        rankList = (ListView)findViewById(R.id.ab_life_talent_rank_list);
        loadingView = (WeloveLoadingView)findViewById(R.id.welove_loading_view);
        // Registering the activity as the loading view's listener is how onRetry and onCancel
        // below get called.
        loadingView.setListener(this);
        justShow100Layout = (LinearLayout)findViewById(R.id.ab_life_talent_just_show_100);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        applyButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(R.drawable.ab_life_talent_head_btn));
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeTalentRankActivity.this, LifeTalentApplyActivity.class);
                startActivity(intent);
            }
        });

        whyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LifeTalentRankActivity.this, LifeTalentRuleActivity.class);
                startActivity(intent);
            }
        });

        // Colours the tabs for the initial rankType 1 before the first request goes out.
        updateTabColors();
        monthRankTab.setOnClickListener(tabClickListener);
        allRankTab.setOnClickListener(tabClickListener);

        // The top-100 note starts hidden; after this, only showJustShow100 and hideJustShow100
        // change it.
        justShow100Layout.setVisibility(View.GONE);

        showLoading();
        requestRank();
    }

    /**
     * The selected tab is red and the other uses the not-chosen colour; a rankType other than 1 or
     * 2 leaves both colours as they were.
     */
    private void updateTabColors() {
        if (rankType == 1) {
            monthRankTab.setTextColor(getResources().getColor(R.color.ab_common_red));
            allRankTab.setTextColor(getResources().getColor(R.color.ab_life_talent_rank_tab_not_choose));
        } else if (rankType == 2) {
            monthRankTab.setTextColor(getResources().getColor(R.color.ab_life_talent_rank_tab_not_choose));
            allRankTab.setTextColor(getResources().getColor(R.color.ab_common_red));
        }
    }

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Selecting a tab requests its list only if that tab's adapter has not been built yet;
            // otherwise the cached adapter is put back on the list at once. Example: on tab 1, tap
            // tab 2 before the monthly reply arrives. rankType becomes 2 and request 101 starts;
            // the monthly reply then only caches monthAdapter, and a later tap on tab 1 shows it
            // without a new request.
            switch (v.getId()) {
                case R.id.ab_life_talent_month_rank:
                    rankType = 1;
                    updateTabColors();
                    if (monthAdapter == null) {
                        showLoading();
                        requestRank();
                    } else {
                        rankList.setAdapter(monthAdapter);
                        monthAdapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.ab_life_talent_all_rank:
                    rankType = 2;
                    updateTabColors();
                    if (allAdapter == null) {
                        showLoading();
                        requestRank();
                    } else {
                        rankList.setAdapter(allAdapter);
                        allAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void showLoading() {
        // Hides the list while loading; showRankList is what makes it visible again.
        rankList.setVisibility(View.GONE);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    /**
     * isNetworkUnavailable is true from onNetworkUnavailable and false from onRequestFailed, and
     * it is passed to showError so the two failure paths can be told apart.
     */
    private void showLoadFailed(boolean isNetworkUnavailable) {
        rankList.setVisibility(View.GONE);

        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError(isNetworkUnavailable,R.string.common_loading_failed);
    }

    /**
     * Action 100 (monthly) or 101 (overall) tags this request so the callbacks can tell it apart
     * and know its tab; it asks for the current rankType from offset 0 with a count of 100.
     */
    private void requestRank() {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setAction(rankType == 1 ? 100 : 101);
        apiRequest.setListener(this);
        apiRequest.requestLifeTalentRank(this, rankType, 0, 100);
    }

    /**
     * Fills the own-rank area from any successful rank reply, so it reflects whichever of the two
     * replies arrived last. talent 1 hides the apply button and shows rank and score; scoreGap is
     * labelled with the score_after_last string when inRank is 1 (on the list) or with the
     * score_in_rank string when inRank is 0. talent 0 shows the apply button and hides the panel.
     * Any other value changes nothing.
     */
    private void updateMyRank(LifeTalentRankReceive receive) {
        if (receive.getTalent() == 1) {
            applyButton.setVisibility(View.GONE);
            whyView.setVisibility(View.VISIBLE);
            myMsgLayout.setVisibility(View.VISIBLE);
            myRankText.setText(String.valueOf(receive.getRank()));
            myScoreText.setText(String.valueOf(receive.getScore()));

            if (receive.getInRank() == 1) {
                // 上榜
                distanceTitleText.setText(R.string.ab_life_talent_score_after_last);
                distanceInRankText.setText(String.valueOf(receive.getScoreGap()));
            } else if (receive.getInRank() == 0) {
                // 未上榜
                distanceTitleText.setText(R.string.ab_life_talent_score_in_rank);
                distanceInRankText.setText(String.valueOf(receive.getScoreGap()));
            }
        } else if (receive.getTalent() == 0) {
            applyButton.setVisibility(View.VISIBLE);
            whyView.setVisibility(View.GONE);
            myMsgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int action, Object
            originData) {
        if (action == 100 || action == 101) {
            // Action 100 maps to rankType 1 and 101 to rankType 2, so a late reply is matched to
            // the tab it was requested for, not to the tab selected now.
            int type = action == 100 ? 1 : 2;
            LifeTalentRankReceive receive = (LifeTalentRankReceive)baseReceive;
            // A null receive is ignored, and the loading view keeps running.
            if (receive != null) {
                // 更新我的排名
                updateMyRank(receive);

                if (type == rankType) {
                    // Stops the spinner only when the reply is for the tab on screen; a reply for
                    // the other tab leaves the current load running.
                    loadingView.stopLoading();
                }

                // The response is stored under the rankType it was requested for; it is shown
                // only if that tab is still selected.
                if (type == 1) {
                    monthUsers = receive.getUsers();
                    monthAdapter = new TalentRankAdapter(this, type, monthUsers);
                    monthAdapter.setListener(this);
                    if (type == rankType) {
                        rankList.setAdapter(monthAdapter);
                    }
                } else if (type == 2) {
                    allUsers = receive.getUsers();
                    allAdapter = new TalentRankAdapter(this, type, allUsers);
                    allAdapter.setListener(this);
                    if (type == rankType) {
                        rankList.setAdapter(allAdapter);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int action, Object
            originData) {
        // Only rank requests are handled here; on failure the loading view replaces the list,
        // whichever tab was pending.
        if (action == 100 || action == 101) {
            showLoadFailed(false);
        }
    }

    @Override
    public void onNetworkUnavailable(int status, int action, Object
            originData) {
        if (action == 100 || action == 101) {
            showLoadFailed(true);
        }
    }

    @Override
    public void onUploading(int status, int action, int progress, Object
            originData, Object result) {

    }

    @Override
    public void showJustShow100() {
        justShow100Layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideJustShow100() {
        justShow100Layout.setVisibility(View.GONE);
    }

    @Override
    public void showRankList() {
        rankList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRetry() {
        showLoading();
        requestRank();
    }

    @Override
    public void onCancel() {

    }
}
