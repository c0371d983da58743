package com.talvotro.welove.register.listener;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.UserLoginReceive;
import com.talvotro.welove.model.receive.setting.GetSettingReceive;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.model.send.account.BindWeloveSend;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.register.LoginSessionSaver;
import com.talvotro.welove.register.model.LastLoginInfo;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

/**
 * The bind button of the bind-welove screen: links the platform sign-in the screen was started
 * with to the existing welove account of the e-mail and password typed in the screen
 * (R.id.bind_welove_username_input, R.id.bind_welove_password_input), and logs in to that
 * account: the session, the love space info and the settings are stored as for a login, the
 * platform is remembered as the last login, and the launch flow takes the user home.
 */
public class BindWeloveClickListener implements View.OnClickListener, RequestListener {

    private static final int REQUEST_BIND = 1;
    private static final int REQUEST_SPACE_INFO = 2;
    private static final int REQUEST_SETTINGS = 3;

    private final Activity activity;
    private final String platform;
    private final String platformToken;
    private final String platformTokenSecret;
    private final String platformExpireIn;
    private final String platformRefreshToken;
    private final String platformUid;
    private LoadingDialog loadingDialog;

    public BindWeloveClickListener(Activity activity, String platform, String platformToken, String platformTokenSecret,
                                   String platformExpireIn, String platformRefreshToken, String platformUid) {
        this.activity = activity;
        this.platform = platform;
        this.platformToken = platformToken;
        this.platformTokenSecret = platformTokenSecret;
        this.platformExpireIn = platformExpireIn;
        this.platformRefreshToken = platformRefreshToken;
        this.platformUid = platformUid;
    }

    @Override
    public void onClick(View v) {
        String email = ((EditText) activity.findViewById(R.id.bind_welove_username_input)).getText().toString().trim();
        String password = ((EditText) activity.findViewById(R.id.bind_welove_password_input)).getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            ResourceUtil.showMsg(R.string.str_login_empty_input);
            return;
        }
        BindWeloveSend send = new BindWeloveSend();
        send.setEmail(email);
        send.setPassword(password);
        send.setPlatform(platform);
        send.setPlatformToken(platformToken);
        send.setPlatformTokenSecret(platformTokenSecret);
        send.setPlatformExpireIn(platformExpireIn);
        send.setPlatformRefreshToken(platformRefreshToken);
        send.setPlatformUid(platformUid);

        showLoading();
        ApiRequest request = new ApiRequest();
        request.setListener(this);
        request.setRequestType(REQUEST_BIND);
        request.bindWelove(activity.getApplicationContext(), send);
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
        if (requestType == REQUEST_BIND) {
            LoginSessionSaver.saveLogin((UserLoginReceive) baseReceive);
            ThirdPlatformManager.getInstance().setLoginPlatform(platform);

            LastLoginInfo lastLoginInfo = new LastLoginInfo();
            lastLoginInfo.setPlatform(platform);
            AppSettings.getInstance().saveLastLogin(lastLoginInfo);

            ApiRequest spaceInfo = new ApiRequest();
            spaceInfo.setListener(this);
            spaceInfo.setRequestType(REQUEST_SPACE_INFO);
            spaceInfo.execute(activity.getApplicationContext());

            ApiRequest settings = new ApiRequest();
            settings.setListener(this);
            settings.setRequestType(REQUEST_SETTINGS);
            settings.fetch(activity.getApplicationContext());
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

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity)
                    .setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
