/*
 * Shows one photo full screen, loaded from a URL passed as an intent extra, in a zoomable view
 * with back and save buttons and a download progress wheel. onCreate sets the fullscreen window
 * flag, builds the toolbar and click handlers, reads the extras, and only then starts the load.
 * The toolbar field stored by setupToolbar is later faded by the tap toggle, so setupToolbar has
 * to run before any tap arrives. Loading goes through the proxy URL list for the photo, while
 * saving passes the plain photo URL to the gallery helper.
 */
package com.talvotro.welove.pair;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.rxnetwork.base.callback.download.ProgressListener;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageDisplayOptions;
import com.talvotro.welove.tools.imageloaders.base.ImageLoader;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.views.TouchImageView;
import com.talvotro.welove.views.loading.ProgressWheel;

/**
 * Shows one photo full screen. A single tap toggles the toolbar and the system status bar.
 */
public class FullScreenImageActivity extends ScreenLockBaseActivity implements TouchImageView.OnSingleTapListener {
    /**
     * Extra names read in onCreate; callers must put the client id and photo URL under exactly
     * these keys.
     */
    public static final String KEY_CLIENT_ID = "clientId";
    public static final String KEY_PHOTO_URL = "photoUrl";
    public static final String NULL_CLIENT_ID = "";

    private TouchImageView imageView;

    private Toolbar toolbar;

    private RelativeLayout saveLayout;

    private String photoUrl;
    private String clientId;

    /**
     * Starts true to match the toolbar and status bar as shown at launch; only toggleSystemUi
     * changes it.
     */
    private boolean isUiVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //全屏模式
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.full_screen_image);

        // These run after setContentView because they find views by id; earlier, the lookups would
        // return null and setupClickListeners would throw on the back layout.
        setupToolbar();
        setupClickListeners();

        // getExtras() returns null when the intent has no extras, so this screen requires at least
        // the photo URL extra.
        Bundle bundle = getIntent().getExtras();
        photoUrl = bundle.getString(KEY_PHOTO_URL);
        clientId = bundle.getString(KEY_CLIENT_ID);

        // A missing or empty client id falls back to the photo URL.
        if(clientId==null||NULL_CLIENT_ID.equals(clientId)){
            clientId = photoUrl;
        }

        imageView = (TouchImageView) findViewById(R.id.full_screen_img);
        imageView.setOnSingleTapListener(this);

        // With no photo URL nothing is loaded and the image view stays empty.
        if (photoUrl != null) {
            loadFullScreenImage(imageView);
        }
    }

    /**
     * Overridden with an empty body, so the base class's own initTheme logic does not run for this
     * screen.
     */
    @Override
    protected void initTheme() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            ResourceUtil.setBackground(toolbar, ResourceUtil.getDrawable(R.drawable.gradient_fullscreen_top));
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            // Only the custom view is shown, so the layout set on the next line replaces the usual
            // title.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_pager_indicator);
        }
    }


    private void setupClickListeners() {
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.ab_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FullScreenImageActivity.this.finish();
                // This exit uses a zoom-out animation; the toolbar home button finishes without
                // one.
                FullScreenImageActivity.this.overridePendingTransition(0,R.anim.activity_transition_zoom_out);
            }
        });

        saveLayout = (RelativeLayout) findViewById(R.id.img_save);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageUtil.saveImage2Gallery(photoUrl, FullScreenImageActivity.this);
            }
        });
    }

    private void loadFullScreenImage(ImageView targetView) {
        if (targetView != null) {
            ImageUtil.ImageSize imageSize = ImageUtil.getScreenSize();
            // Multiplier on the screen size: a 1080 by 1920 screen gives 3240 by 5760.
            int maxSize = 3;
            int width = imageSize.getWidth() * maxSize;
            int height = imageSize.getHeight() * maxSize;

            // The options built here are not stored or passed to the loader, so the
            // three-times-screen size limit has no effect on loading.
            new ImageDisplayOptions.Builder()
                    .setImageWidth(width)
                    .setImageHeight(height)
                    .build();

            // When reached from onCreate, clientId is never null here, since it falls back to the
            // photo URL, which was already checked.
            if (clientId != null) {
                // The loader receives the proxy URL list built from the photo URL and shows the
                // failure drawable if loading fails.
                ImageLoader imageLoader = new ImageLoader.Builder(this.getApplicationContext(), ProxyServerUtils.getImageUrls(photoUrl))
                        .setErroHolderId(R.drawable.feed_photo_loading_failed)
                        .build();

                // The wheel is shown on start and hidden on completion or error; a cancel leaves
                // it as it was.
                ImageLoaderManager.get().displayImageWithProgress(imageLoader, targetView, new ProgressListener() {
                    @Override
                    public void onStart() {
                        // The wheel is looked up again in each callback rather than kept in a
                        // field.
                        ProgressWheel progressBar = (ProgressWheel) findViewById(R.id.full_screen_img_progressBar);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onComplete() {
                        ProgressWheel progressBar = (ProgressWheel) findViewById(R.id.full_screen_img_progressBar);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        ProgressWheel progressBar = (ProgressWheel) findViewById(R.id.full_screen_img_progressBar);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onProgress(long downloadSize, long totalSize) {
                        ProgressWheel progressBar = (ProgressWheel) findViewById(R.id.full_screen_img_progressBar);
                        progressBar.setTextColor(ResourceUtil.getColor(R.color.white));
                        // The progress is scaled to a 0 to 360 wheel: 512 of 1024 bytes gives 180,
                        // shown as 50%. A zero total size throws an ArithmeticException on
                        // division by zero.
                        int progress = (int) (360L * downloadSize / totalSize);
                        progressBar.setProgress(progress);
                        // Converts the wheel value back to a percentage: 270 of 360 gives 75%.
                        progressBar.setText(Math.round(progress / 360F * 100F) + "%");
                    }
                });
            }
        }
    }

    @Override
    public void onSingleTapUp() {
        toggleSystemUi();
    }

    private void toggleSystemUi() {
        View decorView = getWindow().getDecorView();

        // isUiVisible tracks the toggle state and must flip together with the flags, or the next
        // tap repeats the same animation.
        if(isUiVisible){
            // Hiding fades the toolbar and sets the fullscreen flag; the else branch reverses
            // both.
            ResourceUtil.startAnimation(toolbar, R.anim.fade_out_anim);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            isUiVisible = false;
        }else{
            ResourceUtil.startAnimation(toolbar, R.anim.fade_in_anim);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            isUiVisible = true;
        }
    }
}
