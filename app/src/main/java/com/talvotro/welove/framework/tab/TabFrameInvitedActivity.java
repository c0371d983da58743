/*
 * Hosts a two-tab screen, an invite fragment added first and a settings fragment added second, and
 * reacts to XMPP push messages while it is in the foreground. onCreate starts the XMPP service and
 * styles every tab button, onResume binds to the service and onPause unbinds, and the resumed flag
 * lets the connection callback register this activity as a message listener only while it is
 * resumed. Incoming messages refresh the invite tab, show the version checker's update prompt, or
 * fetch a pop-up definition from the server with request code 100, and that result becomes a
 * confirm or prompt dialog. Dialog confirmations open a redirect link or the Wi-Fi IP settings
 * screen.
 */
package com.talvotro.welove.framework.tab;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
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
import com.talvotro.welove.dialog.PromptDialog;
import com.talvotro.welove.model.receive.PopWindowReceive;
import com.talvotro.welove.register.InviteFragment;
import com.talvotro.welove.settings.SettingsFragment;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.version.VersionChecker;
import com.talvotro.welove.views.TabRadioButton;
import com.talvotro.welove.xmpp.model.message.XmppMessage;
import com.talvotro.welove.xmpp.service.XmppService;

import java.util.Iterator;

public class TabFrameInvitedActivity extends BaseTabActivity implements RequestListener, ConfirmDialog.Listener, PromptDialog.Listener, VersionChecker.VersionListener, XmppService.MessageListener{

    /**
     * True from onResume until the end of onPause; the connection callback reads it so that a bind
     * completing after a pause registers no listener that onPause would never remove.
     */
    private boolean resumed;
    /**
     * Set only by the connection callback while resumed, and cleared on pause or disconnect; null
     * means no message listener is registered.
     */
    private XmppService xmppService;

    /**
     * Created in onCreate, so onResume and the timer callbacks depend on onCreate having run
     * first.
     */
    private VersionChecker versionManager;

    public TabFrameInvitedActivity() {

    }

    private ServiceConnection xmppConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName componentName) {

            if(WeloveLog.isLogEnabled()) {
                WeloveLog.d("TabFrameInvitedActivity xmpp", "xmppService disconnected by system! xmppService == null ? " + (xmppService == null));
            }
            // Drops the listener so the service holds no reference to this activity once the
            // system has cut the connection.
            if (xmppService != null) {
                xmppService.removeMessageListener(TabFrameInvitedActivity.this);
                xmppService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // Binding is asynchronous, so this callback can arrive after onPause; the flag
                // check keeps a late connection from attaching a listener.
                if (resumed) {
                    if(WeloveLog.isLogEnabled()) {
                        WeloveLog.d("TabFrameInvitedActivity xmpp", "xmppService bound and connected, init listeners");
                    }
                    // A binder that is not a LocalBinder throws here, and the catch below turns
                    // that into a log entry and a network-disconnect toast.
                    xmppService = ((XmppService.LocalBinder)iBinder).getService();
                    // With true, the service's foreground notification is removed while this
                    // screen is bound.
                    xmppService.stopForeground(true);
                    xmppService.addMessageListener(TabFrameInvitedActivity.this);
                }
                else {
                    if(WeloveLog.isLogEnabled()) {
                        WeloveLog.w("TabFrameInvitedActivity xmpp", "xmppService bound and connected, not running...");
                    }
                }
            }catch (Exception e){
                WeloveLog.e("TabFrameInvitedActivity#XmppService",String.valueOf(e.getMessage()),e);
                ResourceUtil.showMsg(R.string.network_disconnect_tip);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent xmppIntent = new Intent(this, XmppService.class);
        // Starting the service as well as binding keeps it running after onPause unbinds, since a
        // started service outlives its bindings.
        startService(xmppIntent);

        Iterator<TabRadioButton> itr = tabBar.getTabButtons().iterator();

        // Each button gets the same colours, text size and icon; the two known ids also get their
        // text and background, and any other id keeps its defaults.
        while (itr.hasNext()) {
            TabRadioButton tabButton = itr.next();
            tabButton.setTextColors(ResourceUtil.getColor(R.color.single_tab_title_normal),
                    ResourceUtil.getColor(R.color.single_tab_title_hover));
            tabButton.setTextSize(16);

            if (tabButton.getId() == R.id.tab_invited_radio_button_id)
            {
                tabButton.setBadgeCount(0);
                tabButton.setText(getResources().getString(R.string.str_menu_title_cool_down));
                // The final flag marks the button as selected when the current tab index matches
                // its position, 0 for the invite tab and 1 for settings.
                tabButton.setDrawables(null, null, getResources().getDrawable(R.drawable.bg_single_tab),
                        getResources().getDrawable(R.drawable.bg_single_tab_hover),
                        getCurrentTabIndex() == 0 ? true : false);
            }
            else if	(tabButton.getId() == R.id.tab_setting_radio_button_id)
            {
                tabButton.setBadgeCount(0);
                tabButton.setText(getResources().getString(R.string.str_menu_title_settings));
                tabButton.setDrawables(null, null, getResources().getDrawable(R.drawable.bg_single_tab),
                        getResources().getDrawable(R.drawable.bg_single_tab_hover),
                        getCurrentTabIndex() == 1 ? true : false);
            }
            tabButton.refreshDrawableState();
            tabButton.setIconDrawable(getResources().getDrawable(R.drawable.tab_notification_icon));

        }
        versionManager = new VersionChecker(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before bindService so the connection callback, which arrives later, sees the
        // activity as resumed.
        resumed = true;
        Intent intent = new Intent(this, XmppService.class);

        if(WeloveLog.isLogEnabled()) {
            WeloveLog.d("TabFrameInvitedActivity xmpp", "bind to xmpp service in TabFrameInvitedActivity onResume");
        }
        bindService(intent, xmppConnection, Context.BIND_AUTO_CREATE);

        E.b(this);
        // The checker is initialised and given its listener before the update check, so showUpdate
        // can report back to this activity.
        versionManager.init();
        versionManager.setListener(this);
        if(versionManager.isUpdateRequired()) {
            versionManager.showUpdate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(WeloveLog.isLogEnabled()) {
            WeloveLog.d("TabFrameInvitedActivity xmpp", "unbind from xmpp service in TabFrameInvitedActivity onPause");
        }
        // The listener is removed before unbinding so no message reaches a paused activity.
        if (xmppService != null) {
            xmppService.removeMessageListener(this);
            xmppService = null;
        }
        unbindService(xmppConnection);
        resumed = false;

    }
    @Override
    public void onAttachFragment(Fragment fragment) {

    }

    @Override
    public void onFragmentBarLeftBtnClicked(Fragment fragment) {

    }

    @Override
    public void onFragmentBarRightBtnClicked(Fragment fragment) {

    }

    @Override
    public void onBackPressed() {
        // Back always closes this screen directly.
        finish();
    }

    @Override
    public final void initTabs() {
        // Insertion order sets the tab indexes: the invite fragment is index 0 and settings index
        // 1, matching the selection checks in onCreate and getFragment(0) in onMessage.
        TabEntry tabOne = new TabEntry();
        tabOne.setFragmentClass(InviteFragment.class);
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
    public final void onTimeoutTick() {
        // The next timeout is scheduled one TIMEOUT_INTERVAL from now before the current state is
        // checked, so ticks keep recurring whether or not a timeout is handled.
        long time = System.currentTimeMillis() + VersionChecker.TIMEOUT_INTERVAL;
        versionManager.scheduleTimeout(time);

        if(versionManager.isTimeout()) {
            versionManager.handleTimeout();
        }
    }

    @Override
    public final void refreshTimer() {
        // Both refresh callbacks do the same thing: schedule the next refresh one REFRESH_INTERVAL
        // from now.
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
        Log.d("TabFrameInvitedActivity#notification",message.getBody());
        // Only status 1 of this type refreshes the invite list; any other status is ignored.
        if (message.getType() == 16) {

            if(message.getStatus() == 1){
                // The cast relies on index 0 holding the InviteFragment added first in initTabs.
                InviteFragment inviteFragment = (InviteFragment) getFragment(0);
                inviteFragment.refresh();
            }
        }
        else if(message.getType() == 0) {

            // Both bounds are exclusive: 70003 shows the update and records the notice, 70500 only
            // records it, 70000 and 80000 are ignored, and 71000 falls to the pop-window branch.
            int code = message.getCode();
            // codes between 70000 and 71000 are update notices
            if(code > 70000
                    && code < 71000) {

                if(message.getCode() == 70003) {
                    versionManager.showUpdate();
                }
                DataManager.getInstance().setNotified("NOTIFY_DIALOG_UPDATE");
            }
            // codes between 71000 and 80000 load a pop window from the server
            else if(message.getCode() >= 71000
                    && message.getCode() < 80000) {
                ApiClient requestDialogMsg = new ApiClient();
                requestDialogMsg.setListener(this);
                // Request code 100 is the only code onRequestSucceed acts on, linking the response
                // back to this pop-window request.
                requestDialogMsg.setRequestCode(100);
                requestDialogMsg.execute(this,message.getCode());
            }
        }
    }

    @Override
    public void onRequestSucceed(BaseReceive result, int requestCode,
                                 Object extra) {
        if(requestCode == 100) {
            try {
                // A result of another type throws inside the try, so no dialog appears, but
                // NOTIFY_DIALOG is still recorded after the catch.
                PopWindowReceive popWindowReceive = (PopWindowReceive)result;
                int windowType = popWindowReceive.getWindowType();
                String title;

                // A missing title falls back to the default notification title; the content is
                // passed through as received.
                if (popWindowReceive.getTitle() != null) {
                    title = popWindowReceive.getTitle();
                }
                else {
                    title = getResources().getString(R.string.str_xmpp_notification_default_title);
                }

                // Type 1 shows a confirm dialog and type 2 a prompt dialog, and any other type
                // shows nothing; both dialogs carry the received object as data for onConfirm.
                if(windowType == 1) {
                    ConfirmDialog confirm = new ConfirmDialog();
                    confirm.setTitle(title);
                    confirm.setContent(popWindowReceive.getContent());
                    confirm.setListener(this);
                    confirm.setData(popWindowReceive);
                    confirm.show(getSupportFragmentManager());
                }
                else if(windowType == 2) {
                    PromptDialog prompt = new PromptDialog();
                    prompt.setTitle(title);
                    prompt.setContent(popWindowReceive.getContent());
                    prompt.setListener(this);
                    prompt.setData(popWindowReceive);
                    prompt.show(getSupportFragmentManager());
                }
            }
            catch(Exception e) {
                Log.e("TabFrameInvitedActivity apiclient", "", e);
            }
            DataManager.getInstance().setNotified("NOTIFY_DIALOG");
        }

    }

    @Override
    public void onRequestFailed(BaseReceive result, int requestCode, Object extra) {
    }
    @Override
    public void onUploading(int requestCode, int progress, int max, Object tag,
                            Object extra) {

    }

    @Override
    public void onNetworkUnavailable(int errorCode, int requestKey, Object extra) {

    }

    @Override
    public void onConfirm(Object data, int requestCode) {
        // Pop-window data opens its redirect link only for window type 1 with a non-null URL;
        // String data clears the notified state and opens the Wi-Fi IP settings.
        if(data instanceof PopWindowReceive) {

            PopWindowReceive popWindowReceive = (PopWindowReceive)data;
            if(popWindowReceive.getWindowType()==1
                    &&popWindowReceive.getRedirectUrl()!=null) {
                //跳转
                Uri uri = Uri.parse(popWindowReceive.getRedirectUrl());
                Intent webActivity = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(webActivity);
            }
        }
        else if(data instanceof String) {
            DataManager.getInstance().clearNotified();
            Intent intent = new Intent(Settings.ACTION_WIFI_IP_SETTINGS);
            // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    @Override
    public void onCancel(Object data, int requestCode) {
        // Cancelling clears the notified state only for String data; pop-window dialogs leave it
        // set.
        if(data instanceof String) {
            DataManager.getInstance().clearNotified();
        }
    }
}
