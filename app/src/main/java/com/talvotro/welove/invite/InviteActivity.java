/*
 * Fetches an invitation code from the server, shows it, and lets the user share it together with
 * an app download link. It then waits for the partner to accept through two push paths. One is a
 * PushManager listener for type 16001, registered on every resume. The other is a packet listener
 * on a bound PushService, attached only while resumed, which re-registers the first listener when
 * it sees a type 16001 packet. An accepted count above zero, or a refresh once a code exists,
 * triggers a space info query. A positive love space id there caches the info, stops the push
 * service and opens the home screen. The activity also answers VersionUtil callbacks to schedule
 * update prompts.
 */
package com.talvotro.welove.invite;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.analytics.Analytics;
import com.talvotro.welove.R;
import com.talvotro.welove.common.callback.ResultCallback;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.push.manager.PushManager;
import com.talvotro.welove.push.listener.PushListeners;
import com.talvotro.welove.push.packet.BasePushMessage;
import com.talvotro.welove.push.packet.Packet;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.register.SpaceInfoCache;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.settings.request.CreateInvitedCodeReq;
import com.talvotro.welove.rxapi.settings.response.CreateInviteCodeResult;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.version.VersionUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteActivity extends ScreenLockBaseActivity implements PushListeners.PacketListener, VersionUtil.VersionCheckCallback {

    @BindView(R.id.invite_tip_1)
    TextView inviteTip1;
    @BindView(R.id.invite_tip_2)
    TextView inviteTip2;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.iv_title_img)
    ImageView ivTitleImg;
    @BindView(R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.invite_code_failed_emotion)
    ImageView inviteCodeFailedEmotion;
    @BindView(R.id.tv_invite_code)
    TextView tvInviteCode;
    @BindView(R.id.invite_code_correct_layout)
    RelativeLayout inviteCodeCorrectLayout;
    @BindView(R.id.invite_code_frame)
    RelativeLayout inviteCodeFrame;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.tv_refresh)
    TextView tvRefresh;
    @BindView(R.id.rl_refresh)
    RelativeLayout rlRefresh;
    @BindView(R.id.invite_container_view)
    RelativeLayout inviteContainerView;
    @BindView(R.id.rl_error)
    RelativeLayout rlError;
    @BindView(R.id.progressbar_invite_code)
    ProgressBar progressbarInviteCode;

    /**
     * True between onResume and onPause. onServiceConnected checks it, so a connection that
     * completes after a pause attaches no listener.
     */
    private boolean resumed;
    /**
     * Set in onDestroy and checked by the invite code callback, so a late response does not touch
     * views of a destroyed screen.
     */
    private boolean destroyed;

    /**
     * Non-null only while bound and resumed. onPause and onServiceDisconnected both detach the
     * listener and then clear this field.
     */
    private PushService pushService;

    private VersionUtil versionUtil;

    /**
     * The download link used by both share paths in onSharePlatformSelected.
     */
    private String appDownloadUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.talvotro.welove";

    /**
     * Stays null until the code request succeeds. onRefreshClick uses its emptiness to choose
     * between retrying the fetch and checking acceptance.
     */
    String invitationCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onResume, which registers callbacks on it and may show the update dialog.
        versionUtil = new VersionUtil(this);
        setContentView(R.layout.invite_fragment);
        // Must follow setContentView, because the bound views only exist after inflation.
        ButterKnife.bind(this);
        setupTitleBar();
        setupActionButtons();
        // The request is asynchronous, so its callback runs after destroyed is set to false below.
        requestInviteCode();
        destroyed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For request code 11, shows the missing-permission dialog when any permission was denied;
        // every other code goes to the base class.
        switch (requestCode) {
            case 11: {
                if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                    PermissionManager.showMissingPermissionDialog(permissions, this);
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        Intent intent = new Intent(this, PushService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("bind to pushService when onResume");
        }
        // This bind is paired with the unconditional unbind in onPause, so each resume binds
        // exactly once.
        bindService(intent, pushServiceConnection, Context.BIND_AUTO_CREATE);

        // 打开应用清除通知
        NotificationHelper.clearNotifications(this);

        versionUtil.addCallback(this);

        // Shows the update dialog right away on resume when a newer version is already known.
        if (versionUtil.hasNewVersion()) {
            versionUtil.showUpdateDialog();
        }

        // 注册邀请注册被接受推送
        registerInviteAcceptedListener();

        WeloveShareResultManager.getInstance().recordResult("wechat", 10);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null check covers a connection that never completed, or one that completed while not
        // resumed and so set no service.
        if (pushService != null) {
            pushService.removePacketListener((short) 20995, this);
            pushService = null;
        }

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("unbind from pushService when onPause");
        }
        unbindService(pushServiceConnection);

        resumed = false;
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    private void setupTitleBar() {
        if (null == toolbar) {
            return;
        }
        rlBack.setOnClickListener(view -> onBackClick(view));
        ivTitleImg.setImageResource(R.drawable.icon_question);
        rlImg.setOnClickListener(view -> onGuideClick(view));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onGuideClick(View view) {
        startActivity(new Intent(this, InviteGuideActivity.class));
    }

    /**
     * 注册邀请注册被接受
     */
    private void registerInviteAcceptedListener(){
        // The callback casts its result to Integer, so a result of any other type throws
        // ClassCastException inside it.
        PushManager.getInstance().registerListener(1, 16001, new ResultCallback() {
            @Override
            public void returnResult(Object result) {
                onInviteAcceptedCount((Integer) result);
            }

            public void onInviteAcceptedCount(Integer result) {
                // A null, zero or negative accepted count is ignored, and no status query is made.
                if (result != null && result > 0) {
                    checkLoveSpaceStatus();
                }
            }
        });
    }

    private void setupActionButtons() {
        tvSend.setOnClickListener(view -> onSendInviteClick(view));
        tvRefresh.setOnClickListener(view -> onRefreshClick(view));
    }

    /**
     * 选择分享平台发送邀请
     */
    private void onSendInviteClick(View view) {
        Analytics.trackEvent("user_lifecycle", new ArrayList<>(), "send_invite", "", null,null);
        SharePlatformDialog dialog = new SharePlatformDialog();
        // Share type 12 is passed as is to the dialog. The chosen platform comes back through
        // onSharePlatformSelected.
        dialog.setShareType(12);
        dialog.setOnPlatformSelectedListener((platform, data) -> onSharePlatformSelected(platform, data));
        dialog.show(getSupportFragmentManager());
    }

    private void onSharePlatformSelected(int platform, Object data) {
        // Platform 1 shares plain text with the link and code, platform 5 shares a link card, and
        // any other platform does nothing.
        switch (platform) {
            case 1:
                shareInviteCodeText(appDownloadUrl);
                break;
            case 5:
                shareInviteLink(appDownloadUrl);
                break;
            default:
                break;
        }
    }

    private void onRefreshClick(View view) {
        // With no code yet (null or empty) the button retries the fetch. Otherwise it asks the
        // server whether the partner has accepted.
        if (TextUtils.isEmpty(invitationCode)) {
            requestInviteCode();
        } else {
            checkLoveSpaceStatus();
        }
    }

    private void shareInviteLink(String url) {
        StringBuilder builder = new StringBuilder();
        String title = String.format(ResourceUtil.getStr(R.string.wechat_invite_title_new2) , invitationCode);
        builder.append("亲爱的，跟我一起玩微爱吧！").append(title);
        ShareManager.getInstance().shareLink(this, "亲爱的，跟我一起玩微爱吧！", title, url, "http://cdn.example/static/images/app/logo_4_qq_share.png", "500", 25);
    }

    private void shareInviteCodeText(String url) {
        // The first resource string is formatted with the download link and the second with the
        // code, and the two are joined without a separator.
        String text1 = String.format(ResourceUtil.getStr(R.string.wechat_invite_title_new1), url);
        String text2 = String.format(ResourceUtil.getStr(R.string.wechat_invite_title_new2), invitationCode);

        String share = text1 + text2;
        ShareManager.getInstance().shareText(share, "100", 25);
    }

    private void requestInviteCode() {
        CreateInvitedCodeReq invitedCodeReq = new CreateInvitedCodeReq(new ApiSubscriber<CreateInviteCodeResult>() {
            @Override
            public void onNext(CreateInviteCodeResult createInviteCodeResult) {
                onInviteCodeLoaded(createInviteCodeResult);
            }
            public void onInviteCodeLoaded(CreateInviteCodeResult result) {
                // Returns before any view work when the activity is already destroyed, which also
                // leaves the progress bar as it was.
                if (destroyed) return;
                hideProgressBar();
                invitationCode = result.getInvitationCode();
                // 显示 Invite Code
                showInviteCode();
                // The displayed code has a space after the third character, while the field keeps
                // the unformatted code for sharing.
                tvInviteCode.setText(formatInviteCode(invitationCode));
            }
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideProgressBar();
                // The code stays null after a failure, so the next refresh click retries the
                // request.
                ErrorHandler.handleError(e, InviteActivity.this, R.string.invite_code_failed);

            }
        }, this);
        RequestManager.getInstance().execute(invitedCodeReq);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void messagesReceived(List<Packet> list) {
        for (Packet p : list) {
            // Every packet is cast to BasePushMessage, so a packet of another class would throw
            // ClassCastException here.
            if (((BasePushMessage)p).getType() == 16001) {
                // 注册邀请注册被接受
                registerInviteAcceptedListener();
            }
        }
    }

    private ServiceConnection pushServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("pushService disconnected by system! pushService == null ? " + (pushService == null));
            }
            if (pushService != null) {
                pushService.removePacketListener((short) 20995, InviteActivity.this);
                pushService = null;
            }
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                // Binding is asynchronous, so the activity may already have paused by the time
                // this runs; then the service reference is not kept.
                if (resumed) {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("pushService bound and connected, init listeners");
                    }
                    PushService.PushServiceBinder binder = (PushService.PushServiceBinder) iBinder;
                    pushService = binder.getService();
                    pushService.addPacketListener((short) 20995, InviteActivity.this);
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("pushService bound and connected, not running...");
                    }
                }
            } catch (Exception e) {
                // Any failure while attaching, such as a binder of another class, is logged and
                // leaves pushService null.
                WeloveLog.e("", e);
            }
        }
    };

    /**
     * 查询我的空间状态信息
     */
    public void checkLoveSpaceStatus() {
        SpaceInfoReq req = new SpaceInfoReq(new ApiSubscriber<SpaceInfoResult>() {
            @Override
            public void onNext(SpaceInfoResult spaceInfoResult) {
                onSpaceInfoLoaded(spaceInfoResult);
            }
            public void onSpaceInfoLoaded(SpaceInfoResult spaceInfoResult) {
                //释放push监听
                PushManager.getInstance().unregisterListener(1, 16001, null);
                Space space = spaceInfoResult.getSpace();
                // A null space shows nothing and keeps the user on this screen.
                if (space != null) {
                    if (space.getLoveSpaceId() > 0) {
                        // The space info is cached before the push service is stopped and the home
                        // screen is launched.
                        SpaceInfoCache.save(spaceInfoResult);
                        Intent pushServiceIntent = new Intent(InviteActivity.this, PushService.class);
                        // 停掉推送服务
                        stopService(pushServiceIntent);
                        LaunchIntentHelper.launchHome(InviteActivity.this, true);
                    } else {
                        // A space id of zero or less means the partner has not accepted yet, so
                        // only a message is shown.
                        ResourceUtil.showMsg(R.string.invite_not_accept);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ErrorHandler.handleError(e, InviteActivity.this, R.string.space_getinfo_failed);
            }
        }, this);

        RequestManager.getInstance().execute(req);
    }

    /**
     * 显示 Invite Code
     */
    private void showInviteCode() {
        inviteCodeCorrectLayout.setVisibility(View.VISIBLE);
        rlError.setVisibility(View.GONE);
    }

    /**
     * 在第三个字符后插入空格
     */
    private String formatInviteCode(String code) {
        // For example "ABCDEF" becomes "ABC DEF". A code shorter than three characters makes
        // insert throw StringIndexOutOfBoundsException, and a null code throws
        // NullPointerException.
        StringBuffer buffer = new StringBuffer(code);
        buffer.insert(3, " ");
        return buffer.toString();
    }

    private void hideProgressBar() {
        if (null != progressbarInviteCode) {
            // INVISIBLE, not GONE, so the bar keeps its layout space and the views around it do
            // not move.
            progressbarInviteCode.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onNeedUpdateCheck() {
        // 版本检测再检测
        long currentTimeMillis = System.currentTimeMillis();
        // Pushes the next prompt time forward by PROMPT_INTERVAL, then asks canPromptUpdate before
        // showing the dialog.
        versionUtil.setNextPromptTime(currentTimeMillis + VersionUtil.PROMPT_INTERVAL);
        if (versionUtil.canPromptUpdate()) {
            versionUtil.showUpdateDialog();
        }
    }

    @Override
    public void onUpdateDismissed() {
        // 不更新
        long currentTimeMillis = System.currentTimeMillis();
        // Dismissing postpones the next version check by CHECK_INTERVAL.
        versionUtil.setNextCheckTime(currentTimeMillis + VersionUtil.CHECK_INTERVAL);
    }

    @Override
    public void onUpdateIgnored() {
        // 忽略版本
        long currentTimeMillis = System.currentTimeMillis();
        // Ignoring gets the same CHECK_INTERVAL delay as dismissing; the two cases are not told
        // apart here.
        versionUtil.setNextCheckTime(currentTimeMillis + VersionUtil.CHECK_INTERVAL);
    }
}
