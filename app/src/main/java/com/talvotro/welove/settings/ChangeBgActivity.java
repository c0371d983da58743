/*
 * Lets the user pick the chat background, either one of the preset backgrounds or a custom photo,
 * and shows a selection frame on the one in use. onFragmentInit binds each ChatBg entry held in
 * HomeBgConstant to its views, then refreshes the frames and the custom thumbnail. A custom photo
 * goes through four steps: the image picker (request 500 or 501), a scaled-down copy on disk,
 * ConfirmPhotoActivity (504), and then a ChatBgRequest with task type 502. The three
 * RequestListener callbacks close the loading dialog and then either record cover type 40001 or
 * drop the in-memory custom bitmap.
 */
package com.talvotro.welove.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.talvotro.welove.R;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.request.RequestResult;
import com.talvotro.welove.capture.image.ImagePickerDialog;
import com.talvotro.welove.framework.TopBarStyle;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.model.receive.UserCoverReceive;
import com.talvotro.welove.model.view.ChatBg;
import com.talvotro.welove.settings.listener.ThemeBgClickListener;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.HomeBgConstant;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UIModifyFlagContainer;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.user.DataManager;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.views.activity.ConfirmPhotoActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 设置聊天背景
 */
public class ChangeBgActivity extends BaseActivity implements RequestListener {

	/**
	 * Set only while the upload in onAlbumPhotoConfirmed is running; dismissLoadingDialog closes
	 * it and resets the field to null.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Reassigned on each pass of the loop in onFragmentInit, so after setup it refers to the
	 * listener for position 18.
	 */
	private ThemeBgClickListener themeBgClickListener;
	/**
	 * Used only to turn off over-scroll during setup.
	 */
	private ScrollView changeBgScrollView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// 刷新背景选中框显示
	public final void refreshBgFrames() {
		
		// First resets the frame of every preset to the unselected image. Then, only when the
		// default background is not in use, the entry for the account's cover type gets the
		// selected frame. For example, with cover type 40005 and the default flag false, all 19
		// frames are reset and only the 40005 frame is highlighted; with the flag true, none are
		// highlighted.
		int defaultBgId = AccountManager.getInstance().getCoverInfo().getCoverType();
		int cnt = 0;
		// Walks COVER_TYPE_2_BG by position 0 to 18, so the map must hold at least 19 entries, and
		// every entry must already have its frame view bound by onFragmentInit.
		while (cnt < 19) {
			HomeBgConstant.COVER_TYPE_2_BG.valueAt(cnt).getChatBgFrame()
				.setImageResource(R.drawable.theme_bg_frame_0);
			cnt++;
		}

		// 1 means the default background is in use and -1 means it is not; only -1 leads to a
		// highlight.
		int setDefaultBg = DataManager.getInstance().isUsingDefaultBg() ? 1 : -1;

		if (setDefaultBg == -1) {
			HomeBgConstant.getChatBg(defaultBgId).getChatBgFrame()
				.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.theme_bg_frame_1));
		}
	}

	@Override
	protected int getMainLayoutId() {
		return R.layout.change_bg_fragment;
	}

	@Override
	public void onFragmentInit() {
		super.onFragmentInit();

		setCustomCenterText(
				R.string.str_chat_bg, TopBarStyle.TOP_BAR_TITLE_COLOR, 2, 20.0F
				);
		setLeftBtnImage(R.drawable.back_btn_style);
		setRightBtnVisibility(true);
		setRightBtnImage(R.drawable.plus_btn_style);

		changeBgScrollView = (ScrollView) findViewById(R.id.change_bg_scrollview);

		// setOverScrollMode is called through reflection, so a lookup or invoke failure is only
		// printed and setup continues with the platform's over-scroll behaviour.
		try {

			Class<?> clazz = Class.forName("android.widget.ScrollView");
			Method method = clazz.getMethod("setOverScrollMode", int.class);
			method.invoke(changeBgScrollView, ScrollView.OVER_SCROLL_NEVER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		//custom background
		ChatBg chatCustomBg = HomeBgConstant.getChatBg(40001);
		// Binds each cover type's thumbnail, selection frame, display name and clickable
		// container. 19 cover types are bound here (40001 and 40003 through 40020), the same count
		// that refreshBgFrames and the listener loop below walk by position. These views must be
		// set before either refresh method runs, because both dereference them.
		chatCustomBg.setChatBg((ImageView) findViewById(R.id.theme_bg_custom));
		chatCustomBg.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_0));
		chatCustomBg.setBgName(ResourceUtil.getStr(R.string.str_bg_name_custom));
		chatCustomBg.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_0_frame));

		//christmas bg
		ChatBg chatBgChristmas = HomeBgConstant.getChatBg(40015);
		chatBgChristmas.setChatBg((ImageView) findViewById(R.id.theme_bg_christmas));
		chatBgChristmas.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_christmas));
		chatBgChristmas.setBgName(ResourceUtil.getStr(R.string.str_bg_name_christmas));
		chatBgChristmas.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_christmas_frame));

		ChatBg chatBgNewYear = HomeBgConstant.getChatBg(40016);
		chatBgNewYear.setChatBg((ImageView) findViewById(R.id.theme_bg_13));
		chatBgNewYear.setBgName(ResourceUtil.getStr(R.string.str_bg_name_13));
		chatBgNewYear.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_13_frame));
		chatBgNewYear.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_13));

		ChatBg chatBg1 = HomeBgConstant.getChatBg(40003);
		chatBg1.setChatBg((ImageView) findViewById(R.id.theme_bg_1));
		chatBg1.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_1));
		chatBg1.setBgName(ResourceUtil.getStr(R.string.str_bg_name_1));
		chatBg1.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_1_frame));

		ChatBg chatBg2 = HomeBgConstant.getChatBg(40004);
		chatBg2.setChatBg((ImageView) findViewById(R.id.theme_bg_2));
		chatBg2.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_2));
		chatBg2.setBgName(ResourceUtil.getStr(R.string.str_bg_name_2));
		chatBg2.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_2_frame));

		ChatBg chatBg3 = HomeBgConstant.getChatBg(40005);
		chatBg3.setChatBg((ImageView) findViewById(R.id.theme_bg_3));
		chatBg3.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_3));
		chatBg3.setBgName(ResourceUtil.getStr(R.string.str_bg_name_3));
		chatBg3.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_3_frame));

		ChatBg chatBg4 = HomeBgConstant.getChatBg(40006);
		chatBg4.setChatBg((ImageView) findViewById(R.id.theme_bg_4));
		chatBg4.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_4));
		chatBg4.setBgName(ResourceUtil.getStr(R.string.str_bg_name_4));
		chatBg4.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_4_frame));

		ChatBg chatBg5 = HomeBgConstant.getChatBg(40007);
		chatBg5.setChatBg((ImageView) findViewById(R.id.theme_bg_5));
		chatBg5.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_5));
		chatBg5.setBgName(ResourceUtil.getStr(R.string.str_bg_name_5));
		chatBg5.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_5_frame));

		ChatBg chatBg6 = HomeBgConstant.getChatBg(40008);
		chatBg6.setChatBg((ImageView) findViewById(R.id.theme_bg_6));
		chatBg6.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_6));
		chatBg6.setBgName(ResourceUtil.getStr(R.string.str_bg_name_6));
		chatBg6.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_6_frame));

		ChatBg chatBg7 = HomeBgConstant.getChatBg(40009);
		chatBg7.setChatBg((ImageView) findViewById(R.id.theme_bg_7));
		chatBg7.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_7));
		chatBg7.setBgName(ResourceUtil.getStr(R.string.str_bg_name_7));
		chatBg7.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_7_frame));

		ChatBg chatBg8 = HomeBgConstant.getChatBg(40010);
		chatBg8.setChatBg((ImageView) findViewById(R.id.theme_bg_8));
		chatBg8.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_8));
		chatBg8.setBgName(ResourceUtil.getStr(R.string.str_bg_name_8));
		chatBg8.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_8_frame));

		ChatBg chatBg9 = HomeBgConstant.getChatBg(40011);
		chatBg9.setChatBg((ImageView) findViewById(R.id.theme_bg_9));
		chatBg9.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_9));
		chatBg9.setBgName(ResourceUtil.getStr(R.string.str_bg_name_9));
		chatBg9.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_9_frame));

		ChatBg chatBg10 = HomeBgConstant.getChatBg(40012);
		chatBg10.setChatBg((ImageView) findViewById(R.id.theme_bg_10));
		chatBg10.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_10));
		chatBg10.setBgName(ResourceUtil.getStr(R.string.str_bg_name_10));
		chatBg10.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_10_frame));

		ChatBg chatBg11 = HomeBgConstant.getChatBg(40013);
		chatBg11.setChatBg((ImageView) findViewById(R.id.theme_bg_11));
		chatBg11.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_11));
		chatBg11.setBgName(ResourceUtil.getStr(R.string.str_bg_name_11));
		chatBg11.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_11_frame));

		ChatBg chatBg12 = HomeBgConstant.getChatBg(40014);
		chatBg12.setChatBg((ImageView) findViewById(R.id.theme_bg_12));
		chatBg12.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_12));
		chatBg12.setBgName(ResourceUtil.getStr(R.string.str_bg_name_12));
		chatBg12.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_12_frame));

		ChatBg chatBg14 = HomeBgConstant.getChatBg(40017);
		chatBg14.setChatBg((ImageView) findViewById(R.id.theme_bg_14));
		chatBg14.setBgName(ResourceUtil.getStr(R.string.str_bg_name_14));
		chatBg14.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_14_frame));
		chatBg14.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_14));

		ChatBg chatBg15 = HomeBgConstant.getChatBg(40018);
		chatBg15.setChatBg((ImageView) findViewById(R.id.theme_bg_15));
		chatBg15.setBgName(ResourceUtil.getStr(R.string.str_bg_name_15));
		chatBg15.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_15_frame));
		chatBg15.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_15));

		ChatBg chatBg16 = HomeBgConstant.getChatBg(40019);
		chatBg16.setChatBg((ImageView) findViewById(R.id.theme_bg_16));
		chatBg16.setBgName(ResourceUtil.getStr(R.string.str_bg_name_16));
		chatBg16.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_16_frame));
		chatBg16.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_16));

		ChatBg chatBg17 = HomeBgConstant.getChatBg(40020);
		chatBg17.setChatBg((ImageView) findViewById(R.id.theme_bg_17));
		chatBg17.setBgName(ResourceUtil.getStr(R.string.str_bg_name_17));
		chatBg17.setThemeBgFrame((FrameLayout) findViewById(R.id.theme_bg_17_frame));
		chatBg17.setChatBgFrame((ImageView) findViewById(R.id.theme_bg_frame_17));

		Button defaultBgBtn = (Button) findViewById(R.id.default_bg_btn);
		// Picks the message from the flag as it was before the click, so a repeated tap reports
		// that the default is already in use. Even then, the flag is set again and the frames are
		// refreshed.
		defaultBgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (DataManager.getInstance().isUsingDefaultBg()) {
					ResourceUtil.showMsg(R.string.alread_using_default_bg);
				} else {
					ResourceUtil.showMsg(R.string.change_chat_bg_succeed);
				}

				// The UI modify flag is set in addition to the DataManager flag; both are set on
				// every click, whatever the earlier state.
				DataManager.getInstance().setUsingDefaultBg(true);
				// 设置修改标志数据
				UIModifyFlagContainer.getInstance().setSetDefaultBg(true);

				refreshBgFrames();
			}
		});
		// Runs after every entry is bound, so the frames and the custom thumbnail reflect the
		// stored state when the screen first shows.
		refreshBgFrames();
		refreshCustomBg();

		// Each container gets its own ThemeBgClickListener carrying its position, which matches
		// the position refreshBgFrames uses for the same entry.
		for (int i = 0; i < 19; i++) {
			ChatBg themeBg = HomeBgConstant.COVER_TYPE_2_BG.valueAt(i);
			themeBgClickListener = new ThemeBgClickListener(this, i);
			themeBg.getThemeBgFrame().setOnClickListener(themeBgClickListener);
		}
	}

	/**
	 * 显示自定义背景 
	 */
	private void refreshCustomBg() {

		// When a custom bitmap is held in memory, it is scaled to a square of 91 dp per side,
		// converted through DensityUtil, and shown as the thumbnail of entry 40001. Otherwise the
		// thumbnail goes back to the theme_bg_0 drawable, which is also what the failure callbacks
		// lead to after they clear the bitmap.
		Bitmap customBg = HomeBgConstant.getChatBg(40001).getCustomBackground();
		if (customBg != null) {
			int w = DensityUtil.dip2px(91.0F);
			int h = w;
			customBg = ChatBgImageUtil.scaleBitmap(customBg, w, h);
			HomeBgConstant.getChatBg(40001).getChatBg().setImageBitmap(customBg);
		} else {
			HomeBgConstant.getChatBg(40001).getChatBg().setImageDrawable(getResources().getDrawable(R.drawable.theme_bg_0));
		}
	}

	@Override
	public void onFragmentBarLeftBtnClicked(Fragment fragment) {
		super.onFragmentBarLeftBtnClicked(fragment);
		// finish only schedules the close, so refreshBgFrames still runs against the bound views.
		finish();
		refreshBgFrames();
	}

	@Override
	public void onFragmentBarRightBtnClicked(Fragment fragment) {
		super.onFragmentBarRightBtnClicked(fragment);

		// Crop and multi-select are off, so one image comes back uncropped. The camera and gallery
		// request codes set here are the ones onActivityResult routes on.
		ImagePickerDialog imagePickerDialog = new ImagePickerDialog();
		imagePickerDialog.setCrop(false);
		imagePickerDialog.setMultiSelectEnabled(false);
		imagePickerDialog.setCameraRequestCode(501);
		imagePickerDialog.setGalleryRequestCode(500);
		imagePickerDialog.show(getSupportFragmentManager(), "CustomBackground");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 500 is the gallery, 501 the camera and 504 the confirmation screen; any other request
		// code is ignored here.
		if (requestCode == 500) {
			onUserImageSelected(resultCode, data);
		} else if (requestCode == 501) {
			onPhotoTaken(resultCode, data);
		} else if (requestCode == 504) {
			onAlbumPhotoConfirmed(resultCode, data);
		}
	}

	/**
	 * 用户选择图片后调用
	 */
	private void onUserImageSelected(int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			// The selected image is scaled down to at most the screen size and written to a copy
			// in the cache directory as JPEG at quality 100, so the confirmation screen receives
			// the smaller file.
			Uri imageUri = data.getData();
			Log.d("wish photo", "get photo URI path: " + imageUri.getPath());
			String path = UriUtil.getAbsoluteFilePath(getApplicationContext(), imageUri);
			Bitmap bitmap = BitmapUtil.loadScaledDownBitmap(path, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
			// The copy always goes to the same cache file name, so each new pick overwrites the
			// previous copy. If compress throws, the error is logged and the confirmation screen
			// is still opened with this path.
			path = new File(getCacheDir(), "chat_bg_picked.jpg").getAbsolutePath();
			try (FileOutputStream fos = new FileOutputStream(path)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (IOException e) {
				Log.e("ChangeBgActivity", "", e);
			}

			Intent starter = new Intent(this, ConfirmPhotoActivity.class);
			Bundle bundle = new Bundle();
			// The same file path is passed as both the imageUri and the clientId extra.
			bundle.putString("imageUri", path);
			bundle.putString("clientId", path);
			starter.putExtras(bundle);
			// Its result comes back through onActivityResult with 504 and ends in
			// onAlbumPhotoConfirmed.
			startActivityForResult(starter, 504);
		}
	}

	private void onPhotoTaken(int resultCode, Intent intent) {

		if (resultCode == RESULT_OK) {
			Uri imageUri = intent.getData();
			Log.d("wish photo", "get photo URI path: " + imageUri.getPath());
			String path = UriUtil.getAbsoluteFilePath(getApplicationContext(), imageUri);
			Bitmap bitmap = BitmapUtil.loadScaledDownBitmap(path, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
			// Unlike the gallery path, the scaled image is written back over the file the photo
			// URI resolved to, not to a cache copy.
			try (FileOutputStream fos = new FileOutputStream(path)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (IOException e) {
				Log.e("ChangeBgActivity", "", e);
			}

			Intent starter = new Intent(this, ConfirmPhotoActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("imageUri", path);
			bundle.putString("clientId", path);
			starter.putExtras(bundle);
			startActivityForResult(starter, 504);
		}
	}

	/**
	 * 用户确认图片后 调用
	 * @param resultCode	//结果码
	 * @param data 			//结果
	 */
	private void onAlbumPhotoConfirmed(int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {

			Bundle bundle = data.getExtras();
			// The confirmation screen's result extras must carry the image file path under
			// imageUri; decodeFile reads it as a plain path.
			Bitmap bitmap = BitmapFactory.decodeFile(bundle.getString("imageUri"));
			// Scaled to the screen width and to the screen height minus 150 pixels before it is
			// saved and kept in memory.
			bitmap = ChatBgImageUtil.scaleBitmap(bitmap, getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels - 150);
			// The bitmap is saved and set on entry 40001 before the request starts, so a success
			// only needs to refresh the views. The saved file's path is recorded only when
			// getCustomBgFile returns a file.
			ChatBgImageUtil.saveCustomBg(bitmap, this);
			ChatBg chatBg = HomeBgConstant.getChatBg(40001);
			chatBg.setCustomBackground(bitmap);
			File file = ChatBgImageUtil.getCustomBgFile(this);
			if (file != null) {
				chatBg.setCustomBgPath(file.getAbsolutePath());
			}

			// Cancelling the loading dialog closes the whole screen, and the request is not
			// cancelled here.
			loadingDialog = LoadingDialog.showLoading(this, null, ResourceUtil.getStr(R.string.str_updating), null, true, new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});

			// Task type 502 is the value every listener callback below switches on; the request
			// names cover type 40001, the custom background.
			ChatBgRequest chatBgRequest = new ChatBgRequest();
			chatBgRequest.setListener(this);
			chatBgRequest.setTaskType(502);
			chatBgRequest.requestChangeCover(getApplicationContext(), 40001);
		}
	}

	/**
	 * Upload progress is not shown on this screen.
	 */
	@Override
	public void onUploading(int taskType, int current, int total, Object tag, Object message) {
	}

	@Override
	public void onRequestSucceed(RequestResult result, int taskType, Object message) {

		dismissLoadingDialog();

		// The result is cast before the switch, so any successful result reaching this listener
		// must be a UserCoverReceive, whatever its task type.
		UserCoverReceive userCoverReceive = (UserCoverReceive) result;
		switch (taskType) {
			case 502: {

				// The account is switched to the custom cover and given the URL the server
				// returned.
				AccountManager.getInstance().getCoverInfo().setCoverType(40001);
				AccountManager.getInstance().getCoverInfo().setCoverUrl(userCoverReceive.getCoverUrl());

				// With the default flag cleared and the cover type now 40001, refreshBgFrames
				// highlights the custom frame and refreshCustomBg shows the new thumbnail.
				DataManager.getInstance().setUsingDefaultBg(false);
				refreshBgFrames();
				refreshCustomBg();

				ResourceUtil.showMsg(R.string.change_chat_bg_succeed);

				// Records that the chat background changed, so other screens reading DataManager
				// can reload it.
				DataManager.getInstance().setChatBgChanged(true);
			}
			break;
			default: {
		    }
			break;
		}
	}

	@Override
	public void onRequestFailed(RequestResult result, int taskType, Object message) {

		dismissLoadingDialog();

		int statusCode = result.getResult();
		// When ResourceUtil.apiRequestFailedDialog returns true for the status code, no message
		// from this screen is added.
		if (!ResourceUtil.apiRequestFailedDialog(statusCode, this)) {
			switch (taskType) {
				case 502: {
					// Only the in-memory custom bitmap held for entry 40001 is cleared on failure.
					HomeBgConstant.getChatBg(40001).setCustomBackground(null);
					ResourceUtil.showMsg(R.string.change_chat_bg_failed);
				}
				break;
				default: {
				}
			}
		}
	}

	@Override
	public void onNetworkUnavailable(int taskType, int errorType, Object message) {

		dismissLoadingDialog();

		// Same rollback as a failed request for task 502, with a network message instead; other
		// task types only close the dialog.
		switch (taskType) {
			case 502: {
				HomeBgConstant.getChatBg(40001).setCustomBackground(null);
				ResourceUtil.showMsg(R.string.network_disconnect_exception);
			}
			break;
			default: {
			}
		}
	}

	/**
	 * Called first in each listener callback. The null check and the reset make a repeated call do
	 * nothing.
	 */
	private void dismissLoadingDialog() {

		if (loadingDialog != null) {
			LoadingDialog.dismissLoading(loadingDialog);
		}
		loadingDialog = null;
	}
}
