/*
 * Shows a picked photo full screen so the user can accept or discard it before it is used.
 * onCreate sets up the transparent toolbar, copies the caller's extras into fields, then wires the
 * buttons and starts loading the image, with this activity receiving the loader's progress
 * callbacks. Confirming returns every extra unchanged with RESULT_OK. Back, or the back area,
 * deletes the file at imageUri and returns RESULT_CANCELED. A single tap on the image toggles the
 * toolbar and status bar.
 */
package com.talvotro.welove.views.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageDisplayOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.views.loading.ProgressWheel;
import com.talvotro.welove.views.TouchImageView;

import java.io.File;
import java.util.List;

/**
 * 照片确认页面
 *
 */

public class ConfirmPhotoActivity extends ScreenLockActivity implements ImageLoadingListener, TouchImageView.OnSingleTapListener {
	private Toolbar toolbar;
	/**
	 * Starts true because the toolbar is shown when the screen opens; toggleFullScreen flips it on
	 * every tap, so the next tap takes the opposite branch.
	 */
	private boolean toolbarVisible = true;
	private TouchImageView fullScreenImage;
	private String imageUri;
	private int width;
	private int height;
	private String clientId;
	private int align;
	private int sendState;
	private long lastTime;
	private long userId;
	private String displayTime;
	private int feedType;

	/**
	 * Shared loader instance; showImage passes it this activity as the ImageLoadingListener.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_photo);

		initToolbar();
		// Must run before initViews, which reads imageUri and clientId to decide whether to load
		// the image.
		readIntentExtras();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initTheme() {

	}

	private void initToolbar() {
		toolbar = (Toolbar)findViewById(R.id.toolbar);
		if(toolbar != null){
            			ResourceUtil.setBackground(toolbar, ResourceUtil.getDrawable(R.drawable.transparent_actionbar_bg));
			setSupportActionBar(toolbar);
		}

		ActionBar ab = getSupportActionBar();
		if(ab != null){
			// DISPLAY_SHOW_CUSTOM alone hides the title and home items, so only the custom layout
			// set next is shown.
			ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			ab.setCustomView(R.layout.common_transparent_nav_layout);
		}
	}

	/**
	 * Missing keys come back as Bundle defaults: null for strings and 0 for ints and longs. Each
	 * key read here is written back under the same name by the OK handler.
	 */
	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();

		imageUri = extras.getString("imageUri");

		width = extras.getInt("width");
		height = extras.getInt("height");
		clientId = extras.getString("clientId");

		align = extras.getInt("align");
		sendState = extras.getInt("sendState");

		lastTime = extras.getLong("LTime");
		userId = extras.getLong("userId");
		displayTime = extras.getString("displayTime");

		feedType = extras.getInt("feedType");
	}

	private void initViews() {
		((Button)findViewById(R.id.ab_nav_ok_btn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				bundle.putString("imageUri", imageUri);
				bundle.putInt("width", width);
				bundle.putInt("height", height);
				bundle.putString("clientId", clientId);

				bundle.putInt("align", align);
				bundle.putInt("sendState", sendState);
				bundle.putLong("LTime", lastTime);
				bundle.putLong("userId", userId);
				bundle.putString("displayTime", displayTime);

				bundle.putInt("feedType", feedType);

				intent.putExtras(bundle);
				// The caller receives the same values it passed in, since confirming changes none
				// of them.
				ConfirmPhotoActivity.this.setResult(RESULT_OK, intent);
				ConfirmPhotoActivity.this.finish();
			}
		});

		((RelativeLayout)findViewById(R.id.ab_back_layout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discarding removes the photo file before reporting cancellation; the OK path
				// keeps the file.
				deleteImageFile(imageUri);
				ConfirmPhotoActivity.this.setResult(Activity.RESULT_CANCELED);
				ConfirmPhotoActivity.this.finish();
			}
		});

		fullScreenImage = (TouchImageView)findViewById(R.id.full_screen_img);
		fullScreenImage.setOnSingleTapListener(this);

        // With no imageUri nothing is loaded and the image view stays empty.
        if (imageUri != null) {
		showImage(fullScreenImage);
        }
	}

	/**
	 * Same effect as the back area in the action bar: delete the file, then finish as cancelled.
	 */
	@Override
	public void onBackPressed() {
		deleteImageFile(imageUri);
		this.setResult(Activity.RESULT_CANCELED);
		this.finish();
	}

	private void showImage(ImageView imageView) {
        // These locals shadow the photo's width and height fields, so the decode target is the
        // screen size, not the size passed in the extras.
        ImageUtil.ImageSize imageSize = ImageUtil.getScreenSize();

        int width = imageSize.getWidth();
        int height = imageSize.getHeight();

		ImageDisplayOptions options = new ImageDisplayOptions.Builder()
				.setImageWidth(width)
				.setImageHeight(height)
				.build();

        // clientId is passed to the loader along with the uri; without it the load is skipped.
        if (clientId != null) {
		imageLoader.displayLocalImage(imageUri, clientId, imageView, options, ConfirmPhotoActivity.this, null);
        }
    }


	/**
	 * The uri is used directly as a file path; nothing happens when it is null or no file exists
	 * there.
	 */
	public void deleteImageFile(String uri) {
		if (uri != null) {
		File file = new File(uri);
		if (file.exists()) {
			file.delete();
			}
		}
	}

	@Override
	public void onLoadingWillStart(List<String> pendingUris, String imageUri, View view, Object extraInfo) {
		ProgressWheel progressWheel = (ProgressWheel)findViewById(R.id.full_screen_img_progressBar);

		progressWheel.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(List<String> failedUris, String imageUri, View view, Object extraInfo) {
		ProgressWheel progressWheel = (ProgressWheel)findViewById(R.id.full_screen_img_progressBar);

		progressWheel.setVisibility(View.GONE);
		((ImageView)view).setImageResource(R.drawable.feed_photo_loading_failed);
	}

	@Override
	public void onLoadingComplete(List<String> successUris, String imageUri, View view, Bitmap loadedImage, Object extraInfo) {
		ProgressWheel progressWheel = (ProgressWheel)findViewById(R.id.full_screen_img_progressBar);

		progressWheel.setVisibility(View.GONE);
		((ImageView)view).setImageBitmap(loadedImage);
	}

	@Override
	public void onLoadingCancelled(List<String> cancelledUris, String imageUri, View view, Object extraInfo) {
	}

	@Override
	public void onLoadingPublishing(List<String> waitingUris, String uri, View view, long current, long total, Object extraInfo) {
		ProgressWheel progressWheel = (ProgressWheel)findViewById(R.id.full_screen_img_progressBar);
		progressWheel.setTextColor(ResourceUtil.getColor(R.color.white));

		// The wheel takes progress in degrees, computed in long arithmetic before the cast: 50 of
		// 200 gives 360*50/200 = 90, and the label then shows round(90/360*100) = 25%.
		int progress = (int)(360*current/total);
		progressWheel.setProgress(progress);
		progressWheel.setText(Math.round(progress/360.0f*100)+"%");
	}

	@Override
	public void onSingleTapUp() {
		toggleFullScreen();
	}

	private void toggleFullScreen(){
		View decorView = getWindow().getDecorView();

		if(toolbarVisible){
			ResourceUtil.startAnimation(toolbar, R.anim.fade_out_anim);
			// Hides the status bar together with the toolbar; SYSTEM_UI_FLAG_VISIBLE in the other
			// branch clears the flag again.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			toolbarVisible = false;
		}else{
			ResourceUtil.startAnimation(toolbar, R.anim.fade_in_anim);
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			toolbarVisible = true;
		}
	}

}
