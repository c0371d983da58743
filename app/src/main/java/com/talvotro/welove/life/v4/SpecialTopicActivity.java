/*
 * Shows one subject's feed list under a cover image header. onCreate reads the subject id, puts
 * the header on top of the list, shows the loading view and sends the subject request. On success
 * the cover is loaded through the image loader, whose callbacks (this activity) set a placeholder
 * or resize the cover, and the feeds go into the shared list the adapter reads. An empty result or
 * a failed request switches the loading view to its empty or error state. The loading view's
 * listener callbacks showContent and retry reveal the list or restart the whole request.
 */
package com.talvotro.welove.life.v4;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.base.activity.BaseActivity;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.rxnetwork.base.error.handler.ActivityErrorHandler;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.life.v3.api.model.LifeFeedV3;
import com.talvotro.welove.life.v3.api.model.receive.SpecialTopicReceive;
import com.talvotro.welove.life.v3.api.model.send.SpecialTopicSend;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.views.loading.WeloveLoadingView;

import java.util.ArrayList;
import java.util.List;

public class SpecialTopicActivity extends BaseActivity implements ImageLoadingListener, WeloveLoadingView.LoadingListener {

    private View headerView;
    private ImageView coverView;
    private ImageView backButton;

    private ListView listView;
    private SpecialTopicAdapter adapter;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    private WeloveLoadingView loadingView;

    /**
     * The adapter gets this same list instance, so it must be changed in place (clear then
     * addAll), never reassigned, or the adapter would keep drawing the old list.
     */
    private List<LifeFeedV3> feeds = new ArrayList<LifeFeedV3>();

    private int subjectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ab_life_special_topic_layout);

        // Falls back to subject 1 when the intent carries no SUBJECT_ID extra.
        subjectId = getIntent().getIntExtra("SUBJECT_ID", 1);

        //Header view
        headerView = getLayoutInflater().inflate(R.layout.ab_life_special_topic_header_layout, null);
        coverView = (ImageView) headerView.findViewById(R.id.ab_life_special_topic_cover);
        backButton = (ImageView) headerView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //List
        listView = (ListView) findViewById(R.id.life_feed_home_list);
        //Add the header view to the list
        listView.addHeaderView(headerView);
        //Adapter
        adapter = new SpecialTopicAdapter(this, feeds);
        listView.setAdapter(adapter);


        //Loading view
        loadingView = (WeloveLoadingView) findViewById(R.id.welove_loading_view);
        loadingView.setListener(this);
        //Night mode
        loadingView.setNightMode(AppSettings.getInstance().isNightMode());

        //Show loading when activity is created
        showLoading();

        // Runs after showLoading so the list stays hidden while the request is outstanding.
        loadSubject();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Redraws the rows from the current feeds each time the screen comes back.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingView != null) {
            loadingView.release();
            // Releasing the view and clearing its listener stops the loading view from calling
            // back into a destroyed activity.
            loadingView.setListener(null);
        }
    }

    /**
     * Load the cover image
     */
    private void loadCoverImage(String coverImageUrl) {
        // Both the URL as passed through ProxyServerUtils and the raw URL go to the loader, and
        // this activity is the listener, so the callbacks below decide the placeholder and the
        // cover size.
        imageLoader.displayImage(ProxyServerUtils.getImageUrls(coverImageUrl), coverImageUrl, coverView, null, this, null);
    }


    /**
     * Request for Data
     */
    private void loadSubject() {
        SpecialTopicSend specialTopicSend = new SpecialTopicSend("/v4/life/subject/get");
        //Parameters
        specialTopicSend.setSubjectId(subjectId);
        ApiClient.getInstance(this).sendRequest(specialTopicSend, SpecialTopicReceive.class, new ApiClient.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                // The cast matches the SpecialTopicReceive class passed to sendRequest.
                SpecialTopicReceive receive = (SpecialTopicReceive) baseReceive;

                // The cover is requested before the feeds are checked, so it loads even when the
                // result is empty.
                loadCoverImage(receive.getSubjectImageUrl());

                //Got feeds lists
                List<LifeFeedV3> responseFeeds = receive.getFeeds();
                // A null or empty feed list shows the empty state and leaves any earlier feeds
                // untouched. A non-empty list replaces the old contents entirely, so a retry never
                // duplicates rows.
                if (responseFeeds != null && responseFeeds.size() > 0) {
                    loadingView.finishLoading();
                    //Fill the original feeds lists
                    feeds.clear();
                    feeds.addAll(responseFeeds);
                    adapter.notifyDataSetChanged();
                } else {
                    showEmpty();
                }
            }

            @Override
            public void onHttpRequestFailed(HttpError httpError) {
                int errorCode = httpError.getErrorCode();
                ActivityErrorHandler activityErrorHandler = new ActivityErrorHandler(SpecialTopicActivity.this);
                activityErrorHandler.handleError(httpError);
                // Error code -10 only goes to showError(true). Every other code also shows the
                // request_error message before showError(false). Both paths first go through
                // ActivityErrorHandler.
                if (errorCode != -10) {
                    ErrorMessage msg = new ErrorMessage(ResourceUtil.getStr(R.string.request_error));
                    msg.handleError(httpError);
                    showError(false);
                } else {
                    showError(true);
                }
            }
        });
    }

    /**
     * Start to load picture, set picture to default picture
     */
    @Override
    public void onLoadingWillStart(List<String> imageUri, String flag, View view, Object loadingOption) {
        ImageView iconView = (ImageView) view;
        // Shows the default icon while the cover downloads.
        iconView.setImageResource(R.drawable.ab_life_category_default_icon);
    }

    /**
     * Load picture fail, set picture to default picture
     */
    @Override
    public void onLoadingFailed(List<String> imageUri, String flag, View view, Object loadingOption) {
        ImageView iconView = (ImageView) view;
        iconView.setImageResource(R.drawable.ab_life_category_default_icon);
    }

    /**
     * Load picture successfully, resize the cover and set the picture
     */
    @Override
    public void onLoadingComplete(List<String> imageUri, String flag, View view, Bitmap loadedImage, Object loadingOption) {
        ImageView iconView = (ImageView) view;
        // Sizes the view from the bitmap's own dimensions before setting it, so the image appears
        // at its final height.
        adjustCoverSize(loadedImage.getWidth(), loadedImage.getHeight());
        iconView.setImageBitmap(loadedImage);
    }

    /**
     * Picture loading cancelled, not used in this activity
     */
    @Override
    public void onLoadingCancelled(List<String> imageUri, String flag, View view, Object loadingOption) {

    }

    /**
     *  Publish progress, not use in this activity
     */
    @Override
    public void onLoadingPublishing(List<String> imageUri, String flag, View view, long current, long total, Object loadingOption) {

    }

    /**
     *  Resize the cover to the screen width, keeping the image's aspect ratio
     */
    private void adjustCoverSize(int coverWidth, int coverHeight) {
        RelativeLayout.LayoutParams coverLayoutParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        coverLayoutParams.width = DensityUtil.getScreenWidth();
        // Multiplies before dividing so the integer math keeps precision. Example: a screen width
        // of 1080 and an image of 750×500 give 1080 * 500 / 750 = 720.
        coverLayoutParams.height = DensityUtil.getScreenWidth() * coverHeight / coverWidth;
        coverView.setLayoutParams(coverLayoutParams);
    }

    /**
     * Show the loading view
     */
    private void showLoading() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.startLoading();
    }

    /**
     * Show the Error view
     */
    private void showError(boolean isFailure) {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // The isFailure flag from the request callback is passed straight through to the loading
        // view.
        loadingView.showFailed(isFailure, R.string.common_loading_failed);
    }

    /**
     * Show Empty
     */
    private void showEmpty() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showEmpty(false, 8, null);
    }


    /**
     * WeloveLoading View Listener Start
     */
    @Override
    public void showContent() {
        // Only the list is made visible here; what the loading view does with itself is left to
        // that view.
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void retry() {
        // Returns to the loading state and resends the request for the same subjectId.
        showLoading();
        loadSubject();
    }

    @Override
    public void onLoadingDismissed() {

    }

    /**
     * WeloveLoading View Listener End
     */
}
