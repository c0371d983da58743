/*
 * Runs the unpaired user's screen around two independent server calls and one platform sign-in
 * chain. On create it binds the views, wires the taps and asks for the user's code. Each resume
 * asks for the space info, so coming back from the invite or code screens checks the pairing
 * again. A platform icon stores its key in ThirdPlatformManager, and loginHelper performs the
 * sign-in and reports through the onTpAuth callbacks. onTpAuthDidFinished then sends an ApiRequest
 * whose answer reaches the RequestListener callbacks. Both later steps read the platform back from
 * the manager, so it must be set before startLogin.
 */
package com.talvotro.welove.register;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.invite.InviteActivity;
import com.talvotro.welove.invite.InviteGuideActivity;
import com.talvotro.welove.invite.InvitedActivity;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.account.ThirdPlatformLoginReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.register.model.LastLoginInfo;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.settings.request.CreateInvitedCodeReq;
import com.talvotro.welove.rxapi.settings.response.CreateInviteCodeResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.thirdparty.PlatformAuthInfo;
import com.talvotro.welove.thirdparty.ThirdPlatformLoginHelper;
import com.talvotro.welove.thirdparty.ThirdPlatformLoginListener;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * The home of a logged-in user without a love space: the user's head and name, their invitation
 * code (with copy), the ways to pair (invite the partner: InviteActivity; enter the partner's code:
 * InvitedActivity), and logging in with a QQ or WeChat account that is already paired (more: all
 * the ways to log in). Each time it shows, it checks whether the partner has paired meanwhile and
 * then goes home. Back leaves the app.
 */
public class InviteHomeActivity extends ScreenLockBaseActivity implements ThirdPlatformLoginListener, RequestListener {

    /** ApiRequest type of the platform login. */
    private static final int REQUEST_PLATFORM_LOGIN = 1;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_title_img)
    ImageView ivTitleImg;
    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.invite_btn)
    TextView inviteBtn;
    @BindView(R.id.invited_btn)
    TextView invitedBtn;
    @BindView(R.id.invite_container_view)
    RelativeLayout inviteContainerView;
    @BindView(R.id.tvMyInviteCode)
    TextView tvMyInviteCode;
    @BindView(R.id.iv_qq_login)
    ImageView ivQQLogin;
    @BindView(R.id.iv_wechat_login)
    ImageView ivWechatLogin;
    @BindView(R.id.iv_more_login)
    ImageView ivMoreLogin;
    @BindView(R.id.tv_read_and_login)
    TextView tvReadAndLogin;
    @BindView(R.id.et_other_invite_code)
    EditText etOtherInviteCode;
    @BindView(R.id.iv_Code_Copy)
    ImageView ivCodeCopy;

    /**
     * Created in onCreate and released in onDestroy; in between it needs every activity result
     * forwarded to it, because platform sign-in screens report back through onActivityResult.
     */
    private ThirdPlatformLoginHelper loginHelper;

    /** This user's code, null until it has come. */
    private String invitationCode;

    /**
     * The helper and its listener are set up before any view can start a sign-in. The code request
     * is sent last, once tvMyInviteCode is bound, because its answer writes there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_home_layout);
        ButterKnife.bind(this);

        loginHelper = new ThirdPlatformLoginHelper(this);
        loginHelper.setListener(this);

        tvTitle.setText(R.string.invite_home_title);
        ivTitleImg.setImageResource(R.drawable.icon_question);
        // The toolbar's back goes through onBackPressed, so it sets the same backed-out result as
        // the hardware key.
        rlBack.setOnClickListener(view -> onBackPressed());
        rlImg.setOnClickListener(view -> startActivity(new Intent(this, InviteGuideActivity.class)));

        showProfile();

        ivCodeCopy.setOnClickListener(view -> copyInvitationCode());
        inviteBtn.setOnClickListener(view -> startActivity(new Intent(this, InviteActivity.class)));
        invitedBtn.setOnClickListener(view -> startActivity(new Intent(this, InvitedActivity.class)));
        // The partner's code is entered on the code screen, which also confirms the sender: this
        // field leads there.
        etOtherInviteCode.setFocusable(false);
        // The field cannot take focus, so a tap reaches this click listener instead of raising the
        // keyboard, and it only opens the code screen.
        etOtherInviteCode.setOnClickListener(view -> startActivity(new Intent(this, InvitedActivity.class)));

        // The strings are platform keys. startPlatformLogin stores them in ThirdPlatformManager,
        // and onTpAuthDidFinished and onRequestSucceed read them back from there.
        ivQQLogin.setOnClickListener(view -> startPlatformLogin("qq"));
        ivWechatLogin.setOnClickListener(view -> startPlatformLogin("wechat"));
        ivMoreLogin.setOnClickListener(view -> startActivity(new Intent(this, ChooseLoginActivity.class)));

        requestInvitationCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume rather than once, so returning from InviteActivity or
        // InvitedActivity, or from the background, picks up a pairing made in the meantime.
        checkPaired();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the sign-in started by loginHelper would never reach
        // onTpAuthDidFinished, onTpAuthCancelled or onTpAuthFailed.
        loginHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The helper is released before the activity's own teardown in super.onDestroy.
        loginHelper.release(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // LaunchActivity receives this code. It is set before super.onBackPressed finishes the
        // activity, because a result set after finishing is not delivered.
        setResult(LaunchActivity.RESULT_BACKED_OUT);
        super.onBackPressed();
    }

    /** The user's name and a head placeholder of their gender (no image loader yet). */
    private void showProfile() {
        UserSession.UserProfile profile = UserSession.getInstance().getCurrentProfile();
        tvName.setText(profile.getUserName());
        // Gender 1 shows the male head; every other value, 0 included, shows the female one.
        ivHead.setImageResource(profile.getGender() == 1 ? R.drawable.invite_head_male : R.drawable.invite_head_female);
    }

    /**
     * Sent once per creation. Only onNext assigns invitationCode, so until an answer arrives the
     * field stays null and copying is a no-op.
     */
    private void requestInvitationCode() {
        CreateInvitedCodeReq req = new CreateInvitedCodeReq(new ApiSubscriber<CreateInviteCodeResult>() {
            @Override
            public void onNext(CreateInviteCodeResult result) {
                invitationCode = result.getInvitationCode();
                tvMyInviteCode.setText(invitationCode);
            }
        }, this);
        RequestManager.getInstance().execute(req);
    }

    private void copyInvitationCode() {
        // Copying before the code has arrived (null), or when the server sent an empty one, does
        // nothing, so no empty clip is made.
        if (TextUtils.isEmpty(invitationCode)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.invite_home_my_code), invitationCode));
        ResourceUtil.showMsg(R.string.invite_home_code_copied);
    }

    /** When the partner has accepted this user's code meanwhile, stores the space and goes home. */
    private void checkPaired() {
        SpaceInfoReq req = new SpaceInfoReq(new ApiSubscriber<SpaceInfoResult>() {
            @Override
            public void onNext(SpaceInfoResult result) {
                Space space = result.getSpace();
                // A space id above zero means the pair exists. isFinishing skips the launch when
                // the answer comes after the activity has begun closing, for example after back
                // was pressed while the request ran.
                if (space != null && space.getLoveSpaceId() > 0 && !isFinishing()) {
                    SpaceInfoCache.save(result);
                    LaunchIntentHelper.launchHome(InviteHomeActivity.this, true);
                }
            }
        }, this);
        RequestManager.getInstance().execute(req);
    }

    private void startPlatformLogin(String platform) {
        // Stored first because onTpAuthDidFinished and onRequestSucceed take the platform from the
        // manager, not from an argument.
        ThirdPlatformManager.getInstance().setCurrentPlatform(platform);
        loginHelper.startLogin(this, true);
    }

    @Override
    public void onTpAuthDidFinished() {
        String platform = ThirdPlatformManager.getInstance().getCurrentPlatform();
        ThirdPlatformManager.getInstance().markPlatformLoggedIn(platform);
        PlatformAuthInfo auth = ThirdPlatformManager.getInstance().getAuthInfo(platform, true);
        // With no auth record or no token there is nothing to send, so the chain stops here with
        // the failure message.
        if (auth == null || TextUtils.isEmpty(auth.getToken())) {
            ResourceUtil.showMsg(R.string.str_login_auth_failed);
            return;
        }
        ApiRequest request = new ApiRequest();
        request.setListener(this);
        // This activity sends no other ApiRequest, so onRequestSucceed handles every answer as
        // this platform login.
        request.setRequestType(REQUEST_PLATFORM_LOGIN);
        // Sends the platform, token, uid and expiry from the auth record; the answer comes to
        // onRequestSucceed, onRequestFailed or onNetworkUnavailable.
        request.login(this, auth.getPlatform(), auth.getToken(), null, auth.getUid(), "", auth.getExpireIn());
    }

    @Override
    public void onTpAuthCancelled() {
        ResourceUtil.showMsg(R.string.str_login_auth_cancel);
    }

    @Override
    public void onTpAuthFailed(String message) {
        ResourceUtil.showMsg(R.string.str_login_auth_failed);
    }

    /** A registered platform account becomes the session; the launch flow then routes it. */
    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
        ThirdPlatformLoginReceive receive = (ThirdPlatformLoginReceive) baseReceive;
        // Registered 1 means the platform account belongs to an existing account. Any other value
        // stops here with a message and leaves the current session untouched.
        if (receive.getRegistered() != 1) {
            ResourceUtil.showMsg(R.string.not_registered_platform_account);
            return;
        }
        // The session is stored before the last login is saved and the main flow launched, so the
        // launch sees the new account.
        LoginSessionSaver.saveLogin(receive);
        LastLoginInfo lastLogin = new LastLoginInfo();
        // The last login records only the platform key read back from the manager.
        lastLogin.setPlatform(ThirdPlatformManager.getInstance().getCurrentPlatform());
        AppSettings.getInstance().saveLastLogin(lastLogin);
        LaunchIntentHelper.launchMain(this, true);
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
        // The server's message is preferred. A null answer, or one with an empty message, falls
        // back to the generic network error.
        if (baseReceive != null && !TextUtils.isEmpty(baseReceive.getErrorMsg())) {
            ResourceUtil.showMsg(baseReceive.getErrorMsg());
        } else {
            ResourceUtil.showMsg(R.string.network_unknown_error);
        }
    }

    @Override
    public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
    }
}
