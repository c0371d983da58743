/*
 * Lets a user who received an invitation code type it in, look up who sent it, confirm, and join
 * that sender's space. A tap on the OK button can run three server requests in a chain: the sender
 * lookup opens a confirm dialog, confirming commits the code, and a successful commit fetches
 * space info, which launches the main screen when the space is valid. Each request reads the code
 * from the edit field again and strips spaces from it. The activity also answers version-update
 * prompt callbacks, and confirm and cancel callbacks from simple dialogs, which branch on the type
 * of the data object they receive.
 */
package com.talvotro.welove.invite;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.channel.reader.util.ChannelReader;
import com.install.tracker.InstallTracker;
import com.install.tracker.model.InstallData;
import com.install.tracker.model.InstallStatus;
import com.talvotro.lib.analytics.Analytics;
import com.talvotro.lib.analytics.PairEvent;
import com.talvotro.welove.R;
import com.talvotro.welove.dialog.InvitedConfirmDialogFragment;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.PopWindowReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.notification.NotificationHelper;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.push.service.PushService;
import com.talvotro.welove.register.SpaceInfoCache;
import com.talvotro.welove.rxapi.cover.request.SpaceInfoReq;
import com.talvotro.welove.rxapi.cover.response.SpaceInfoResult;
import com.talvotro.welove.rxapi.settings.request.CommitInvitationCodeReq;
import com.talvotro.welove.rxapi.settings.request.GetInvitationSenderReq;
import com.talvotro.welove.rxapi.settings.response.GetInvitationSenderResult;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.version.VersionUtil;

import java.util.ArrayList;

public class InvitedActivity extends ScreenLockBaseActivity implements
    SimpleConfirmDialogFragment.ConfirmListener, SimplePromptDialogFragment.PromptConfirmListener, VersionUtil.VersionCheckCallback {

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
  @BindView(R.id.tv_tips_1)
  TextView tvTips1;
  @BindView(R.id.tv_tips)
  TextView tvTips;
  @BindView(R.id.tv_to_invite)
  TextView tvToInvite;
  @BindView(R.id.rl_to_invite)
  RelativeLayout rlToInvite;
  @BindView(R.id.view)
  View view;
  @BindView(R.id.et_invite_code)
  EditText etInviteCode;
  @BindView(R.id.tv_ok)
  TextView tvOk;
  @BindView(R.id.rl_invited)
  RelativeLayout rlInvited;

  /**
   * Created in onCreate before any resume, so onResume and the version callbacks can rely on it
   * being set.
   */
  private VersionUtil versionUtil;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    versionUtil = new VersionUtil(this);
    setContentView(R.layout.invited_fragment);
    // Binding must come after setContentView because the views are looked up in the inflated
    // layout, and initToolbar and initViews use the bound fields, so they must follow it.
    ButterKnife.bind(this);
    initToolbar();
    initViews();
  }

  @Override
  public void onResume() {
    super.onResume();

    // Notifications are cleared on every resume, not only when the activity is first created.
    NotificationHelper.clearNotifications(this);

    // Registers this activity for the version prompt callbacks below; while a newer version is
    // reported, the update dialog is shown again on each resume.
    versionUtil.addCallback(this);
    if (versionUtil.hasNewVersion()) {
      versionUtil.showUpdateDialog();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  private void initToolbar() {
    if(toolbar != null){
      rlBack.setOnClickListener(view -> onBackClicked(view));

      ivTitleImg.setImageResource(R.drawable.icon_question);
      rlImg.setOnClickListener(view -> onGuideClicked(view));
    }
  }

  private void onBackClicked(View view){
    onBackPressed();
  }

  private void onGuideClicked(View view){
    Intent intent = new Intent(this, InviteGuideActivity.class);
    startActivity(intent);
  }

  private void initViews() {
    // Starts in the same pale style that afterTextChanged uses for an empty field, so the button
    // looks inactive until the user types.
    tvOk.setTextColor(ResourceUtil.getColor(R.color.color_fddae1));
    ResourceUtil.setCompatBackground(tvOk, R.drawable.btn_fba3b4_gradual_radian, R.drawable.ripple_fba3b4_radian);

    initInviteCodeWatcher();
    tvOk.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        Analytics.trackEvent("user_lifecycle", new ArrayList<>(), "open_space", "", null, null);
        // The event is tracked on every tap, before validation. Validation looks at the raw text;
        // spaces are removed only when the code is put into a request.
        if(isInviteCodeValid(etInviteCode.getText().toString())){
          requestInvitationSender();
        } else {
          ResourceUtil.showMsg(R.string.invite_code_input_error);
        }
      }
    });
    tvToInvite.setOnClickListener(view -> openInviteActivity(view));

    // Tapping the page background hides the soft keyboard.
    rlInvited.setOnClickListener(view -> hideKeyboard(view));
  }


  private void openInviteActivity(View view) {
    Intent intent = new Intent(getApplicationContext(), InviteActivity.class);
    startActivity(intent);
  }

  private void hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    if (imm != null) {
      imm.hideSoftInputFromWindow(rlInvited.getWindowToken(), 0, null);
    }
  }

  private void initInviteCodeWatcher() {
    etInviteCode.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(final CharSequence s, int start, int count, int after) {}

      @Override
      public void onTextChanged(final CharSequence s, int start, int before, int count) {}

      @Override
      public void afterTextChanged(final Editable s) {
        // Only empty versus non-empty matters: typing a single space switches to white text and
        // the stronger background, and deleting back to zero characters restores the starting
        // look.
        if(s.toString().length() == 0) {
          tvOk.setTextColor(ResourceUtil.getColor(R.color.color_fddae1));

          ResourceUtil.setCompatBackground(tvOk, R.drawable.btn_fba3b4_gradual_radian, R.drawable.ripple_fba3b4_radian);
        } else {
          tvOk.setTextColor(ResourceUtil.getColor(R.color.white));

          ResourceUtil.setCompatBackground(tvOk, R.drawable.btn_f74869_gradual_radian, R.drawable.ripple_f74869_radian);
        }
      }
    });
  }

  /**
   * Removes only the space character, not tabs or other whitespace; for example "AB 12 C" becomes
   * "AB12C".
   */
  private String strip(String inviteCode) {
    return inviteCode.replaceAll(" ", "");
  }

  /**
   * Rejects only null or empty text, so any non-empty input passes and no format check happens on
   * the device.
   */
  private boolean isInviteCodeValid(String inviteCode) {
    if(TextUtils.isEmpty(inviteCode)) {
      return false;
    }
    return true;
  }

  private void requestInvitationSender() {
    GetInvitationSenderReq getInvitationSenderReq = new GetInvitationSenderReq(new ApiSubscriber() {
      @Override public void onNext(Object o) {
        handleResponse((GetInvitationSenderResult)o);
      }
      public void handleResponse(GetInvitationSenderResult result) {
        String peer = getResources().getString(R.string.peer);
        // An empty or missing user name falls back to the localized peer string in the message,
        // while setUserInfo still receives the raw name, which may be empty.
        String peerName = !TextUtils.isEmpty(result.getUserName()) ? result.getUserName() : peer;
        StringBuilder sb = new StringBuilder();
        sb.append("确定和").append(peerName).append("开通微爱吗？");

        InvitedConfirmDialogFragment invitedConfirmDialogFragment = new InvitedConfirmDialogFragment();
        invitedConfirmDialogFragment.setTitle("温馨提示");
        invitedConfirmDialogFragment.setUserInfo(result.getUserName(), result.getHeadUrl(), result.getSenderGender());
        invitedConfirmDialogFragment.setMessage(sb);
        invitedConfirmDialogFragment.show(getSupportFragmentManager(), "CommitInviteCodeConfirmDialog");
        // The listener is attached after show is called, and it is what ties confirmation to the
        // commit.
        invitedConfirmDialogFragment.setListener(new InvitedConfirmDialogFragment.InvitedConfirmListener() {
          @Override
          public void onConfirm(Object data, int button) {
            // The commit and the install lookup start side by side, so the pair event is reported
            // from the install callback whether or not the commit later succeeds.
            commitInvitationCode();
            InstallTracker.getInstall((installData, installStatus) -> {
              reportUserPair(installData, installStatus);
            });
          }

          @Override
          public void onCancel(Object data, int button) {}

          private void reportUserPair(InstallData installData, InstallStatus installStatus) {
            PairEvent pairEvent = new PairEvent();
            // The pair event records two channels: the one ChannelReader reports for this
            // activity, and the promotion channel from the install data.
            pairEvent.setFrom(ChannelReader.getChannel(InvitedActivity.this));
            pairEvent.setPromotionChannel(installData.getChannel());

            Analytics.trackEvent("user_lifecycle", new ArrayList(), "user_pair", "", pairEvent, null);
          }
        });
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        // All three requests in this chain report failures through the same handler with the same
        // space-info failure string.
        ErrorHandler.handleError(e, InvitedActivity.this, R.string.space_getinfo_failed);
      }
    }, this);
    // The code is read from the field when the request is built, after the subscriber has been set
    // up.
    getInvitationSenderReq.setInvitationCode(strip(etInviteCode.getText().toString()));
    RequestManager.getInstance().execute(getInvitationSenderReq);
  }

  private void commitInvitationCode() {
    CommitInvitationCodeReq commitInvitationCodeReq = new CommitInvitationCodeReq(new ApiSubscriber() {
      @Override public void onNext(Object o) {
        handleResponse((ApiResponse)o);
      }
      public void handleResponse(ApiResponse result) {
        //commitInvitationCode success,then get space information
        refreshSpaceInfo();
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        ErrorHandler.handleError(e, InvitedActivity.this, R.string.space_getinfo_failed);
      }
    }, this);
    // The field is read again here, so the committed code is whatever the field holds when the
    // user confirms; this can differ from the code used for the sender lookup if the text was
    // edited in between.
    commitInvitationCodeReq.setInvitationCode(strip(etInviteCode.getText().toString()));
    RequestManager.getInstance().execute(commitInvitationCodeReq);
  }

  /**
   * Leaves this screen only when the server returns a space with a positive id. Any other result,
   * including an error, keeps the user here and shows a failure message.
   */
  public void refreshSpaceInfo() {
    SpaceInfoReq spaceInfoReq = new SpaceInfoReq(new ApiSubscriber() {
      @Override public void onNext(Object o) {
        handleResponse((SpaceInfoResult)o);
      }
      public void handleResponse(SpaceInfoResult result) {
        Space space = result.getSpace();
        if (space != null && space.getLoveSpaceId() > 0L) {
          // The space info is cached first, then the push service is stopped, and only then is the
          // main screen launched.
          SpaceInfoCache.save(result);

          Intent intent = new Intent(InvitedActivity.this, PushService.class);
          stopService(intent);

          LaunchIntentHelper.launchMain(InvitedActivity.this, true);
        } else {
          ResourceUtil.showMsg(R.string.space_getinfo_failed);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        ErrorHandler.handleError(e, InvitedActivity.this, R.string.space_getinfo_failed);
      }
    }, this);
    RequestManager.getInstance().execute(spaceInfoReq);
  }

  @Override
  public void onVersionPromptShown() {
    long currentTimeMillis = System.currentTimeMillis();
    // The next prompt time is set to now plus PROMPT_INTERVAL before the due check runs.
    versionUtil.setNextPromptTime(currentTimeMillis + VersionUtil.PROMPT_INTERVAL);

    if (versionUtil.canPromptUpdate()) {
      versionUtil.showUpdateDialog();
    }
  }

  @Override
  public void onVersionPromptLater() {
    long currentTimeMillis = System.currentTimeMillis();
    // Choosing later and skipping both push the next version check CHECK_INTERVAL from now, and
    // neither changes the prompt time set in onVersionPromptShown.
    versionUtil.setNextCheckTime(currentTimeMillis + VersionUtil.CHECK_INTERVAL);
  }

  @Override
  public void onVersionPromptSkipped() {
    long currentTimeMillis = System.currentTimeMillis();
    versionUtil.setNextCheckTime(currentTimeMillis + VersionUtil.CHECK_INTERVAL);
  }

  @Override
  public void onConfirm(Object data, int button) {
    // The data object decides the branch. A PopWindowReceive with window type 1 and a non-null
    // redirect URL opens that URL through a VIEW intent. Any String clears the app preferences and
    // opens the IP settings screen without keeping it in history. Anything else is ignored.
    if (data instanceof PopWindowReceive) {
      PopWindowReceive popWindowReceive = (PopWindowReceive) data;
      if (popWindowReceive.getWindowType().intValue() == 1) {
        if (popWindowReceive.getRedirectUrl() != null) {
          Uri uri = Uri.parse(popWindowReceive.getRedirectUrl());
          startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
      }
    } else if(data instanceof String) {
      AppPreferences.getInstance().clear();
      Intent intent = new Intent("android.settings.WIFI_IP_SETTINGS");
      intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      startActivity(intent);
    }
  }

  @Override
  public void onCancel(Object data, int button) {
    // Cancel on a dialog with String data also clears preferences, as confirm does, but opens no
    // settings screen.
    if(data instanceof String) {
      AppPreferences.getInstance().clear();
    }
  }
}
