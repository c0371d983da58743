/*
 * Notice page shown when a third-party login has no registered account. It names the platform and
 * offers two choices: registration, carrying the platform token, or cancel. Cancel, the back key
 * and the toolbar up arrow all log the user out; logout sends a server request in the background
 * and clears local login state and the QQ SDK session. The platform comes from TokenManager, while
 * user name and gender arrive as intent extras.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.tencent.tauth.Tencent;
import com.talvotro.welove.R;
import com.talvotro.welove.account.AccountHelper;
import com.talvotro.welove.databinding.NotRegisteredBinding;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.model.send.LogoutSend;
import com.talvotro.welove.net.NetworkRequester;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.thirdparty.PlatformAuthInfo;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UserStateChangeUtil;

/**
 * 应用未注册通知界面
 *
 */
public class NotRegisteredActivity extends ScreenLockBaseActivity {

    private NotRegisteredBinding binding;

    private Tencent tencent;
    private String platform;
    /**
     * Intent extra keys read in onCreate; a missing gender extra defaults to 0.
     */
    public static final String PARAM_USER_NAME = "user_name";
    public static final String PARAM_GENDER = "gender";

    private String userName;
    private int gender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.not_registered_notice_layout);
        initToolbar();

        platform = ThirdPlatformManager.getInstance().getCurrentPlatform();
        userName = getIntent().getStringExtra(PARAM_USER_NAME);
        gender = getIntent().getIntExtra(PARAM_GENDER, 0);
        // Created once here and used only by logout, to end the QQ session.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        initComponent();
        initEvents();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.str_dialog_title_notice);
            setSupportActionBar(toolbar);
        }
        ActionBar ab = getSupportActionBar();
        if(ab != null){
            ab.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up logs out, then still falls through to the default handling, whose return value is
            // passed back.
            logout();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * platform must be non-null, since each branch calls equals on it. "qq" shows as QQ, "wechat"
     * and "weibo" use localized names, and any other value leaves the name empty in both formatted
     * messages.
     */
    public void initComponent() {
        String bindInfo = "";
        String notRegisteredPlatform = "";
        if (bindInfo != null) {
            if (platform.equals("qq")) {
                notRegisteredPlatform = "QQ";
            } else if (platform.equals("wechat")) {
                notRegisteredPlatform = ResourceUtil.getStr(R.string.str_share_weixin);
            } else if (platform.equals("weibo")) {
                notRegisteredPlatform = ResourceUtil.getStr(R.string.str_share_weibo);
            }
        }
        binding.noticeText.setText(String.format(ResourceUtil.getStr(R.string.not_registered_notice_1), notRegisteredPlatform));

        //提示文字
        binding.hintText.setText(String.format(ResourceUtil.getStr(R.string.not_registered_notice_4), notRegisteredPlatform));
        // Each button's background is replaced with a drawable built from its current background
        // state.
        binding.registerButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(binding.registerButton.getBackground().getCurrent()));
        binding.cancelButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(binding.cancelButton.getBackground().getCurrent()));

        binding.registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToRegister(platform, userName, gender);
            }
        });

        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    public void initEvents() {
    }

    @Override
    public void onBackPressed() {
        logout();
        // logout runs before super.onBackPressed finishes the page.
        super.onBackPressed();
    }

    /**
     * Forwards name, gender, platform, token and expiry to RegisterActivity, with the token secret
     * always sent empty. When getPlatformToken(true) returns null, only an error toast appears and
     * the page stays open.
     */
    private void navigateToRegister(String platform, String userName, int gender) {
        PlatformAuthInfo platformToken = ThirdPlatformManager.getInstance().getCurrentAuthInfo(true);
        if (platformToken != null) {
            Intent intent = new Intent(this, RegisterActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("userName", userName);
            bundle.putInt("gender", gender);
            bundle.putString("platform", platform);
            bundle.putString("platformToken", platformToken.getToken());
            bundle.putString("platformTokenSecret", "");
            bundle.putString("platformExpireIn", platformToken.getExpireIn());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            ResourceUtil.showMsg(R.string.network_unknown_error);
        }
    }

    /**
     * The access token is read and the server request started before the local logout steps run;
     * the request runs on an AsyncTask, so the local steps do not wait for it.
     */
    private void logout() {
        LogoutSend logoutSend = new LogoutSend();
        logoutSend.setAccessToken(UserSession.getInstance().getAccessToken());
        new LogoutTask().execute(logoutSend);
        UserStateChangeUtil.logout(this);
        tencent.logout(this);
        AccountHelper.setLogin(this, false);
    }

    class LogoutTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return requestLogout((LogoutSend) params[0]);
        }

        @Override
        protected void onPostExecute(Object obj) {
            onLogoutFinished((String) obj);
        }

        /**
         * Sends only the first LogoutSend to the logout endpoint and logs the raw response, which
         * onPostExecute then hands to onLogoutFinished on the main thread.
         */
        protected String requestLogout(LogoutSend... LogoutSends) {
            LogoutSend LogoutSend = LogoutSends[0];
            String responseStr = NetworkRequester.request(true, "/v1/passport/logout", LogoutSend);
            Log.d("Logout#doInBackground", responseStr);
            return responseStr;
        }

        protected void onLogoutFinished(String s) {

        }
    }
}
