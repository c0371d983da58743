package com.talvotro.welove.dialog.listener;

import android.app.Activity;

import com.talvotro.welove.account.AccountHelper;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.send.LogoutSend;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.UserStateChangeUtil;
import com.tencent.tauth.Tencent;

/**
 * The confirm of the logout dialog (ResourceUtil.showLogoutDialog): tells the server to end the
 * session (/v1/passport/logout, in the background, not waited for), logs out locally, ends the QQ
 * session when the screen has one (tencent may be null), and restarts the app at the welcome
 * screen. Cancel does nothing.
 */
public class LogoutConfirmListener implements ConfirmDialog.ConfirmListener {

    private final Activity activity;
    private final Tencent tencent;

    public LogoutConfirmListener(Activity activity, Tencent tencent) {
        this.activity = activity;
        this.tencent = tencent;
    }

    @Override
    public void onConfirm(Object data, int requestCode) {
        final LogoutSend logoutSend = new LogoutSend();
        logoutSend.setAccessToken(UserSession.getInstance().getAccessToken());
        new Thread(new Runnable() {
            @Override
            public void run() {
                NetworkRequester.request(true, "/v1/passport/logout", logoutSend);
            }
        }, "logout").start();

        UserStateChangeUtil.logout(activity);
        if (tencent != null) {
            tencent.logout(activity);
        }
        AccountHelper.setLogin(activity, false);
        LaunchIntentHelper.relaunch(activity, false);
    }

    @Override
    public void onCancel(Object data, int requestCode) {
    }
}
