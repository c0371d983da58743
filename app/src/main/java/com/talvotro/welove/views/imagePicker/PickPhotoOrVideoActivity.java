/*
 * Hosts a two-tab picker for photos and videos in a ViewPager and relays the chosen media back to
 * the caller as this activity's result. Page 0 is PickPhotoFragment and page 1 is
 * PickVideoFragment. The photo fragment reports a ready result intent, which is returned as is.
 * The video fragment reports a VideoItem, which first goes to VideoEditActivity with request code
 * 700; only an OK result from that screen is forwarded. pickConfig and needGif come from the
 * launching intent and feed each fragment the adapter creates.
 */
package com.talvotro.welove.views.imagePicker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talvotro.welove.R;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.model.video.VideoItem;
import com.talvotro.welove.videoediter.ui.videoediter.VideoEditActivity;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.views.imagePicker.model.PickConfig;
import com.talvotro.welove.views.imagePicker.manager.PhotoManager;
import com.talvotro.welove.widget.flexindicator.ViewPagerTitle;

public class PickPhotoOrVideoActivity extends ScreenLockBaseActivity implements ViewPager.OnPageChangeListener,
    PickVideoFragment.OnListFragmentInteractionListener, PickPhotoFragment.PhotoPickListener {

  public static final int REQUEST_CODE_PREVIEW = 1;

  private PickerPagerAdapter pagerAdapter;

  /**
   * Fetched with the application context so the manager does not hold this activity.
   */
  private PhotoManager imagePickerFactory;//选择照片的工厂类

  private PickConfig pickConfig;

  /**
   * The order must match the adapter positions: index 0 is photos and index 1 is videos.
   */
  private final static String[] TAB_TITLES = new String[]{"照片", "视频"};

  @BindView(R.id.iv_timeline_title_close)
  ImageView ivTimelineTitleClose;
  @BindView(R.id.vpt_pick_photo_video)
  ViewPagerTitle vptPickPhotoVideo;
  @BindView(R.id.container)
  ViewPager vpContainer;

  /**
   * Defaults to true when the launching intent has no "needGIF" extra.
   */
  private boolean needGif = true; // 是否需要gif图片

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pick_photo_or_video);
    ButterKnife.bind(this);

    PermissionManager.checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 33, this);

    imagePickerFactory = PhotoManager.getInstance(getApplicationContext());

    // Must be present: getFrom is called on it at once, and the adapter passes it to both
    // fragments.
    pickConfig = (PickConfig) getIntent().getSerializableExtra("intent_pick_Data");
    needGif = getIntent().getBooleanExtra("needGIF", true);

    // Callers marked 11 and 12 get the same check; any other value never shows the prompt.
    if (pickConfig.getFrom() == 11) {
      //兼容更新提示
      if (AppSettings.getInstance().shouldShowAlbumUpdatePrompt(UserManager.getInstance().getUserId())) {
        showAlbumUpdatePrompt();
      }
    } else if (pickConfig.getFrom() == 12) {
      if (AppSettings.getInstance().shouldShowAlbumUpdatePrompt(UserManager.getInstance().getUserId())) {
        showAlbumUpdatePrompt();
      }
    }

    // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for a
    // position, so restored fragments are reused after recreation.
    pagerAdapter = new PickerPagerAdapter(getSupportFragmentManager());

    vpContainer.setAdapter(pagerAdapter);
    vpContainer.addOnPageChangeListener(this);

    // Links the title strip to vpContainer with tab 0 selected at first, so taps and swipes stay
    // in sync.
    vptPickPhotoVideo.setDefaultTextSize(17f).setSelectedTextColor(ResourceUtil.getColor(R.color.white)).setDefaultTextColor(ResourceUtil.getColor(R.color.white))
        .setAllTitleWidth(DensityUtil.dip2px(138)).initData(TAB_TITLES, vpContainer, 0);
  }

  /**
   * The per-user flag is cleared as soon as the dialog is shown, so the notice appears once even
   * if it is dismissed immediately.
   */
  private void showAlbumUpdatePrompt() {
    SimplePromptDialogFragment sPromptDialogFragment = new SimplePromptDialogFragment();
    sPromptDialogFragment.setContent(ResourceUtil.getStr(R.string.album_update_photo_prompt));
    sPromptDialogFragment.show(getSupportFragmentManager(), "");
    //关闭提示
    AppSettings.getInstance().setShowAlbumUpdatePrompt(UserManager.getInstance().getUserId(), false);
  }

  public class PickerPagerAdapter extends FragmentPagerAdapter {

    public PickerPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      Fragment fragment;
      // Every position other than 0 gives the video fragment; getCount limits the positions to 0
      // and 1.
      if (position == 0) {
        fragment = PickPhotoFragment.newInstance(pickConfig, position, needGif);
      } else {
        fragment = PickVideoFragment.newInstance(pickConfig);
      }

      return fragment;
    }

    @Override
    public int getCount() {
      return 2;
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {

  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Code 700 matches the start in onListFragmentInteraction; a cancelled edit leaves the picker
    // open so another video can be chosen.
    if (requestCode == 700) { //视频选择的结果
      if (resultCode == Activity.RESULT_OK) {
        setResult(Activity.RESULT_OK, data);
        finish();
      }
    }
  }

  /**
   * 从图片选择中选择完图片后的回调
   */
  @Override
  public void onPickMultiPhotoFragmentInteraction(Object intent) {
    // The fragment must pass an Intent; any other object would fail this cast with a
    // ClassCastException.
    setResult(Activity.RESULT_OK, (Intent) intent);
    finish();
  }

  /**
   * 从视频列表选择中选择完视频后的回调
   */
  @Override
  public void onListFragmentInteraction(VideoItem item) {
    // The chosen video goes through the editor first; its result comes back under request code 700
    // in onActivityResult.
    Intent intent = new Intent(this, VideoEditActivity.class);
    intent.putExtra("video_path", item.getVideoPath());
    intent.putExtra("intent_video_select", item);
    intent.putExtra("intent_select_mode", 7);
    startActivityForResult(intent, 700);
    // Slides the editor in from the bottom while this screen stays still.
    overridePendingTransition(R.anim.activity_transition_in_from_bottom,R.anim.activity_transition_none);
  }

  @OnClick(R.id.iv_timeline_title_close)
  public void onViewClicked() {
    finish();
  }
}
