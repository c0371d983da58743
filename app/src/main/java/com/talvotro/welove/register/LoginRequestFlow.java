package com.talvotro.welove.register;

import android.app.Activity;

import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.UserLoginReceive;
import com.talvotro.welove.model.receive.setting.GetSettingReceive;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.register.model.LastLoginInfo;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

/**
 * A request whose answer is a login (e-mail login, registration, binding a platform) and what
 * follows it: the session is stored, the last login remembered, the love space info and the
 * settings are loaded, and the launch flow takes the user home. A loading dialog shows meanwhile;
 * a refusal or a network failure shows a message and leaves the screen as it is.
 */
public class LoginRequestFlow implements RequestListener {

    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_SPACE_INFO = 2;
    private static final int REQUEST_SETTINGS = 3;

    private final Activity activity;
    private LoadingDialog loadingDialog;
    private LastLoginInfo lastLogin;

    public LoginRequestFlow(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the loading dialog and gives the request to send; lastLogin is remembered once it
     * succeeds, its platform (if any) as the login platform.
     */
    public ApiRequest start(LastLoginInfo lastLogin) {
        this.lastLogin = lastLogin;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity)
                    .setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
        }
        loadingDialog.show();
        return newRequest(REQUEST_LOGIN);
    }

    private ApiRequest newRequest(int requestType) {
        ApiRequest request = new ApiRequest();
        request.setListener(this);
        request.setRequestType(requestType);
        return request;
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
        if (requestType == REQUEST_LOGIN) {
            LoginSessionSaver.saveLogin((UserLoginReceive) baseReceive);
            if (lastLogin.getPlatform() != null) {
                ThirdPlatformManager.getInstance().setLoginPlatform(lastLogin.getPlatform());
            }
            AppSettings.getInstance().saveLastLogin(lastLogin);

            // The space info goes on to the home screen; the settings are stored on the side.
            newRequest(REQUEST_SPACE_INFO).execute(activity.getApplicationContext());
            newRequest(REQUEST_SETTINGS).fetch(activity.getApplicationContext());
        } else if (requestType == REQUEST_SETTINGS) {
            LoginSessionSaver.saveSettings((GetSettingReceive) baseReceive);
        } else if (requestType == REQUEST_SPACE_INFO) {
            LoginSessionSaver.saveSpaceInfo((LoveSpaceInfoReceive) baseReceive);
            ScreenLockManager.getInstance().setLockEnabled(true);
            hideLoading();
            LaunchIntentHelper.launchMain(activity, true);
        }
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
        if (requestType == REQUEST_SETTINGS) {
            return;
        }
        hideLoading();
        if (baseReceive == null) {
            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error));
        } else {
            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error) + baseReceive.getErrorMsg());
        }
    }

    @Override
    public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
        if (requestType == REQUEST_SETTINGS) {
            return;
        }
        hideLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
