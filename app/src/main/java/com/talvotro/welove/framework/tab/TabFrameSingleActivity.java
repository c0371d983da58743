/*
 * Hosts a two-tab screen with a sent-invitations fragment added first and settings added second,
 * and ties it to the XMPP service and the version checker. onCreate starts the service and styles
 * the tab buttons, onResume binds and onPause unbinds, and the resumed flag lets the connection
 * callback register a message listener only while the screen is in the foreground. Messages of
 * type 16 refresh the sent-invitations tab. A finished third-party authorisation sends the
 * account's token data to the server under a loading dialog that every request callback dismisses,
 * and back presses may build a confirm dialog while a popup is pending.
 */
package com.talvotro.welove.framework.tab;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.a.a.a.E;
import com.talvotro.welove.R;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.user.DataManager;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.register.InviteSentFragment;
import com.talvotro.welove.settings.SettingsFragment;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.auth.AuthListener;
import com.talvotro.welove.account.ShareAccount;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.version.VersionChecker;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.views.TabRadioButton;
import com.talvotro.welove.xmpp.model.message.XmppMessage;
import com.talvotro.welove.xmpp.service.XmppService;

import java.util.Iterator;

public class TabFrameSingleActivity extends BaseTabActivity implements RequestListener, ConfirmDialog.Listener, AuthListener, VersionChecker.VersionListener, XmppService.MessageListener {

    /**
     * True from onResume until the end of onPause; it stops a late bind callback from registering
     * a listener after the pause.
     */
    private boolean resumed;
    /**
     * Non-null only while resumed and bound, so onPause and onServiceDisconnected know whether a
     * listener must be removed.
     */
    private XmppService xmppService;
    /**
     * Holds the confirm dialog built by onBackPressed, with this activity as its listener.
     */
    private ConfirmDialog popupFragment;

    private VersionChecker versionManager;
    /**
     * Non-null from tpAuthDidFinished until one of the request callbacks dismisses it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Request code of the authorisation check, which onRequestSucceed uses to tell it apart from
     * other requests.
     */
    private static int weiboRequestCode = 8602;

    public TabFrameSingleActivity() {

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if(fragment instanceof InviteSentFragment) {
            // A missing extra reads as false, so the sent-invitations fragment is forced to
            // display only when the launcher asks for it.
            boolean forceDisplay = getIntent().getBooleanExtra("INTENT_EXTRA_FORCE_DISPLAY_WITHOUT_INVI_SENT", false);
            ((InviteSentFragment) fragment).setForceDisplay(forceDisplay);
        }
    }


    @Override
    public final void initTabs() {
        // Insertion order makes the sent-invitations fragment index 0, which getFragment(0) in
        // onMessage and the selection check in onCreate rely on.
        TabEntry tabOne = new TabEntry();
        tabOne.setFragmentClass(InviteSentFragment.class);
        tabOne.setButtonId(R.id.tab_invited_radio_button_id);
        ResourceUtil.getStr(R.string.str_reg_invite_send);
        addTab(tabOne);

        TabEntry tabTwo = new TabEntry();
        tabTwo.setFragmentClass(SettingsFragment.class);
        tabTwo.setButtonId(R.id.tab_setting_radio_button_id);
        ResourceUtil.getStr(R.string.str_menu_title_settings);
        addTab(tabTwo);
    }

    @Override
    public void onFragmentBarLeftBtnClicked(Fragment fragment) {

    }

    @Override
    public void onFragmentBarRightBtnClicked(Fragment fragment) {

    }

    private ServiceConnection xmppConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            if(WeloveLog.isLogEnabled()) {
                WeloveLog.d("home single xmpp","xmppService disconnected by system! xmppService == null ? " + (xmppService == null));
            }
            if (xmppService != null) {
                xmppService.removeMessageListener(TabFrameSingleActivity.this);
                xmppService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // Binding completes asynchronously, so a connection arriving after onPause is only
                // logged, not given a listener.
                if (resumed) {
                    if(WeloveLog.isLogEnabled()) {
                        WeloveLog.d("home single xmpp","xmppService bound and connected, init listeners");
                    }
                    // A binder of another type throws here, and the catch logs it and shows the
                    // network-disconnect toast.
                    xmppService = ((XmppService.LocalBinder) iBinder).getService();
                    xmppService.stopForeground(true);
                    xmppService.addMessageListener(TabFrameSingleActivity.this);
                }
                else {
                    if(WeloveLog.isLogEnabled()) {
                        WeloveLog.w("home single xmpp", "xmppService bound and connected, not running...");
                    }
                }
            }catch (Exception e){
                WeloveLog.e("LeftMenuSingleActivity#XmppService",String.valueOf(e.getMessage()),e);
                ResourceUtil.showMsg(R.string.network_disconnect_tip);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent xmppIntent = new Intent(this, XmppService.class);
        // A started service keeps running after onPause unbinds, unlike one that exists only
        // through the binding.
        startService(xmppIntent);

        Iterator<TabRadioButton> itr = tabBar.getTabButtons().iterator();

        while (itr.hasNext()) {
            TabRadioButton tabButton = itr.next();
            tabButton.setTextColors(ResourceUtil.getColor(R.color.single_tab_title_normal),
                    ResourceUtil.getColor(R.color.single_tab_title_hover));
            tabButton.setTextSize(16);

            if (tabButton.getId() == R.id.tab_invited_radio_button_id)
            {
                tabButton.setBadgeCount(0);
                tabButton.setText(getResources().getString(R.string.str_menu_title_cool_down));
                tabButton.setDrawables(null, null, getResources().getDrawable(R.drawable.bg_single_tab),
                        getResources().getDrawable(R.drawable.bg_single_tab_hover),
                        getCurrentTabIndex() == 0 ? true : false);
            }
            else if	(tabButton.getId() == R.id.tab_setting_radio_button_id)
            {
                tabButton.setBadgeCount(0);
                tabButton.setText(getResources().getString(R.string.str_menu_title_settings));
                // The last flag selects the settings button only when tab index 1 is current.
                tabButton.setDrawables(null, null, getResources().getDrawable(R.drawable.bg_single_tab),
                        getResources().getDrawable(R.drawable.bg_single_tab_hover),
                        getCurrentTabIndex() == 1? true: false);
            }
            tabButton.refreshDrawableState();
            tabButton.setIconDrawable(getResources().getDrawable(R.drawable.tab_notification_icon));

        }
        versionManager = new VersionChecker(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before bindService so the later connection callback treats the activity as resumed.
        resumed = true;
        Intent intent = new Intent(this, XmppService.class);

        if(WeloveLog.isLogEnabled()) {
            WeloveLog.d("home single xmpp","bind to xmpp service in home pair onResume");
        }
        bindService(intent, xmppConnection, Context.BIND_AUTO_CREATE);

        E.b(this);
        versionManager.init();
        versionManager.setListener(this);
        // The listener is set before the update check so showUpdate can call back into this
        // activity.
        if(versionManager.isUpdateRequired()) {
            versionManager.showUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if(WeloveLog.isLogEnabled()) {
            WeloveLog.d("home single xmpp","unbind from xmpp service in home pair onPause");
        }
        // The listener is removed before unbinding so the service stops delivering messages to a
        // paused screen.
        if (xmppService != null) {
            xmppService.removeMessageListener(this);
            xmppService = null;
        }
        unbindService(xmppConnection);
        resumed = false;

    }

    @Override
    public final void onTimeoutTick() {
        // The next timeout is scheduled one TIMEOUT_INTERVAL ahead before checking, so ticks keep
        // coming whether or not a timeout is handled.
        long time = System.currentTimeMillis() + VersionChecker.TIMEOUT_INTERVAL;
        versionManager.scheduleTimeout(time);

        if(versionManager.isTimeout()) {
            versionManager.handleTimeout();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted only when DataManager reports a pending popup and hasPendingPopup
        // also agrees; otherwise the default back handling runs.
        if(DataManager.getInstance().isPopupPending()) {
            if(hasPendingPopup()) {
                popupFragment = createConfirmDialog();

                popupFragment.setListener(this);
            }
            else {
                super.onBackPressed();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public final void refreshTimer() {
        // Both refresh callbacks schedule the next refresh one REFRESH_INTERVAL from now.
        long time = System.currentTimeMillis() + VersionChecker.REFRESH_INTERVAL;
        versionManager.scheduleRefresh(time);
    }

    @Override
    public final void refreshTimerAgain() {
        long time = System.currentTimeMillis() + VersionChecker.REFRESH_INTERVAL;
        versionManager.scheduleRefresh(time);
    }
    @Override
    public final void onMessage(XmppMessage message) {
        Log.d("TabFrameSingleActivity#notification",message.getBody());
        // type 16 carries an invitation status change
        if (message.getType() == 16) {

            // Status 0 calls refresh(100) and every other status calls refresh(); both cast index
            // 0 to the fragment added first in initTabs.
            if(message.getStatus() == 0){
                InviteSentFragment inviteFragment = (InviteSentFragment) getFragment(0);
                inviteFragment.refresh(100);
            }
            else{
                InviteSentFragment inviteFragment = (InviteSentFragment) getFragment(0);
                inviteFragment.refresh();
            }
        }
    }

    @Override
    public void tpAuthDidFinished() {
        // The third-party token, uid and expiry are sent for a server-side check. The loading
        // dialog stays up until a request callback dismisses it.
        ShareAccount account = AccountManager.getInstance().getShareAccount(false);
        String token = account.getToken();
        String uid = account.getUid();
        String expires = account.getExpires();

        // The dialog is kept in the field so that any of the request callbacks can dismiss it.
        loadingDialog = LoadingDialog.show(this, "", false);

        ApiClient weiboCheckAuth = new ApiClient();
        weiboCheckAuth.setRequestCode(weiboRequestCode);
        weiboCheckAuth.setListener(this);
        weiboCheckAuth.execute(this, "weibo", token, uid, expires);
    }

    @Override
    public void tpAuthDidCancel() {

    }

    @Override
    public void tpAuthFailed(String errMsg) {
        ResourceUtil.showMsg(R.string.follow_weibo_failed);
    }

    /**
     * The field is cleared whether or not a dialog exists, so repeated callbacks only dismiss
     * once.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            LoadingDialog.dismiss(loadingDialog);
        }
        loadingDialog = null;
    }

    @Override
    public void onRequestSucceed(BaseReceive result, int requestCode, Object extra) {
        // The loading dialog is dismissed. The authorization check shows no failure message on success.
        dismissLoadingDialog();
        // Any request code other than the authorisation check shows the get-data-failed message
        // after the dialog is closed.
        if (requestCode != weiboRequestCode) {
            ResourceUtil.showMsg(R.string.get_data_failed);
        }
    }

    @Override
    public void onRequestFailed(BaseReceive result, int requestCode, Object extra) {
        // Every failure, whatever its request code, closes the loading dialog and shows the
        // follow-failed message.
        dismissLoadingDialog();
        ResourceUtil.showMsg(R.string.follow_weibo_failed);
    }

    @Override
    public void onNetworkUnavailable(int errorCode, int requestCode, Object extra) {
        // Without a network the loading dialog is closed too, so it never stays on screen.
        dismissLoadingDialog();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void onUploading(int requestCode, int progress, int max, Object tag, Object extra) {

    }

    @Override
    public void onConfirm(Object data, int requestCode) {
        // The data and request code are ignored: every confirmation clears the notified state and
        // opens the Wi-Fi IP settings without keeping them in the back stack.
        DataManager.getInstance().clearNotified();
        Intent intent = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Override
    public void onCancel(Object data, int requestCode) {
        // Every cancel clears the notified state, whatever data the dialog carried.
        DataManager.getInstance().clearNotified();
    }
}
