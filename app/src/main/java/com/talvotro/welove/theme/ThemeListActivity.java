/*
 * Shows a two-tab grid screen. Tab 0 lists themes that ThemeManager loads into ThemeAdapter, and
 * tab 1 lists avatar decorations above a preview of both users' avatars and hats. The activity
 * registers as ThemeManager's listener in onFragmentInit and clears it in onDestroy. It binds
 * DownloadService in onResume and unbinds it in onPause, and it joins the service's download
 * listeners under themeDownloadKey only once the connection arrives. Each download callback
 * carries the theme id as its first task id, which is parsed and matched to an adapter row to
 * update that row's status or progress.
 */
package com.talvotro.welove.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.download.DownloadService;
import com.talvotro.welove.framework.TopBarStyle;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.graphics.drawable.RoundedBitmapDrawable;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageDispalyOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.List;

public class ThemeListActivity extends BaseActivity implements DownloadService.DownloadListener, ThemeManager.ThemeListener, ImageLoadingListener{
    private ThemeAdapter themeAdapter;
    private AvatarDecorAdapter avatarDecorAdapter;
    private GridView themeGridView;
    private LinearLayout themeTabBackground;
    private Button themeTabButton;
    private Button avatarDecorTabButton;

    private LinearLayout avatarDecorTipLayout;
    private ImageView myAvatar;
    private ImageView peerAvatar;
    private ImageView myHat;
    private ImageView peerHat;

    private LoadingDialog loadingDialog;
    private DownloadService downloadService;
    private boolean bound;
    /**
     * Starts at 0, and switchTab does nothing when asked for the current tab. So the initial
     * switchTab(0) is a no-op, and tab 0 relies on the adapter set in onFragmentInit rather than
     * on switchTab.
     */
    private int currentTab = 0;
    private int initTab = 0;
    public String themeDownloadKey = "type_download_theme";

    @Override
    protected int getMainLayoutId() {
        return R.layout.custom_theme_list;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getIntent().getExtras();
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing "initTab" opens the
            // theme tab.
            initTab = arguments.getInt("initTab");
        }
    }

    @Override
    public void onFragmentInit() {
        setCustomCenterText(R.string.str_title_skin, TopBarStyle.TOP_BAR_TITLE_COLOR
                , 2, 20.0F);

        Button btnLeft = (Button) findViewById(R.id.fragment_bar_btn_left);
        btnLeft.setBackgroundResource(R.drawable.back_btn_style);

        final ThemeListActivity activity = this;

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                activity.finish();
            }
        });

        avatarDecorTabButton = (Button) findViewById(R.id.avatar_decorate_tab_btn);
        themeTabBackground = (LinearLayout) findViewById(R.id.theme_tab_bg);
        themeTabButton = (Button) findViewById(R.id.theme_tab_btn);

        themeTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                activity.switchTab(0);
            }
        });

        avatarDecorTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                activity.switchTab(1);
            }
        });

        themeAdapter = new ThemeAdapter(this);
        themeGridView = (GridView) findViewById(R.id.theme_list_view);
        themeGridView.setAdapter(themeAdapter);
        // The listener is set before the load starts so that its callbacks (showLoading,
        // onThemeListLoaded, onThemeListFailed) reach this activity.
        ThemeManager.getInstance().setThemeListener((ThemeManager.ThemeListener) this);
        ThemeManager.getInstance().loadThemeList();

        avatarDecorTipLayout = (LinearLayout) findViewById(R.id.avatar_decorate_tip_layout);
        myAvatar = (ImageView)findViewById(R.id.my_avatar);
        peerAvatar = (ImageView)findViewById(R.id.peer_avatar);
        myHat = (ImageView)findViewById(R.id.my_hat);
        peerHat = (ImageView)findViewById(R.id.peer_hat);

        // Must run after all views above are looked up, because tab 1 touches the avatar, hat and
        // tip views. For example, initTab 1 builds the decoration tab straight away.
        switchTab(initTab);
    }

    /**
     * Only indices 0 and 1 change the screen, but any other differing index is still stored in
     * currentTab. Switching swaps the grid's adapter, the title, the right button's visibility and
     * the tab background.
     */
    private void switchTab(int tabIndex) {
        if(tabIndex != currentTab) {
            if(tabIndex == 0) {
                avatarDecorTipLayout.setVisibility(View.GONE);
                setCustomCenterText(R.string.str_title_skin, TopBarStyle.TOP_BAR_TITLE_COLOR
                        , 2, 20.0F);
                setRightBtnVisibility(false);
                themeTabBackground.setBackgroundResource(R.drawable.theme_tab_left);
                themeGridView.setAdapter(themeAdapter);
            } else if(tabIndex == 1){
                final AccountManager.UserProfile myUserProfile = AccountManager.getInstance().getMyProfile();
                final AccountManager.UserProfile peerUserProfile = AccountManager.getInstance().getPeerProfile();

                // Both profiles must already be available, because their head URLs and genders are
                // read without a null check.
                String myAvatarUrl = myUserProfile.getHeadUrl();
                String peerAvatarUrl = peerUserProfile.getHeadUrl();
                // A gender-based placeholder is shown first and is later replaced by
                // onLoadingComplete if the image loads.
                int myAvatarDefaultId = myUserProfile.isMale() ? R.drawable.male_head_loading:R.drawable.female_head_loading;
                myAvatar.setImageResource(myAvatarDefaultId);
                int peerAvatarDefaultId = peerUserProfile.isMale() ? R.drawable.male_head_loading:R.drawable.female_head_loading;
                peerAvatar.setImageResource(peerAvatarDefaultId);

                // Both avatars are requested at 40dp converted to pixels for the current density.
                int imageSize = DensityUtil.dip2px(40);
                ImageDispalyOptions imageDispalyOptions = new ImageDispalyOptions.Builder().setImageWidth(imageSize).setImageHeight(imageSize).build();
                // The URL is passed as both the url and the second path argument, with this
                // activity as the loading listener.
                ImageLoader.getInstance().displayImage(myAvatarUrl, myAvatarUrl, myAvatar, imageDispalyOptions, this);
                ImageLoader.getInstance().displayImage(peerAvatarUrl, peerAvatarUrl, peerAvatar, imageDispalyOptions, this);

                refreshHats();

                // A fresh adapter is built on each switch to tab 1, so it reflects ThemeManager's
                // decoration list at that moment.
                avatarDecorAdapter = new AvatarDecorAdapter(this);
                avatarDecorAdapter.setDecorList(ThemeManager.getInstance().getAvatarDecorData().getDecorList());

                avatarDecorTipLayout.setVisibility(View.VISIBLE);
                setCustomCenterText(R.string.str_headsettings_name, TopBarStyle.TOP_BAR_TITLE_COLOR
                        , 2, 20.0F);
                setRightBtnVisibility(true);
                themeTabBackground.setBackgroundResource(R.drawable.theme_tab_right);
                themeGridView.setAdapter(avatarDecorAdapter);
            }

            // Recorded only after the views are updated, so a repeat click on the same tab is
            // ignored.
            currentTab = tabIndex;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching here stops ThemeManager from calling back into a destroyed activity.
        ThemeManager.getInstance().setThemeListener((ThemeManager.ThemeListener) null);
        if (downloadService != null) {
            downloadService.removeDownloadListener(themeDownloadKey);
            downloadService = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before bindService so that onServiceConnected accepts the connection.
        bound = true;
        Intent downloadService = new Intent(this, DownloadService.class);
        bindService(downloadService, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        unbindService(serviceConnection);
        // Cleared after unbinding, so a connection that arrives later is not attached while the
        // activity is paused.
        bound = false;
        super.onPause();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            if (downloadService != null) {
                downloadService.removeDownloadListener(themeDownloadKey);
                downloadService = null;
            }
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Attaches the listener only while bound is true, that is, between onResume and
            // onPause.
            if (bound) {
                DownloadService.DownloadBinder downloadBinder = (DownloadService.DownloadBinder) iBinder;
                downloadService = downloadBinder.getService();
                downloadService.addDownloadListener(themeDownloadKey, ThemeListActivity.this);
            }
        }
    };

    @Override
    public final void showLoading() {
        // Cancelling the dialog closes the whole screen through FinishOnCancelListener.
        loadingDialog = LoadingDialog.show(this, themeGridView, ResourceUtil.getStr(R.string.str_loading), null, Boolean.valueOf(true), new FinishOnCancelListener(this));
    }

    @Override
    public final void onThemeListLoaded(List<ThemeItem> themeItemList) {
        dismissLoading();

        // A null or empty result leaves the grid's existing contents as they are, though the
        // dialog is still dismissed.
        if (themeItemList != null && themeItemList.size() > 0) {
            themeAdapter.setThemeList(themeItemList);
            themeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onThemeListFailed() {
        dismissLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    private void dismissLoading() {
        // The null check and reset make repeat calls harmless after the dialog is gone.
        if (loadingDialog != null) {
            LoadingDialog.dismiss(loadingDialog);
            loadingDialog = null;
        }
    }

    public final void refreshHats() {
        final ThemeDecor themeDecor = ThemeManager.getInstance().getAvatarDecorData().getCurrentDecor();

        // Each hat follows its own profile's gender. For example, a male peer gets
        // getPeerMaleHatResId and a female self gets getMyFemaleHatResId from the current
        // decoration.
        int peerHatResId = AccountManager.getInstance().getPeerProfile().isMale() ? themeDecor.getPeerMaleHatResId() : themeDecor.getPeerFemaleHatResId();
        int myHatResId = AccountManager.getInstance().getMyProfile().isMale() ? themeDecor.getMyMaleHatResId() : themeDecor.getMyFemaleHatResId();

        peerHat.setImageResource(peerHatResId);
        myHat.setImageResource(myHatResId);
    }

    protected final DownloadService getDownloadService() {
        return downloadService;
    }

    @Override
    public void onLoadingWillStart(String url, String largePath, View view, Object data) {

    }

    @Override
    public void onLoadingFailed(String url, String largePath, View view, Object data) {

    }

    @Override
    public void onLoadingComplete(String url, String largePath, View view, Bitmap loadedBitmap, Object data) {
        // A null bitmap leaves the gender placeholder in place, and only ImageViews are replaced
        // with the rounded drawable built with arguments 30, 0, 0.
        if(loadedBitmap != null) {
            if (view != null && view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(new RoundedBitmapDrawable(loadedBitmap, 30, 0, 0));
            }
        }
    }

    @Override
    public void onLoadingCancelled(String url, String largePath, View view, Object data) {

    }

    @Override
    public void onLoadingPublishing(String url, String largePath, View view, long publishProgress, long maxProgress, Object data) {

    }
    
    @Override
    public final void onDownloadComplete(String[] taskIds) {
    	// taskIds[0] must be the theme id in decimal, because Integer.parseInt throws otherwise.
    	// The matching row gets status 2.
    	updateThemeStatus(Integer.parseInt(taskIds[0]), 2, R.string.skin_download_complete);
    }

    @Override
    public final void onDownloadFailed(String[] taskIds) {
    	int themeId = Integer.parseInt(taskIds[0]);
    	// Unlike a completed download, a failed one also resets the status in ThemeManager to 0,
    	// not just the row in the adapter.
    	ThemeManager.getInstance().setThemeStatus(themeId, 0);
    	updateThemeStatus(themeId, 0, R.string.str_version_download_error_content);
    }

    @Override
    public final void onDownloadProgress(long currentSize, long totalSize, String[] taskIds) {
        int themeId = Integer.parseInt(taskIds[0]);
        // The long sizes are narrowed to int before reaching the adapter, so values above
        // Integer.MAX_VALUE wrap.
        themeAdapter.updateDownloadProgress(themeId, (int) currentSize, (int) totalSize);
    }
	
    /**
     * Scans the adapter rows in order and returns the first row whose theme id matches, or -1 when
     * none matches or the scan throws, for example on a row that is not a ThemeItem.
     */
    private int findThemePosition(int themeId) {
        int position = -1;
        try {
            int themeCount = themeAdapter.getCount();
            for (int i = 0; i < themeCount; i++) {
                if(((ThemeItem)themeAdapter.getItem(i)).getThemeId() == themeId) {
                    position = i;
                    break;
                }
            }
        } catch (Exception e) {
            Log.e("", e.getMessage(), e);
        }
        return position;
    }

    private void updateThemeStatus(int themeId, int status, int tip) {
        int pos = findThemePosition(themeId);
        // When the theme is not in the list, the message still shows and the grid is still
        // refreshed.
        if (pos >= 0) {
            ((ThemeItem) themeAdapter.getItem(pos)).setStatus(status);
        }
        ResourceUtil.showMsg(tip);
        themeAdapter.notifyDataSetChanged();
    }
}
