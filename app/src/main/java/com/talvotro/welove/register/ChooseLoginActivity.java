/*
 * Runs the login-method picker, covering email login and third-party sign-in through the "qq",
 * "weibo" and "wechat" platforms, plus two support group links. A platform click records the
 * chosen platform, then starts the helper's auth flow. When auth finishes, the platform token is
 * sent as login request type 1. A registered account stores its session and starts request type 2
 * (space and profile info) and request type 3 (settings); a successful type 2 fills the user
 * session and opens the main screen. All three requests report back through the same listener
 * callbacks, which branch on the request type.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.model.receive.UserLoginConnectReceive;
import com.talvotro.welove.model.receive.account.ThirdPlatformLoginReceive;
import com.talvotro.welove.model.receive.setting.GetSettingReceive;
import com.talvotro.welove.model.receive.setting.SettingItem;
import com.talvotro.welove.model.receive.spaceinfo.Emotion;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.register.model.LastLoginInfo;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.thirdparty.PlatformAuthInfo;
import com.talvotro.welove.thirdparty.ThirdPlatformLoginHelper;
import com.talvotro.welove.thirdparty.ThirdPlatformLoginListener;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.List;

/**
 * Acts as the listener both for API requests, told apart by the request type numbers 1, 2 and 3,
 * and for the third-party auth callbacks from its login helper.
 */
public class ChooseLoginActivity extends BaseActivity implements RequestListener, ThirdPlatformLoginListener {

    private RelativeLayout emailLoginLayout;
    private RelativeLayout qqLoginLayout;
    private RelativeLayout weiboLoginLayout;
    private RelativeLayout weixinLoginLayout;
    /**
     * Reset to an empty string before each login request and passed as that request's note
     * argument.
     */
    private String loginNote;

    /**
     * Created in initViews and released in onDestroy; it also receives every activity result, so
     * it must exist before any result arrives.
     */
    private ThirdPlatformLoginHelper thirdPartyLoginHelper;

    /**
     * Holds the single button for the previous login method, shown only when stored last-login
     * info names one.
     */
    private ViewGroup lastLoginContainer;

    /**
     * These buttons sit inside lastLoginContainer and log an analytics event on click; the
     * matching *LoginLayout fields are the plain entries in the other-methods list.
     */
    private RelativeLayout emailLoginBtn;
    private RelativeLayout qqLoginBtn;
    private RelativeLayout weiboLoginBtn;
    private RelativeLayout weixinLoginBtn;

    private TextView chooseLoginTip;

    private TextView otherLoginTip;

    /**
     * Built lazily on the first showLoading call and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because every findViewById in initViews and
        // bindOtherLoginClicks reads from it.
        setContentView(R.layout.choose_login_fragement);
        initToolbar();
        initViews();
        // Must run after initViews, which assigns the layout fields this method attaches listeners
        // to.
        bindOtherLoginClicks();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the helper drop its reference to this activity.
        thirdPartyLoginHelper.release(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on, so the helper can finish auth flows it started from this
        // activity.
        thirdPartyLoginHelper.handleActivityResult(requestCode, resultCode, data);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is optional in the layout; without it the action bar set-up below still runs
        // on whatever action bar exists.
        if (toolbar != null) {
            toolbar.setTitle(R.string.str_topbar_title_login);
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes this screen rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void initViews() {
        emailLoginLayout = (RelativeLayout) findViewById(R.id.init_email_login);
        qqLoginLayout = (RelativeLayout) findViewById(R.id.init_qq_login);
        weiboLoginLayout = (RelativeLayout) findViewById(R.id.init_weibo_login);
        weixinLoginLayout = (RelativeLayout)findViewById(R.id.init_weixin_login);
        lastLoginContainer = (ViewGroup) findViewById(R.id.last_login_container);
        otherLoginTip = (TextView) findViewById(R.id.other_login_tip);

        thirdPartyLoginHelper = new ThirdPlatformLoginHelper(this);
        // Auth outcomes reach onTpAuthDidFinished, onTpAuthCancelled and onTpAuthFailed of this
        // activity.
        thirdPartyLoginHelper.setListener((ThirdPlatformLoginListener) this);

        // Read once, only to decide which last-login button to show below.
        LastLoginInfo lastLoginInfo = AppSettings.getInstance().getLastLoginInfo();

        emailLoginBtn = (RelativeLayout) findViewById(R.id.email_login_btn);
        qqLoginBtn = (RelativeLayout) findViewById(R.id.qq_login_btn);
        weiboLoginBtn = (RelativeLayout) findViewById(R.id.weibo_login_btn);
        weixinLoginBtn = (RelativeLayout) findViewById(R.id.weixin_login_btn);

        emailLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseLoginActivity.this, LoginActivity.class);
                startActivity(intent);
                FlurryUtil.logEvent("event_login_channel", "param_login_channel", "email");
            }
        });
        qqLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platform is recorded before startLogin because onTpAuthDidFinished and the
                // login-success handler read it back from the manager.
                ThirdPlatformManager.getInstance().setCurrentPlatform("qq");
                thirdPartyLoginHelper.startLogin(ChooseLoginActivity.this, true);
                FlurryUtil.logEvent("event_login_channel", "param_login_channel", "QQ");
            }
        });
        weiboLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPlatformManager.getInstance().setCurrentPlatform("weibo");
                thirdPartyLoginHelper.startLogin(ChooseLoginActivity.this, true);
                FlurryUtil.logEvent("event_login_channel", "param_login_channel", "weibo");
            }
        });
        weixinLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPlatformManager.getInstance().setCurrentPlatform("wechat");
                thirdPartyLoginHelper.startLogin(ChooseLoginActivity.this, true);
                // The analytics label here is "weixin", while the platform value stored in the
                // manager is "wechat".
                FlurryUtil.logEvent("event_login_channel", "param_login_channel", "weixin");
            }
        });

        // Must be looked up before the showLastLogin calls below, which hide this view.
        chooseLoginTip = (TextView) findViewById(R.id.choose_login_tip);

        // A stored email wins over a stored platform; if neither is set, or the platform matches
        // none of the three strings, the default layout stays unchanged.
        if (lastLoginInfo.getEmail() != null) {
            showLastLoginEmail();
        } else if (lastLoginInfo.getPlatform() != null) {
            if ("qq".equals(lastLoginInfo.getPlatform())) {
                showLastLoginQq();
            } else if ("weibo".equals(lastLoginInfo.getPlatform())) {
                showLastLoginWeibo();
            } else if ("wechat".equals(lastLoginInfo.getPlatform())) {
                showLastLoginWeixin();
            }
        }

        // Both links log the same "trouble" channel event; the boolean result of joinQqGroup is
        // not used.
        findViewById(R.id.qq_group_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinQqGroup("tCpiQaw_--vxXl1ylsLbxZe7CvfXPAi8");
                FlurryUtil.logEvent("event_login_channel", "param_login_channel", "trouble");
            }
        });
        findViewById(R.id.qq_group_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinQqGroup("gvfziPDxkKNhsLpoZQV-e7XQTTufI-Be");
                FlurryUtil.logEvent("event_login_channel", "param_login_channel", "trouble");
            }
        });
    }

    /****************
     * 发起手Q客户端申请加群流程。
     *
     * @param key 群的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQqGroup(String key) {
        Intent intent = new Intent();
        // The key is appended to an already URL-encoded query string, so it ends up as the last
        // query parameter of the inner address.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // Any exception from startActivity, such as when no installed app handles this scheme,
            // turns into false instead of crashing.
            return false;
        }
    }

    /**
     * Each showLastLogin method shows the container with only the matching button and hides that
     * same method's entry in the other-methods list, so no method appears twice.
     */
    private void showLastLoginEmail() {

        lastLoginContainer.setVisibility(View.VISIBLE);
        otherLoginTip.setVisibility(View.VISIBLE);

        emailLoginLayout.setVisibility(View.GONE);
        emailLoginBtn.setVisibility(View.VISIBLE);
        qqLoginBtn.setVisibility(View.GONE);
        weiboLoginBtn.setVisibility(View.GONE);
        chooseLoginTip.setVisibility(View.GONE);
        weixinLoginBtn.setVisibility(View.GONE);

    }

    private void showLastLoginQq() {

        lastLoginContainer.setVisibility(View.VISIBLE);
        otherLoginTip.setVisibility(View.VISIBLE);

        qqLoginLayout.setVisibility(View.GONE);
        emailLoginBtn.setVisibility(View.GONE);
        qqLoginBtn.setVisibility(View.VISIBLE);
        weiboLoginBtn.setVisibility(View.GONE);
        chooseLoginTip.setVisibility(View.GONE);
        weixinLoginBtn.setVisibility(View.GONE);

    }

    private void showLastLoginWeibo() {

        lastLoginContainer.setVisibility(View.VISIBLE);
        otherLoginTip.setVisibility(View.VISIBLE);

        weiboLoginLayout.setVisibility(View.GONE);
        emailLoginBtn.setVisibility(View.GONE);
        qqLoginBtn.setVisibility(View.GONE);
        weiboLoginBtn.setVisibility(View.VISIBLE);
        chooseLoginTip.setVisibility(View.GONE);
        weixinLoginBtn.setVisibility(View.GONE);

    }

    private void showLastLoginWeixin(){
        lastLoginContainer.setVisibility(View.VISIBLE);
        otherLoginTip.setVisibility(View.VISIBLE);

        emailLoginBtn.setVisibility(View.GONE);
        qqLoginBtn.setVisibility(View.GONE);
        weiboLoginBtn.setVisibility(View.GONE);
        chooseLoginTip.setVisibility(View.GONE);
        weixinLoginBtn.setVisibility(View.VISIBLE);

        // The list entry is hidden last here, unlike the other three methods; the final visibility
        // is the same.
        weixinLoginLayout.setVisibility(View.GONE);

    }


    /**
     * These list entries start the same login flows as the last-login buttons but log no analytics
     * events.
     */
    public void bindOtherLoginClicks() {
        emailLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseLoginActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        qqLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("ChooseLoginActivity", "..........Begin choose QQ Login on click............");
                }
                ThirdPlatformManager.getInstance().setCurrentPlatform("qq");
                thirdPartyLoginHelper.startLogin(ChooseLoginActivity.this, true);
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("ChooseLoginActivity", "..........End choose QQ Login on click............");
                }
            }
        });
        weiboLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPlatformManager.getInstance().setCurrentPlatform("weibo");
                thirdPartyLoginHelper.startLogin(ChooseLoginActivity.this, true);
            }
        });
        weixinLoginLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPlatformManager.getInstance().setCurrentPlatform("wechat");
                thirdPartyLoginHelper.startLogin(ChooseLoginActivity.this, true);
            }
        });
    }

    /**
     * Looks up the auth info stored for the platform and sends it as login request type 1. A null
     * type does nothing. Missing auth info shows an auth-failed message, and a null or empty token
     * sends nothing. Both shown callers pass null for extra.
     */
    private void loginByThirdParty(String type,LoginUserInfo extra) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("ChooseLoginActivity", ".......loginByTPAccount.....name is :" + type);
        }
        if (type != null) {

            // The true argument is passed through to the manager; what it selects is decided
            // there.
            PlatformAuthInfo tokenData = ThirdPlatformManager.getInstance().getAuthInfo(type, true);
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("ChooseLoginActivity", ".......loginByTPAccount.....tokenData:" + tokenData);
            }
            if (tokenData == null) {
                ResourceUtil.showMsg(R.string.str_login_auth_failed);
                return;
            }

            if (WeloveLog.isLogEnabled()) {
                // the token itself is not written to the log
                WeloveLog.d("ChooseLoginActivity", ".......loginByTPAccount.....getPlatformToken:"
                        + (tokenData.getToken() == null ? "null" : "***"));
            }

            String platform = tokenData.getToken();
            // Despite its name, this variable holds the platform token, which is passed as the
            // token argument of login.
            if (platform != null && !"".equals(platform)) {
                // Dismissing first means a dialog that is already showing is closed before it is
                // shown again.
                hideLoading();
                showLoading();

                ApiRequest apiRequest = new ApiRequest();
                apiRequest.setListener(this);
                // Type 1 routes the response to the login branch of onRequestSucceed and
                // onRequestFailed.
                apiRequest.setRequestType(1);
                apiRequest.setExtra(extra);
                loginNote = "";
                apiRequest.login(this, tokenData.getPlatform(), platform, null, tokenData.getUid(), loginNote, tokenData.getExpireIn());
            }
        }
    }

    /**
     * Request type 3; its result is handled in the settings branch of onRequestSucceed, and a
     * failure shows no message.
     */
    private void fetchSettings() {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setListener(this);
        apiRequest.setRequestType(3);
        apiRequest.fetch(getApplicationContext());
    }


    /**
     * Only "qq" and "weibo" continue to the server login here; any other current platform,
     * including "wechat", only dismisses the loading dialog.
     */
    @Override
    public void onTpAuthDidFinished() {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("ChooseLoginActivity", ".......tpAuthDidFinished.....");
        }

        if ("qq".equals(ThirdPlatformManager.getInstance().getCurrentPlatform())) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("ChooseLoginActivity", ".......tpAuthDidFinished.....qq");
            }
            ThirdPlatformManager.getInstance().markPlatformLoggedIn("qq");
            loginByThirdParty("qq",null);
        } else if ("weibo".equals(ThirdPlatformManager.getInstance().getCurrentPlatform())) {
            ThirdPlatformManager.getInstance().markPlatformLoggedIn("weibo");
            loginByThirdParty("weibo",null);
        }else{
            hideLoading();
        }

    }

    /**
     * Cancel and failure both close the dialog and show a short message; the failure text from the
     * platform is not shown.
     */
    @Override
    public void onTpAuthCancelled() {
        hideLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_cancel);
    }

    @Override
    public void onTpAuthFailed(String message) {
        hideLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_failed);
    }

    /**
     * Branches on the request type: 1 is the login result, 3 is the settings list and 2 is the
     * space and profile info. Every branch, including an unknown type, ends by dismissing the
     * loading dialog.
     */
    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
        if (requestType == 1) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("ChooseLoginActivity", "qq login onRequestSucceed....");
            }

            ThirdPlatformLoginReceive receive = (ThirdPlatformLoginReceive) baseReceive;
            // A value of 1 means the platform account already belongs to a user; any other value
            // goes to the not-registered screen.
            if (receive.getRegistered() == 1) {
                saveLoginSession(receive.getAccessToken(),
                        receive.getExpireIn(),
                        receive.getLoveSpaceId(),
                        receive.getUserId());
                ThirdPlatformManager.getInstance().setCurrentPlatform(ThirdPlatformManager.getInstance().getCurrentPlatform());
                List<UserLoginConnectReceive> connectList = receive.getConnect();
                if (connectList != null) {
                    for (UserLoginConnectReceive connect : connectList) {
                        // Each connected platform the server reports is stored in the manager with
                        // its token, uid and expiry values.
                        ThirdPlatformManager.getInstance().bindPlatform(connect.getPlatform(), null, connect.getToken(), connect.getPlatformUid(),
                                connect.getMainAccount(), connect.getExpireTime(), connect.getAuthExpire(),true,false);
                    }
                }

                // Only the platform is stored, so the email stays null and the next visit shows
                // this platform's button.
                LastLoginInfo lastLoginInfo = new LastLoginInfo();
                lastLoginInfo.setPlatform(ThirdPlatformManager.getInstance().getCurrentPlatform());

                AppSettings.getInstance().saveLastLogin(lastLoginInfo);


                // Runs in parallel with the type 2 request that saveLoginSession has already
                // started.
                fetchSettings();
            } else {

                // The server's name and gender are the defaults; a LoginUserInfo extra, when
                // present, replaces both.
                String name = receive.getUserName();
                int gender = receive.getGender();

                if(extra != null){
                    LoginUserInfo loginUserInfo = (LoginUserInfo)extra;
                    name = loginUserInfo.getUserName();
                    gender = loginUserInfo.getGender();
                }

                Intent intent = new Intent(ChooseLoginActivity.this, NotRegisteredActivity.class);
                intent.putExtra("user_name", name);
                intent.putExtra("gender", gender);
                startActivity(intent);
            }
        } else if (requestType == 3) {
            // Every received setting is saved by its sub type. If no item has sub type 30004, that
            // key is saved as 0 afterwards. For example, configs with sub types 10 and 20 save
            // those two and then store 0 under 30004.
            boolean needDisableAutoLock = true;
            GetSettingReceive getSettingReceive = (GetSettingReceive) baseReceive;
            for (SettingItem item : getSettingReceive.getConfigs()) {
                if (item.getSubType() == 30004) {
                    needDisableAutoLock = false;
                }
                AppSettings.getInstance().saveSetting(item.getSubType(), item.getConfig());
            }
            if (needDisableAutoLock) {
                AppSettings.getInstance().saveSetting(30004,0);
            }

        }else if(requestType == 2){

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("ChooseLoginActivity", "Get space info success ...");
            }
            // Copies space fields into the session only when a space is present; the verified
            // phone is set inside that same check.
            LoveSpaceInfoReceive receive = (LoveSpaceInfoReceive) baseReceive;

            Space space = receive.getSpace();

            if (space != null) {
                UserSession.getInstance().setLoveSpaceName(space.getLoveSpaceName());
                UserSession.getInstance().setMaleId(space.getMaleId());
                UserSession.getInstance().setFemaleId(space.getFemaleId());
                UserSession.getInstance().setCoverUrl(space.getCoverUrl());
                UserSession.getInstance().setWish(space.getWish());
                UserSession.getInstance().setAnniversary(space.getAnniversary());
                UserSession.getInstance().setTogether(space.getTogether());
                UserSession.getInstance().setOpenTime(space.getOpenTime());
                UserSession.getInstance().setVerifiedPhone(receive.getVerifiedPhone());
            }

            List<Users> users = receive.getUsers();
            List<Emotion> emotions = receive.getEmotions();

            if (users != null) {
                // Relies on saveLoginSession having already stored a profile with the logged-in
                // user id, so the current profile's id can be matched here.
                UserSession.UserProfile myProfile = UserSession.getInstance().getCurrentProfile();
                for (Users user : users) {
                    if (user.getUserId() == myProfile.getUserId()) {
                        myProfile.setUserName(user.getUserName());
                        myProfile.setHeadUrl(user.getHeadurl());
                        myProfile.setPhotoId(user.getPhotoId());
                        myProfile.setGender(user.getGender());
                        if (emotions != null) {
                            for (Emotion emotion : emotions) {
                                // Every matching emotion is applied in order, so the last one for
                                // this user id wins.
                                if (emotion.getUserId() == myProfile.getUserId()) {
                                    myProfile.setEmotion(emotion.getEmotionCur());
                                }
                            }
                        }
                        AppSettings.getInstance().setCoverType(user.getCoverType());
                        myProfile.setPhoneNumber(user.getPhoneNumber());
                        myProfile.setCoverUrl(user.getCoverUrl());

                        UserSession.getInstance().saveUserProfile(myProfile);
                    }else{
                        // Other users are added as separate profiles only when the session holds a
                        // love space id above zero.
                        if(UserSession.getInstance().getLoveSpaceId() > 0){
                            UserSession.UserProfile hisProfile = new UserSession.UserProfile();
                            hisProfile.setUserId(user.getUserId());
                            hisProfile.setUserName(user.getUserName());
                            hisProfile.setHeadUrl(user.getHeadurl());
                            hisProfile.setPhotoId(user.getPhotoId());
                            hisProfile.setGender(user.getGender());
                            if (emotions != null) {
                                for (Emotion emotion : emotions) {
                                    if (emotion.getUserId() == user.getUserId()) {
                                        hisProfile.setEmotion(emotion.getEmotionCur());
                                    }
                                }
                            }
                            hisProfile.setPhoneNumber(user.getPhoneNumber());

                            UserSession.getInstance().addProfile(hisProfile);
                        }
                    }
                }
            }

            // Screen lock is turned on before the main screen opens.
            ScreenLockManager.getInstance().setLockEnabled(true);

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("ChooseLoginActivity", "Get space info success ...jump");
            }

            // The main screen opens only after a type 2 success, so it waits for the profile data.
            LaunchIntentHelper.launchMain(this, true);
        }

        hideLoading();
    }

    /**
     * Every failure closes the dialog; only types 1 and 2 show a message, with the server's error
     * text appended when a response exists.
     */
    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
        hideLoading();

        if (requestType == 2 || requestType == 1) {
            if (baseReceive == null) {
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error));
            } else {
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error) + baseReceive.getErrorMsg());
            }
        }

    }

    @Override
    public void onUploading(int i, int i2, int i3, Object o, Object o2) {
        //do nothing
    }

    /**
     * Any request type with no network closes the dialog and shows the disconnect message.
     */
    @Override
    public void onNetworkUnavailable(int requestType, int errorCode, Object o) {
        hideLoading();
        ResourceUtil.showMsg(ResourceUtil.getStr(R.string.network_disconnect_exception));

    }


    /**
     * Stores the access token, expiry and love space id, saves a profile carrying only the user
     * id, and then starts request type 2, whose handler fills in the rest of that profile.
     */
    private void saveLoginSession(String accessToken,
                                  long expireIn,
                                  long loveSpaceId,
                                  long userId) {

        UserSession.getInstance().setAccessToken(accessToken);
        // The expiry is treated as seconds and made absolute: an expireIn of 7200 gives now plus
        // 7,200,000 ms.
        UserSession.getInstance().setExpireTime(System.currentTimeMillis() + expireIn * 1000l);
        UserSession.getInstance().setLoveSpaceId(loveSpaceId);


        UserSession.UserProfile myProfile = new UserSession.UserProfile();
        myProfile.setUserId(userId);

        // This must come before the type 2 request, because its handler matches users against this
        // saved profile id.
        UserSession.getInstance().saveUserProfile(myProfile);

        // request info

        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setListener(this);
        apiRequest.setRequestType(2);
        apiRequest.execute(getApplicationContext());
    }

    /**
     * Used as the login request extra; when present, its name and gender replace the server's
     * values for the not-registered screen.
     */
    class LoginUserInfo{
        String userName;
        int gender;

        public String getUserName() {
            return userName;
        }

        public int getGender() {
            return gender;
        }
    }

    private void createLoadingDialog() {
        // The dialog can be cancelled by the user, which only closes it and leaves any pending
        // request running.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }

        loadingDialog.show();
    }

    /**
     * Safe to call before any dialog exists; it then does nothing.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
