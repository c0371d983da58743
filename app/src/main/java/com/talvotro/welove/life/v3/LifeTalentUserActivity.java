/*
 * Shows one talent user's profile header above a paged list of that user's feeds. On create it
 * reads the user and love-space ids from the intent, shows the loading view and asks for the first
 * page with request code 410. That reply builds the header, fills the shared feeds list and
 * creates the adapter once. Scrolling to the end asks for more with code 411, starting at the
 * current list size, and appends to the same list. Failures and network loss are routed by request
 * code either to the full-screen failed state or to ending the load-more spinner.
 */
package com.talvotro.welove.life.v3;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.life.v3.adapter.LifeFeedAdapter;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.life.v3.api.model.LifeTalentUser;
import com.talvotro.welove.life.v3.api.model.receive.LifeTalentUserReceive;
import com.talvotro.welove.life.v3.manager.TalentIconManager;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.image.CircleImageView;
import com.talvotro.welove.views.loading.WeloveLoadingView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own network listener, image-loading listener and loading-view listener, so every
 * callback below is told apart by request code or by the view it carries.
 */
public class LifeTalentUserActivity extends ScreenLockActivity implements RequestListener, ImageLoadingListener, WeloveLoadingView.LoadingListener{

    private XRecyclerView recyclerView;
    private WeloveLoadingView loadingView;

    private LifeFeedAdapter adapter;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Read from the intent extras in onCreate, 0 when the extra is absent, and sent unchanged with
     * every page request.
     */
    private long userId;
    private long loveSpaceId;

    /**
     * The one list the adapter is built on; it is only cleared and appended to, never replaced, so
     * the adapter always sees it, and its size is the offset for the next page.
     */
    private List<LifeFeedV3> feeds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor only exists from Lollipop on, so older devices keep their default
        // status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }

        setContentView(R.layout.ab_life_talent_user_layout);

        userId = this.getIntent().getLongExtra("USER_ID", 0L);
        loveSpaceId = this.getIntent().getLongExtra("LOVE_SPACE_ID", 0L);

        initViews();

        setNeedNightMode(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the loading view and detaches this activity as its listener, so the view holds
        // no reference to the destroyed activity.
        if(loadingView != null) {
            loadingView.release();
            loadingView.setListener(null);
        }
    }

    private void initViews(){
        recyclerView = (XRecyclerView)findViewById(R.id.ab_life_talent_user_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        // Pull-to-refresh is off, which is why onRefresh below stays empty; only load-more reaches
        // this listener.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(7);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadMoreFeeds();
            }
        });

        loadingView = (WeloveLoadingView)findViewById(R.id.welove_loading_view);
        loadingView.setListener(this);
        // The list stays hidden behind the loading view until the first reply arrives.
        showLoading();

        loadTalentUser();
    }

    private void showLoading(){
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    private void showLoadFailed(boolean networkException){
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showFailed(networkException, R.string.common_loading_failed);
    }

    // request code 410: first page together with the talent user header
    private void loadTalentUser(){
        ApiRequest request = new ApiRequest();
        request.setRequestCode(410);
        request.setRequestListener((RequestListener)LifeTalentUserActivity.this);
        // First page: offset 0, ten items.
        request.requestTalentUser(this, userId, loveSpaceId, 0, 10);
    }

    // request code 411: further pages of feeds
    private void loadMoreFeeds(){
        // Offset equals the items already held; after the first page of 10 and one more page of
        // 10, the next request starts at 20.
        int start = feeds == null ? 0 : feeds.size();

        ApiRequest request = new ApiRequest();
        request.setRequestCode(411);
        request.setRequestListener((RequestListener)LifeTalentUserActivity.this);
        request.requestTalentUser(this, userId, loveSpaceId, start, 10);

        WeloveLog.e("montes", "start is " + start);
    }

    /**
     * The feeds parameter is the server's total feed count, not the list. Each call adds two new
     * header views, the inflated profile and a 10dp spacer, so it is meant to run once per
     * successful first-page reply.
     */
    private void bindHeader(int feeds, LifeTalentUser talentUser){
        View headView = LayoutInflater.from(this).inflate(R.layout.ab_life_talent_user_head, null);
        recyclerView.addHeaderView(headView);

        LinearLayout emptyLayout = new LinearLayout(this);
        // The spacer height is 10dp converted to pixels for the current screen density.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(10.0F));
        emptyLayout.setLayoutParams(lp);
        recyclerView.addHeaderView(emptyLayout);

        ImageView backImage = (ImageView)headView.findViewById(R.id.ab_life_talent_back_icon);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout msgLayout = (LinearLayout)headView.findViewById(R.id.ab_life_talent_user_msg);
        CircleImageView headImageMale = (CircleImageView)headView.findViewById(R.id.ab_life_talent_user_head_male);
        CircleImageView headImageFemale = (CircleImageView)headView.findViewById(R.id.ab_life_talent_user_head_female);
        ImageView genderIcon = (ImageView)headView.findViewById(R.id.ab_life_talent_user_icon);
        TextView nickname = (TextView)headView.findViewById(R.id.ab_life_talent_user_name);
        ImageView talentLevel = (ImageView)headView.findViewById(R.id.ab_life_talent_user_level);
        TextView title = (TextView)headView.findViewById(R.id.ab_life_talent_user_title);
        TextView score = (TextView)headView.findViewById(R.id.ab_life_talent_rank_score);
        TextView keeps = (TextView)headView.findViewById(R.id.ab_life_feed_essay_be_kept);
        TextView publishCount = (TextView)headView.findViewById(R.id.ab_life_talent_user_article_count);

        // Both avatars load through the image loader with this activity as listener;
        // onLoadingComplete then puts the bitmap on the view.
        imageLoader.displayImage(ProxyServerUtils.getImageUrls(talentUser.getHeadurl()), talentUser.getHeadurl(), headImageMale, null, this, null);
        imageLoader.displayImage(ProxyServerUtils.getImageUrls(talentUser.getLoverHeadurl()), talentUser.getLoverHeadurl(), headImageFemale, null, this, null);
        // Gender 1 gets the male icon; any other value gets the female one.
        if(talentUser.getGender() == 1){
            genderIcon.setImageResource(R.drawable.ab_life_talent_item_male_white);
        }else{
           genderIcon.setImageResource(R.drawable.ab_life_talent_item_female_white);
        }
        nickname.setText(talentUser.getUserName());
        talentLevel.setImageDrawable(TalentIconManager.getInstance().getLevelIcon(talentUser.getLevel()));
        title.setText(talentUser.getTitle());
        score.setText(String.valueOf(talentUser.getScore()));
        keeps.setText(String.valueOf(talentUser.getTotalLikeCount()));

        msgLayout.setVisibility(View.VISIBLE);

        String msg;
        // The logged-in user sees the first-person string; for anyone else the string is chosen by
        // gender. A total of 25 is formatted as "25" into whichever string is chosen.
        if(talentUser.getUserId() == UserSession.getInstance().getCurrentUser().getUserId()) {
            msg = String.format(getString(R.string.ab_life_talent_my_publish_count), String.valueOf(feeds));
        }else{
            if(talentUser.getGender() == 1){
                msg = String.format(getString(R.string.ab_life_talent_he_publish_count), String.valueOf(feeds));
            }else{
                msg = String.format(getString(R.string.ab_life_talent_she_publish_count), String.valueOf(feeds));
            }
        }
        publishCount.setText(msg);
        publishCount.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only once; later pages reach the view through notifyDataSetChanged on the same adapter
     * and list.
     */
    private void initAdapter(){
        if(adapter == null){
            adapter = new LifeFeedAdapter(this, feeds, 0, System.currentTimeMillis(), 999);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onLoadingWillStart(List<String> imageUrls, String currentUrl, View container, Object extra) {

    }

    @Override
    public void onLoadingFailed(List<String> imageUrls, String currentUrl, View container, Object extra) {

    }

    /**
     * The only containers passed to the loader are the two avatar views from bindHeader, so the
     * cast holds.
     */
    @Override
    public void onLoadingComplete(List<String> imageUrls, String currentUrl, View container, Bitmap loadedImage, Object extra) {
        ImageView imageView = (ImageView)container;
        imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(List<String> imageUrls, String currentUrl, View container, Object extra) {

    }

    @Override
    public void onLoadingPublishing(List<String> imageUrls, String currentUrl, View container, long current, long total, Object extra) {

    }

    @Override
    public void onRequestSucceed(BaseReceive result, int requestId, Object requestParams) {
        if(requestId == 410){
            LifeTalentUserReceive receive = (LifeTalentUserReceive)result;
            // The header and feeds are shown only when the user's talent value is above 0;
            // otherwise the screen closes with a message.
            if(receive.getTalentUser().getTalent() > 0){
                List<LifeFeedV3> feeds = receive.getFeeds();
                bindHeader(receive.getFeedTotal(), receive.getTalentUser());

                // The loading view is stopped, with or without feeds; the list itself becomes
                // visible in onShowContent, the loading view's callback.
                loadingView.stopLoading();
                if(feeds != null) {
                    // Clear and addAll instead of assigning a new list, because the adapter keeps
                    // a reference to this instance.
                    this.feeds.clear();
                    this.feeds.addAll(feeds);
                }
                initAdapter();
            }else{
                this.finish();
                ResourceUtil.showMsg(R.string.ab_life_talent_error_str);
            }
        }else if(requestId == 411){
            List<LifeFeedV3> feeds = ((LifeTalentUserReceive)result).getFeeds();
            // New items are appended after the existing ones, matching the offset sent by
            // loadMoreFeeds.
            if(feeds != null && feeds.size() > 0) {
                this.feeds.addAll(feeds);
                adapter.notifyDataSetChanged();
            }
            // Always ends the load-more spinner, even when nothing came back.
            recyclerView.loadMoreComplete();
            // A page shorter than the page size ends paging: 7 items sets no-more, while exactly
            // 10 allows one more request, and an empty page then ends it.
            if(feeds == null || feeds.size() < 10){
                recyclerView.setNoMore(true);
            }
        }
    }

    @Override
    public void onRequestFailed(BaseReceive result, int requestId, Object requestParams) {
        // The toast is shown for both request codes.
        ResourceUtil.showMsg(R.string.get_data_failed);

        if(requestId == 410){
            // A failed first page shows the full-screen failed state, with false because this is a
            // server failure, not lost network.
            showLoadFailed(false);
        }else if(requestId == 411){
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onNetworkUnavailable(int exception, int requestId, Object requestParams) {
        if(requestId == 410){
            showLoadFailed(true);
        }else if(requestId == 411){
            ResourceUtil.showMsg(R.string.network_disconnect_exception);
            // For a later page only the spinner is ended; the items already shown stay.
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void onUploading(int requestId, int progress, int total, Object requestParams, Object returnObject) {

    }

    @Override
    public void onShowContent() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Retry starts over: the loading view comes back and page 0 is requested again.
     */
    @Override
    public void onRetry() {
        showLoading();
        loadTalentUser();
    }

    @Override
    public void onCancel() {

    }
}
