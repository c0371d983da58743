package com.talvotro.welove.register;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.UserLoginReceive;
import com.talvotro.welove.model.receive.setting.GetSettingReceive;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.register.model.LastLoginInfo;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

/**
 * Log in with e-mail and password. On success the session and the love space info are stored,
 * the e-mail is remembered as the last login, and the launch flow takes the user home.
 */
public class LoginActivity extends BaseActivity implements RequestListener {

    private static final int REQUEST_LOGIN = 1;
    private static final int REQUEST_SPACE_INFO = 2;
    private static final int REQUEST_SETTINGS = 3;

    private EditText emailEdit;
    private EditText passwordEdit;
    private LoadingDialog loadingDialog;
    /** The e-mail of the login under way. */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        initToolbar();

        emailEdit = (EditText) findViewById(R.id.login_email);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        String lastEmail = AppSettings.getInstance().getLastLoginInfo().getEmail();
        if (lastEmail != null) {
            emailEdit.setText(lastEmail);
        }
        Button loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.str_topbar_title_login);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void login() {
        email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            ResourceUtil.showMsg(R.string.str_login_empty_input);
            return;
        }
        showLoading();
        ApiRequest request = new ApiRequest();
        request.setListener(this);
        request.setRequestType(REQUEST_LOGIN);
        request.loginByEmail(getApplicationContext(), email, password);
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
        if (requestType == REQUEST_LOGIN) {
            LoginSessionSaver.saveLogin((UserLoginReceive) baseReceive);

            LastLoginInfo lastLoginInfo = new LastLoginInfo();
            lastLoginInfo.setEmail(email);
            AppSettings.getInstance().saveLastLogin(lastLoginInfo);

            // The space info goes on to the home screen; the settings are stored on the side.
            ApiRequest spaceInfo = new ApiRequest();
            spaceInfo.setListener(this);
            spaceInfo.setRequestType(REQUEST_SPACE_INFO);
            spaceInfo.execute(getApplicationContext());

            ApiRequest settings = new ApiRequest();
            settings.setListener(this);
            settings.setRequestType(REQUEST_SETTINGS);
            settings.fetch(getApplicationContext());
        } else if (requestType == REQUEST_SETTINGS) {
            LoginSessionSaver.saveSettings((GetSettingReceive) baseReceive);
        } else if (requestType == REQUEST_SPACE_INFO) {
            LoginSessionSaver.saveSpaceInfo((LoveSpaceInfoReceive) baseReceive);
            ScreenLockManager.getInstance().setLockEnabled(true);
            hideLoading();
            LaunchIntentHelper.launchMain(this, true);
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
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                    .setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
