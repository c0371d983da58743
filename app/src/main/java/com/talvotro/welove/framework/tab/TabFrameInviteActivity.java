/*
 * A two-tab screen with the registration fragment and the settings fragment that listens for XMPP
 * messages and drives app version checks. The XmppService is started in onCreate and bound in
 * onResume. If the connection arrives while the activity is resumed, the service leaves foreground
 * mode and this activity registers for its messages; onPause removes the listener and unbinds. A
 * message of type 16 with status 1 refreshes the registration tab. The VersionChecker is refreshed
 * on each resume and calls back here to schedule the next check or record a deferred prompt.
 */
package com.talvotro.welove.framework.tab;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import androidx.fragment.app.Fragment;
import android.util.Log;

import com.notify.badge.util.NotificationHelper;
import com.talvotro.welove.R;
import com.talvotro.welove.register.RegisterFragment;
import com.talvotro.welove.settings.SettingsFragment;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.version.VersionChecker;
import com.talvotro.welove.views.TabRadioButton;
import com.talvotro.welove.xmpp.model.message.XmppMessage;
import com.talvotro.welove.xmpp.service.XmppService;

public class TabFrameInviteActivity extends BaseTabActivity implements VersionChecker.VersionCheckListener,
        XmppService.MessageListener
{

    private VersionChecker versionUpdater;

    private XmppService xmppService;
    /**
     * True between onResume and onPause; the connection callback uses it to skip listener setup
     * when the connection arrives after the activity has paused.
     */
    private boolean resumed;

    private ServiceConnection connection = new ServiceConnection()
    {
        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            if (WeloveLog.isLogEnabled())
            {
                WeloveLog.d("TabFrameInviteActivity xmpp", "xmppService disconnected by system! xmppService == null ? " + (xmppService == null));
            }

            // Runs when the connection to the service is lost. It drops the listener and the
            // reference so that the lost service instance is no longer used.
            if (xmppService != null)
            {
                xmppService.removeMessageListener(TabFrameInviteActivity.this);
                xmppService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            try
            {
                if (resumed)
                {
                    if (WeloveLog.isLogEnabled())
                    {
                        WeloveLog.d("TabFrameInviteActivity xmpp", "xmppService bound and connected, init listeners");
                    }
                    XmppService.LocalBinder xmppBinder = (XmppService.LocalBinder)service;
                    xmppService = xmppBinder.getService();
                    // While this activity is bound and visible, the service is taken out of the
                    // foreground; passing true removes its notification too.
                    xmppService.stopForeground(true);
                    xmppService.addMessageListener(TabFrameInviteActivity.this);
                }
                else
                {
                    if (WeloveLog.isLogEnabled())
                    {
                        WeloveLog.w("TabFrameInviteActivity xmpp", "xmppService bound and connected, not running...");
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure during setup is logged and shown to the user as the network
                // disconnect tip.
                WeloveLog.e("TabFrameInviteActivity#XmppService", String.valueOf(e.getMessage()), e);

                ResourceUtil.showMsg(R.string.network_disconnect_tip);
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent2Init = new Intent(this, XmppService.class);
        // The service is started here as well as bound later, so it keeps running after onPause
        // unbinds.
        startService(intent2Init);

        for (TabRadioButton tabRadio: tabBar.getTabButtons())
        {
            tabRadio.setTextColors(ResourceUtil.getColor(R.color.single_tab_title_normal), ResourceUtil.getColor(R.color.single_tab_title_hover));
            tabRadio.setTextSize(16.0f);
            if (tabRadio.getId() == R.id.tab_invited_radio_button_id)
            {
                tabRadio.setBadgeCount(0);
                tabRadio.setText(getResources().getString(R.string.str_menu_title_cool_down));
                // Tab 0 is the invite tab and tab 1 the settings tab, matching the order in
                // initTabs; the last argument tells whether that tab is the current one.
                tabRadio.setDrawables(null, null, getResources().getDrawable(R.drawable.bg_single_tab), getResources().getDrawable(R.drawable.bg_single_tab_hover), (getCurrentTabIndex() == 0));
            }
            else if (tabRadio.getId() == R.id.tab_setting_radio_button_id)
            {
                tabRadio.setBadgeCount(0);
                tabRadio.setText(getResources().getString(R.string.str_menu_title_settings));
                tabRadio.setDrawables(null, null, getResources().getDrawable(R.drawable.bg_single_tab), getResources().getDrawable(R.drawable.bg_single_tab_hover), (getCurrentTabIndex() == 1));
            }
            tabRadio.refreshDrawableState();

            tabRadio.setIconDrawable(getResources().getDrawable(R.drawable.tab_notification_icon));
        }

        versionUpdater = new VersionChecker(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        resumed = true;

        Intent intent2Bind = new Intent(this, XmppService.class);

        if (WeloveLog.isLogEnabled())
        {
            WeloveLog.d("TabFrameInviteActivity xmpp", "bind to xmpp service in TabFrameInviteActivity onResume");
        }

        // BIND_AUTO_CREATE creates the service if needed; the binding is released in onPause, so
        // each resume is paired with one unbind.
        bindService(intent2Bind, connection, BIND_AUTO_CREATE);

        NotificationHelper.clearNotifications(this);

        versionUpdater.refresh();
        // The listener is set before check so that callbacks from this check reach this activity.
        versionUpdater.setListener(this);

        if (versionUpdater.shouldCheck())
        {
            versionUpdater.check();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (WeloveLog.isLogEnabled())
        {
            WeloveLog.d("TabFrameInviteActivity xmpp", "unbind from xmpp service in TabFrameInviteActivity onPause");
        }

        // The listener is removed here because unbindService does not call onServiceDisconnected.
        if (xmppService != null)
        {
            xmppService.removeMessageListener(TabFrameInviteActivity.this);
            xmppService = null;
        }
        unbindService(connection);

        resumed = false;

    }

    @Override
    public void onAttachFragment(Fragment fragment)
    {
    }

    @Override
    public void onFragmentBarLeftBtnClicked(Fragment fragment)
    {
    }

    @Override
    public void onFragmentBarRightBtnClicked(Fragment fragment)
    {
    }

    @Override
    public final void initTabs()
    {
        TabEntry tabEntry = new TabEntry();
        tabEntry.setFragmentClass(RegisterFragment.class);
        tabEntry.setButtonId(R.id.tab_invited_radio_button_id);
        ResourceUtil.getStr(R.string.str_reg_invite_send);
        // Tabs are indexed in the order they are added, so RegisterFragment is index 0, which is
        // the fragment onMessage casts getFragment(0) to.
        addTab(tabEntry);

        tabEntry = new TabEntry();
        tabEntry.setFragmentClass(SettingsFragment.class);
        tabEntry.setButtonId(R.id.tab_setting_radio_button_id);
        ResourceUtil.getStr(R.string.str_menu_title_settings);
        addTab(tabEntry);
    }

    @Override
    public void onBackPressed()
    {
        // Back finishes this activity directly instead of using the base class handling.
        this.finish();
    }

    @Override
    public final void onMessage(XmppMessage message)
    {
        Log.d("TabFrameInviteActivity#notification", message.getBody());
        // Only messages with type 16 and status 1 cause a refresh; the body of every message is
        // logged.
        if (message.getType() == 16
                && message.getStatus() == 1)
        {
            RegisterFragment fragment = (RegisterFragment) getFragment(0);
            fragment.refresh();
        }
    }

    @Override
    public final void onUpdateCheckDue()
    {
        long now = System.currentTimeMillis();
        // A due check moves the next check time one CHECK_INTERVAL ahead of now, then prompts only
        // if the checker says a prompt is due.
        versionUpdater.setNextCheckTime(now + VersionChecker.CHECK_INTERVAL);

        if (versionUpdater.shouldPrompt())
        {
            versionUpdater.prompt();
        }
    }

    @Override
    public final void onUpdateDeferred()
    {
        long now = System.currentTimeMillis();
        // Deferring moves only the next prompt time, by PROMPT_INTERVAL, and leaves the check
        // schedule unchanged.
        versionUpdater.setNextPromptTime(now + VersionChecker.PROMPT_INTERVAL);
    }

    @Override
    public final void scheduleUpdateCheck()
    {
        long now = System.currentTimeMillis();
        // Does the same rescheduling as onUpdateCheckDue, without the prompt step.
        versionUpdater.setNextCheckTime(now + VersionChecker.CHECK_INTERVAL);
    }
}
