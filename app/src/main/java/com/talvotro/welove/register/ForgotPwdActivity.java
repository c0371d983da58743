/*
 * Lets the user ask for a password email, or sign in through QQ, Weibo or WeChat instead, showing
 * only the button of the platform used last time. A platform button stores its name as the current
 * platform in ThirdPlatformManager and starts the helper's login. The helper then calls back
 * onTpAuthDidFinished, which sends login request 1. The response handlers tell requests apart by
 * requestId 1 and 2, the same numbers passed to setRequestType. A registered user gets a saved
 * session, and a second request fills UserSession and opens the main screen. An unregistered user
 * is sent to RegisterActivity with the platform data.
 */
package com.talvotro.welove.register;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.model.receive.UserLoginConnectReceive;
import com.talvotro.welove.model.receive.account.ThirdPlatformLoginReceive;
import com.talvotro.welove.model.receive.spaceinfo.Emotion;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.thirdparty.PlatformAuthInfo;
import com.talvotro.welove.thirdparty.ThirdPlatformLoginHelper;
import com.talvotro.welove.thirdparty.ThirdPlatformLoginListener;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;
import com.talvotro.welove.register.listener.ClearButtonWatcher;
import com.talvotro.welove.register.listener.SendEmailClickListener;
import com.talvotro.welove.register.listener.FieldHintListener;
import com.talvotro.welove.register.model.LastLoginInfo;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.List;

/**
 * Acts as its own request listener and third-party login listener, so every network and auth
 * outcome for this screen comes back through the callbacks below.
 */
public class ForgotPwdActivity extends BaseActivity implements RequestListener,ThirdPlatformLoginListener {

    private AutoCompleteTextView emailInput;
    private ImageView emailCancel;
    private ViewGroup lastLoginContainer;
    private TextView lastLoginDesc;
    private Button qqLoginBtn;
    private Button weiboLoginBtn;
    private Button weixinLoginBtn;

    /**
     * Created in initViews, fed every activity result, and released in onDestroy; the platform
     * button clicks start logins through it.
     */
    private ThirdPlatformLoginHelper thirdPlatformHelper;

    /**
     * Built lazily on the first showLoading; it stays null until then, which is why hideLoading
     * checks for null.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the init calls find their views. initEmailInput also needs
        // emailInput and emailCancel, which initViews assigns, so this call order matters.
        setContentView(R.layout.forgetpwd_fragment);
        initToolbar();
        initViews();
        initEmailInput();
    }

    private void initToolbar() {
        // The toolbar and action bar are both null-checked, so a layout without a toolbar just
        // gets no title or up arrow.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.str_forgot_pwd_login);
            setSupportActionBar(toolbar);
        }

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, and the item is still passed to super.
        if (item.getItemId() ==  android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        Button sendEmailBtn = (Button)findViewById(R.id.send_email);
        sendEmailBtn.setBackgroundDrawable(ResourceUtil.getBgDrawable(sendEmailBtn.getBackground().getCurrent()));
        sendEmailBtn.setOnClickListener(new SendEmailClickListener(this));

        thirdPlatformHelper = new ThirdPlatformLoginHelper(this);
        thirdPlatformHelper.setListener(this);
        lastLoginContainer = (ViewGroup) findViewById(R.id.last_login_container);
        lastLoginDesc = (TextView) findViewById(R.id.last_login_desc);
        qqLoginBtn = (Button) findViewById(R.id.qq_login_btn);
        weiboLoginBtn = (Button) findViewById(R.id.weibo_login_btn);
        emailInput = (AutoCompleteTextView) findViewById(R.id.forgot_pwd_email);
        emailCancel = (ImageView) findViewById(R.id.emailCancel);
        weixinLoginBtn = (Button) findViewById(R.id.weixin_login_btn);
        // Prefills the email only when one was saved. The platform decides which single login
        // button is shown; a null or unrecognised platform leaves the layout's own visibility
        // untouched.
        LastLoginInfo lastLoginInfo = AppSettings.getInstance().getLastLoginInfo();
        if(lastLoginInfo.getEmail() != null){
            emailInput.setText(lastLoginInfo.getEmail());
        }

        if(lastLoginInfo.getPlatform() != null){
            if("qq".equals(lastLoginInfo.getPlatform())){
                showQqLayout();
            }else if("weibo".equals(lastLoginInfo.getPlatform())){
                showWeiboLayout();
            }else if("wechat".equals(lastLoginInfo.getPlatform())){
                showWechatLayout();
            }
        }
        qqLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platform name must be stored before startLogin, because onTpAuthDidFinished
                // and onRequestSucceed read it back from the manager. The same holds for the other
                // two buttons.
                ThirdPlatformManager.getInstance().setCurrentPlatform("qq");
                thirdPlatformHelper.startLogin(ForgotPwdActivity.this, true);
            }
        });

        weiboLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPlatformManager.getInstance().setCurrentPlatform("weibo");
                thirdPlatformHelper.startLogin(ForgotPwdActivity.this, true);
            }
        });

        weixinLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThirdPlatformManager.getInstance().setCurrentPlatform("wechat");
                thirdPlatformHelper.startLogin(ForgotPwdActivity.this, true);
            }
        });
    }

    public void initEmailInput() {
        final RelativeLayout container = (RelativeLayout) findViewById(R.id.forget_login_container);
        // Touching the background moves the focus away from the input.
        container.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The container becomes focusable only when touched. Returning false lets the
                // touch go on to other handlers.
                container.setFocusable(true);
                container.setFocusableInTouchMode(true);
                container.requestFocus();
                return false;
            }
        });

        FieldHintListener usernameInputListener = new FieldHintListener(this, R.string.str_username);
        emailInput.setOnKeyListener(usernameInputListener);
        emailInput.setOnFocusChangeListener(usernameInputListener);

        ClearButtonWatcher emailTextWatcher = new ClearButtonWatcher(this.emailCancel, this.emailInput);
        emailInput.addTextChangedListener(emailTextWatcher);
        // Called once up front so the clear icon matches any prefilled email before the first
        // edit.
        emailTextWatcher.updateClearButton();
    }

    /**
     * Each of the three show methods makes the container and its description visible, with exactly
     * one platform button left showing.
     */
    private void showQqLayout() {
        lastLoginContainer.setVisibility(View.VISIBLE);
        lastLoginDesc.setVisibility(View.VISIBLE);
        qqLoginBtn.setVisibility(View.VISIBLE);
        weiboLoginBtn.setVisibility(View.GONE);
        weixinLoginBtn.setVisibility(View.GONE);
    }

    private void showWeiboLayout() {
        lastLoginContainer.setVisibility(View.VISIBLE);
        lastLoginDesc.setVisibility(View.VISIBLE);
        qqLoginBtn.setVisibility(View.GONE);
        weiboLoginBtn.setVisibility(View.VISIBLE);
        weixinLoginBtn.setVisibility(View.GONE);
    }

    private void showWechatLayout() {
        lastLoginContainer.setVisibility(View.VISIBLE);
        lastLoginDesc.setVisibility(View.VISIBLE);
        qqLoginBtn.setVisibility(View.GONE);
        weiboLoginBtn.setVisibility(View.GONE);
        weixinLoginBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Lets the helper let go of this activity after teardown.
        thirdPlatformHelper.release(ForgotPwdActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed unchanged to the helper with its requestCode and resultCode.
        thirdPlatformHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTpAuthDidFinished() {
        //回来之后
        if ("qq".equals(ThirdPlatformManager.getInstance().getCurrentPlatform())) {
            ThirdPlatformManager.getInstance().markPlatformLoggedIn("qq");
            loginWithPlatform("qq");
        } else if ("weibo".equals(ThirdPlatformManager.getInstance().getCurrentPlatform())) {
            ThirdPlatformManager.getInstance().markPlatformLoggedIn("weibo");
            loginWithPlatform("weibo");
        } else {
            hideLoading();
        }
    }

    @Override
    public void onTpAuthCancelled() {
        hideLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_cancel);
    }

    @Override
    public void onTpAuthFailed(String errStr) {
        hideLoading();
        ResourceUtil.showMsg(R.string.str_login_auth_failed);
    }

    private void loginWithPlatform(String platformName){
        if(platformName != null){
            // When no auth info comes back, the user sees the auth-failed message. A null
            // platformName does nothing at all.
            PlatformAuthInfo platformAuthInfo = ThirdPlatformManager.getInstance().getAuthInfo(platformName, true);
            if (platformAuthInfo != null) {
                String platformToken = platformAuthInfo.getToken();
                // A null or empty token returns silently, with no message and no loading dialog.
                if (platformToken == null || "".equals(platformToken)) {
                    return;
                }

                // The dialog shown here is dismissed by the later success or failure callbacks,
                // not by this method.
                showLoading();
                ApiRequest request = new ApiRequest();
                request.setListener(this);
                // Type 1 makes the response arrive in the requestId 1 branch of onRequestSucceed
                // or onRequestFailed.
                request.setRequestType(1);
                request.login(this, platformAuthInfo.getPlatform(), platformToken, null, platformAuthInfo.getUid(), "",platformAuthInfo.getExpireIn());

            }else{
                ResourceUtil.showMsg(R.string.str_login_auth_failed);
            }
        }
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestId, Object extraInfo) {
        // A response with registered == 1 counts as an existing account. Any other value starts
        // registration.
        if(requestId == 1){
            ThirdPlatformLoginReceive thirdPlatformLoginReceive = (ThirdPlatformLoginReceive)baseReceive;
            if(thirdPlatformLoginReceive.getRegistered() == 1){
                // saveLoginSession also sends request 2, so the loading dialog stays up until that
                // second response arrives.
                saveLoginSession(thirdPlatformLoginReceive.getAccessToken(), thirdPlatformLoginReceive.getExpireIn(), thirdPlatformLoginReceive.getLoveSpaceId(), thirdPlatformLoginReceive.getUserId());
                ThirdPlatformManager.getInstance().setLoginPlatform(ThirdPlatformManager.getInstance().getCurrentPlatform());

                List<UserLoginConnectReceive> connects = thirdPlatformLoginReceive.getConnect();
                if (connects != null) {

                    // Each linked platform account in the response is bound in the manager with
                    // its own token, uid and expiry.
                    for (UserLoginConnectReceive connect : connects) {
                        ThirdPlatformManager.getInstance().bindPlatform(connect.getPlatform(), null, connect.getToken(), connect.getPlatformUid(),
                                connect.getMainAccount(), connect.getExpireTime(), connect.getAuthExpire(), true, false);
                    }
                }

                //保存为上次登陆的方式
                LastLoginInfo lastLoginInfo = new LastLoginInfo();
                // Only the platform is set on this record; no email is set.
                lastLoginInfo.setPlatform(ThirdPlatformManager.getInstance().getCurrentPlatform());
                AppSettings.getInstance().saveLastLogin(lastLoginInfo);

            }else{
                // Forwards the server's suggested name and gender plus the platform token and
                // expiry to RegisterActivity. The token secret is always an empty string. This
                // screen stays open behind it.
                PlatformAuthInfo platformAuthInfo = ThirdPlatformManager.getInstance().getCurrentAuthInfo(true);
                Intent intent = new Intent(this, RegisterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userName", thirdPlatformLoginReceive.getUserName());
                bundle.putInt("gender", thirdPlatformLoginReceive.getGender());
                bundle.putString("platform", ThirdPlatformManager.getInstance().getCurrentPlatform());
                bundle.putString("platformToken", platformAuthInfo.getToken());
                bundle.putString("platformTokenSecret", "");
                bundle.putString("platformExpireIn", platformAuthInfo.getExpireIn());
                intent.putExtras(bundle);
                startActivity(intent);
                hideLoading();
            }

        }else if(requestId == 2){

            // Space fields, verified phone included, are copied into the session only when the
            // response has a space.
            LoveSpaceInfoReceive loveSpaceInfoReceive = (LoveSpaceInfoReceive)baseReceive;
            Space space = loveSpaceInfoReceive.getSpace();
            if (space != null) {
                UserSession.getInstance().setLoveSpaceName(space.getLoveSpaceName());
                UserSession.getInstance().setMaleId(space.getMaleId());
                UserSession.getInstance().setFemaleId(space.getFemaleId());
                UserSession.getInstance().setCoverUrl(space.getCoverUrl());
                UserSession.getInstance().setWish(space.getWish());
                UserSession.getInstance().setAnniversary(space.getAnniversary());
                UserSession.getInstance().setTogether(space.getTogether());
                UserSession.getInstance().setOpenTime(space.getOpenTime());
                UserSession.getInstance().setVerifiedPhone(loveSpaceInfoReceive.getVerifiedPhone());
            }
            List<Users> users = loveSpaceInfoReceive.getUsers();
            List<Emotion> emotions = loveSpaceInfoReceive.getEmotions();
            // A user whose id matches the current profile updates that profile and saves it. Every
            // other user becomes a new opponent profile, but only when the session's love space id
            // is above 0.
            if (users != null) {
                UserSession.UserProfile profile = UserSession.getInstance().getCurrentProfile();
                for (Users user : users) {
                    if (user.getUserId() == profile.getUserId()) {
                        profile.setUserName(user.getUserName());
                        profile.setHeadUrl(user.getHeadurl());
                        profile.setPhotoId(user.getPhotoId());
                        profile.setGender(user.getGender());
                        if (emotions != null) {
                            // If several emotions match the same user, the last one in the list
                            // wins. The same applies in the opponent loop.
                            for (Emotion emotion : emotions) {
                                if (emotion.getUserId() == profile.getUserId()) {
                                    profile.setEmotion(emotion.getEmotionCur());
                                }
                            }
                        }
                        // The cover type goes to AppSettings rather than onto the profile.
                        AppSettings.getInstance().setCoverType(user.getCoverType());
                        profile.setPhoneNumber(user.getPhoneNumber());
                        profile.setCoverUrl(user.getCoverUrl());
                        UserSession.getInstance().saveUserProfile(profile);
                    } else {
                        if (UserSession.getInstance().getLoveSpaceId() > 0) {
                            UserSession.UserProfile opponent = new UserSession.UserProfile();
                            opponent.setUserId(user.getUserId());
                            opponent.setUserName(user.getUserName());
                            opponent.setHeadUrl(user.getHeadurl());
                            opponent.setPhotoId(user.getPhotoId());
                            opponent.setGender(user.getGender());
                            if (emotions != null) {
                                for (Emotion emotion : emotions) {
                                    if (emotion.getUserId() == user.getUserId()) {
                                        opponent.setEmotion(emotion.getEmotionCur());
                                    }
                                }
                            }
                            opponent.setPhoneNumber(user.getPhoneNumber());
                            UserSession.getInstance().addProfile(opponent);

                        }
                    }
                }
            }

            // Runs even when the space or users list was null, so a successful request 2 always
            // enables the lock and opens the main screen.
            ScreenLockManager.getInstance().setLockEnabled(true);
            LaunchIntentHelper.launchMain(this, true);

            hideLoading();

        }
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestId, Object extraInfo) {

        hideLoading();

        // Both requests show the generic error text, followed by the server's error message when a
        // response object exists.
        if(requestId == 2 || requestId == 1){
            String msg = null;
            if (baseReceive == null) {
                msg = ResourceUtil.getStr(R.string.request_error);
            } else {
                msg = ResourceUtil.getStr(R.string.request_error) + baseReceive.getErrorMsg();
            }
            ResourceUtil.showMsg(msg);
        }
    }

    @Override
    public void onNetworkUnavailable(int type, int requestId, Object extraInfo) {
        // Shown whatever the requestId is.
        hideLoading();
        ResourceUtil.showMsg(ResourceUtil.getStr(R.string.network_disconnect_exception));
    }

    @Override
    public void onUploading(int type, int requestId, int percent,Object param, Object extraInfo) {
    }

    private void saveLoginSession(String token, long expire, long loveSpaceId, long userId){
        UserSession.getInstance().setAccessToken(token);
        // Turns the lifetime in seconds into an absolute time in milliseconds. For example, expire
        // 7200 stores now + 7,200,000.
        UserSession.getInstance().setExpireTime((System.currentTimeMillis() + (expire * 1000)));
        UserSession.getInstance().setLoveSpaceId(loveSpaceId);
        // The new profile carries only the user id. The request 2 handler matches users against
        // getCurrentProfile().getUserId(), so this has to be saved before that request is sent.
        UserSession.UserProfile profile = new UserSession.UserProfile();
        profile.setUserId(userId);
        UserSession.getInstance().saveUserProfile(profile);

        ApiRequest request = new ApiRequest();
        request.setListener(this);
        request.setRequestType(2);
        // Request type 2 is sent with execute and the application context, unlike the login
        // request.
        request.execute(getApplicationContext());
    }

    private void createLoadingDialog(){
        // Cancelable, so the user can dismiss the dialog while a request is still running.
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
    }

    private void showLoading(){
        if(loadingDialog == null){
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    private void hideLoading(){
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
    }
}
