/*
 * Hosts the app's main swipeable pages and, on a fresh start, either hands off to the launch-guide
 * flow or forwards a push or deep-link intent to its target screen. onCreate binds the views,
 * routes the launch intent, sets up the pager, asks for permissions and fires several background
 * requests whose results are written into preferences or stores. onResume repeats a Wi-Fi-only
 * whitelist query until one succeeds, which may start the game download. Later intents arrive
 * through onNewIntent and are routed the same way, unless AppState has a pending game. Permission,
 * dialog and activity results come back through request codes that match the calls that started
 * them.
 */
package com.talvotro.welove.mvp.maincover;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.GsonBuilder;
import com.talvotro.lib.analytics.Analytics;
import com.talvotro.lib.device.DeviceInfo;
import com.talvotro.welove.LaunchActivity;
import com.talvotro.welove.R;
import com.talvotro.welove.base.AppState;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.model.receive.PopWindowReceive;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.mvp.maingame.GameManager;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.mvp.maincover.base.MainBaseFragment;
import com.talvotro.welove.mvp.maincover.base.ViewPagerCompator;
import com.talvotro.welove.tree.TreeVersionStore;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.push.manager.PushManager;
import com.talvotro.welove.push.model.CircleIntentModel;
import com.talvotro.welove.rxapi.anniversary.request.AnniversaryDetailReq;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;
import com.talvotro.welove.rxapi.home.request.GameWhiteListQueryReq;
import com.talvotro.welove.rxapi.home.response.GameWhiteListQueryResult;
import com.talvotro.welove.rxapi.settings.request.GetWechatUnionIdReq;
import com.talvotro.welove.rxapi.settings.request.GetWidgetUserInfoReq;
import com.talvotro.welove.rxapi.settings.request.TreeVersionReq;
import com.talvotro.welove.rxapi.settings.response.GetWechatUnionIdResult;
import com.talvotro.welove.rxapi.settings.response.GetWidgetUserInfoResult;
import com.talvotro.welove.rxapi.settings.response.TreeVersionResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tokenManager.TPAuthProcesser;
import com.talvotro.welove.tokenManager.TokenManager;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.NetworkUtil;
import com.talvotro.welove.tools.StatusBarTextColorUtil;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.ui.activity.RtcVideoGameActivity;
import com.talvotro.welove.views.SimpleViewPagerIndicator;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

import java.util.HashMap;
import java.util.Objects;

/**
 * 应用主界面，用ViewPager承载可左右切换的页面
 */
public class MainCoverActivity extends ScreenLockBaseActivity implements ViewPager.OnPageChangeListener,
		SimpleConfirmDialogFragment.ConfirmListener {
	private static final String TAG = MainCoverActivity.class.getSimpleName();
	/**
	 * These views are set by ButterKnife.bind in onCreate and set back to null by the binding's
	 * unbind, which is why later methods check vpMain for null.
	 */
	@BindView(R.id.vp_main)
	ViewPagerCompator vpMain;
	@BindView(R.id.content)
	FrameLayout content;
	@BindView(R.id.container)
	LinearLayout container;

	private MainPagerAdapter pagerAdapter;

	/**
	 * Set from outside through setPageChangeListener; scroll events are forwarded only while it is
	 * non-null.
	 */
	private SimpleViewPagerIndicator.PageChangeListener pageChangeListener;
	/**
	 * Created on first use by getAuthProcesser and reused for later authorizations.
	 */
	private TPAuthProcesser authProcesser;
	/**
	 * Starts true and is cleared only in the whitelist success callback, so each onResume retries
	 * while the device is off Wi-Fi or the query fails.
	 */
	private boolean needGameWhiteListCheck = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_cover);
		ButterKnife.bind(this);
		// handleLaunchIntent may call finish(), but finish only schedules destruction, so the
		// setup below still runs in that case.
		handleLaunchIntent(savedInstanceState);
		initViewPager();
		requestPermissions();
		loadTreeVersion();
		checkNotificationStatus();
		checkUnionId();
		loadAnniversaryDetail();
		loadWidgetUserInfo();
		// Circle push payload arrives as JSON in "intent_params"; only a payload with a
		// mini-program link name is routed to the share handler as an Entrance carrying
		// "minipro_id". Malformed JSON here is caught and ignored, as in handleLaunchIntent.
		String intent_params = getIntent().getStringExtra("intent_params");
		if (!TextUtils.isEmpty(intent_params)) {
			CircleIntentModel model = null;
			try {
				model = new GsonBuilder().create().fromJson(intent_params, CircleIntentModel.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (model != null && !TextUtils.isEmpty(model.getMiniproLinkName())) {
				Entrance entrance = new Entrance();
				entrance.setEntrance_url(model.getMiniproLink());
				HashMap<String, Object> ext = new HashMap<>();
				ext.put("minipro_id", model.getMiniproLinkName());
				entrance.setExt(ext);
				ShareManager.getInstance().handleEntrance(entrance);
			}
		}
	}

	/**
	 * The response goes to handleAnniversaryResult; errors go only to the base subscriber's
	 * handling.
	 */
	private void loadAnniversaryDetail() {
		AnniversaryDetailReq req = new AnniversaryDetailReq(new ApiSubscriber() {
			@Override
			public void onNext(Object result) {
				handleAnniversaryResult((AnniversaryDetailResult) result);
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
			}
		}, this);
		req.setSubType(20006);
		RequestManager.getInstance().execute(req);
	}

	/**
	 * Stores the date only when year, month and day are all non-zero, joined without zero padding,
	 * so month 3 and day 7 end in "-3-7", not "-03-07". A null result or any zero part leaves the
	 * stored date unchanged.
	 */
	private void handleAnniversaryResult(AnniversaryDetailResult res) {
		if (res != null && res.getDay() != 0 && res.getMonth() != 0 && res.getYear() != 0) {
			AppPreferences.getInstance().setAnniversaryDate(res.getYear() + "-"
					+ res.getMonth() + "-" + res.getDay());
		}
	}

	private void loadWidgetUserInfo() {
		GetWidgetUserInfoReq req = new GetWidgetUserInfoReq(new ApiSubscriber() {
			@Override
			public void onNext(Object result) {
				GetWidgetUserInfoResult res = (GetWidgetUserInfoResult) result;
				// The ids are read when the response arrives, so both profiles are stored under
				// whichever user and partner the session holds at that moment.
				long mid = SessionManager.getInstance().getUserId();
				long lid = SessionManager.getInstance().getPartnerId();
				AppPreferences.getInstance().setHeadUrl(mid, res.getHeadurl());
				AppPreferences.getInstance().setNickname(mid, res.getNickname());
				AppPreferences.getInstance().setHeadUrl(lid, res.getLover_headurl());
				AppPreferences.getInstance().setNickname(lid, res.getLover_nickname());
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
			}
		}, this);
		RequestManager.getInstance().execute(req);
	}

	private void checkUnionId() {
		long now = System.currentTimeMillis();
		// At most one query per window of 24*60*60*1000 = 86,400,000 ms. The check time is saved
		// only in onNext, so a failed request is retried on the next onCreate.
		if (now - AppPreferences.getInstance().getUnionIdCheckTime() > 24 * 60 * 60 * 1000) {
			//1天前
			Analytics.logEvent("app", "debug", "get_unionid", "start");
			GetWechatUnionIdReq req = new GetWechatUnionIdReq(new ApiSubscriber() {
				@Override
				public void onNext(Object result) {
					GetWechatUnionIdResult res = (GetWechatUnionIdResult) result;
					// Stores the time taken before the request, not the time the response arrived.
					AppPreferences.getInstance().setUnionIdCheckTime(now);
					if (res.getIsUnionId() == 0) {
						//unionId为空
						AppPreferences.getInstance().setHasUnionId(false);
						showAuthRenewalDialog();
					} else {
						AppPreferences.getInstance().setHasUnionId(true);
					}
					Analytics.logEvent("app", "debug", "get_unionid", "succ"
							+ "_" + res.getIsUnionId());
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
					Analytics.logEvent("app", "debug", "get_unionid", "error");
				}
			}, this);
			RequestManager.getInstance().execute(req);
		}
	}

	private void showAuthRenewalDialog() {
		SimplePromptDialogFragment authRenewalDialog = new SimplePromptDialogFragment();
		String title = getString(R.string.auth_renewal);
		authRenewalDialog.setTitle(title);
		String content = getString(R.string.auth_tips);
		authRenewalDialog.setContent(content);
		authRenewalDialog.setConfirmText(getString(R.string.str_ok));
		// Confirming the dialog runs onAuthConfirmed; the dialog gives no other path to
		// authorization.
		authRenewalDialog.setListener((data, requestCode) -> {
			onAuthConfirmed(data, requestCode);
		});
		authRenewalDialog.showDialog(getSupportFragmentManager());
	}

	/**
	 * Marks the renewal as confirmed, clears the stored third-party token and starts a new
	 * authorization with the shared processor, then logs the event.
	 */
	private void onAuthConfirmed(Object data, int requestCode) {
		AppPreferences.getInstance().setAuthRenewalConfirmed(true);
		TokenManager.getInstance().resetToken("wechat");
		getAuthProcesser().authorize(this, true);
		Analytics.logEvent("app", "debug", "confirm_auth", "");
	}

	private TPAuthProcesser getAuthProcesser() {
		if (authProcesser == null) {
			authProcesser = new TPAuthProcesser(this);
		}
		return authProcesser;
	}


	private void checkNotificationStatus() {
		long current = System.currentTimeMillis();
		long notificationTime = AppPreferences.getInstance().getNotificationReportTime();
		// Reports whether system notifications are enabled at most once per calendar day as judged
		// by DateUtil; the report time is saved after logging.
		if (!DateUtil.isSameDayOfMillis(notificationTime, current)) {
			//不是同一天才报
			NotificationManagerCompat managerCompat = NotificationManagerCompat.from(getApplicationContext());
			boolean isOpened = managerCompat.areNotificationsEnabled();
			Analytics.logEvent("app", "user_config", "system_nofitication", isOpened + "");
			AppPreferences.getInstance().setNotificationReportTime(current);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needGameWhiteListCheck) {
			checkGameWhiteList();
		}
	}

	private void handleLaunchIntent(Bundle savedInstanceState) {
		// Routing runs only on a fresh creation; when the activity is recreated from saved state
		// the launch intent is not routed again.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			// An unhandled intent goes to the launch-guide flow: its flag, push extras and
			// optional level-3 target are copied to the launch intent, then this activity
			// finishes.
			if (!LaunchIntentHelper.isLaunchHandled(intent)) {
				//进入launch引导逻辑
				AppPreferences.getInstance().setNeedLaunchGuide(true);
				LaunchActivity.launchFlag = LaunchIntentHelper.getLaunchFlag(intent);
				Intent launchIntent = LaunchIntentHelper.createLaunchIntent(this, true);
				copyPushExtras(intent, launchIntent);
				String level3ClassName = LaunchIntentHelper.getLevel3ClassName(intent);
				if (level3ClassName != null) {
					Log.e(TAG, "initLaunchManager: level3ClassName: " + level3ClassName);
					LaunchIntentHelper.setLevel3ClassName(launchIntent, level3ClassName);
					copyLau3Extra(intent, launchIntent);
				}
				int lau3FragId = LaunchIntentHelper.getLau3FragId(intent);
				// A negative fragment id, including the -1 default, means none was given and
				// nothing is copied.
				if (lau3FragId >= 0) {
					LaunchIntentHelper.setLau3FragId(launchIntent, lau3FragId);
				}
				startActivity(launchIntent);
				finish();
			} else {
				String params = intent.getStringExtra("intent_params"); //解析出推送内容
				// A null target means the intent names no screen, so the guide is requested
				// instead of starting anything.
				Intent launchIntent = LaunchIntentHelper.createTargetIntent(this, intent);
				if (launchIntent != null) {
					AppPreferences.getInstance().setNeedLaunchGuide(false);
					if (!TextUtils.isEmpty(params)) {
						launchIntent.putExtra("intent_params", params);
						// The push click is logged with the payload's type; when parsing throws,
						// the same event is logged with an empty type.
						try {
							CircleIntentModel intentModel = new GsonBuilder().create().fromJson(params, CircleIntentModel.class);
							if (intentModel != null) {
								Analytics.logDetailEvent("app", "frontend_push"
										, "push_click", DeviceInfo.getPushPlatform().toLowerCase(), String.valueOf(intentModel.getType()));
							}
						} catch (Exception e) {
							Analytics.logDetailEvent("app", "frontend_push"
									, "push_click", DeviceInfo.getPushPlatform().toLowerCase(), "");
							e.printStackTrace();
						}
					}
					// The pending-game flag is cleared before loading game data, so the load
					// happens once per pending request.
					if (AppState.getInstance().isPendingGame()) {
						AppState.getInstance().setPendingGame(false);
						GameDataLoader.load(this);
					}
					startActivity(launchIntent);
					overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);
				} else {
					AppPreferences.getInstance().setNeedLaunchGuide(true);
				}
			}
		}
	}

	/**
	 * 初始化主Tab
	 */
	private void initViewPager() {
		//初始化ViewPager
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), this::updateSwipeable);
		// The adapter gets updateSwipeable as a callback, letting the pages turn swiping on the
		// pager on or off.
		vpMain.setAdapter(pagerAdapter);
		vpMain.addOnPageChangeListener(this);
		vpMain.setCurrentItem(0, false);
		// Keeps up to three pages on each side of the current one alive when they leave the
		// screen.
		vpMain.setOffscreenPageLimit(3);
	}

	private void updateSwipeable(boolean swipeable) {
		// The callback can run when vpMain is null, before binding or after unbind, so the call is
		// skipped then.
		if (vpMain != null) {
			vpMain.setSwipealbe(swipeable);
			Objects.requireNonNull(vpMain.getAdapter()).notifyDataSetChanged();
		}
	}

	private void openRtcVideoGame() {
		GameDataLoader.load(this);
		RtcVideoGameActivity.launch(this, new Intent(this, RtcVideoGameActivity.class));
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A pending game takes priority: the flag is cleared and the video game opens without
		// routing the intent.
		if (AppState.getInstance().isPendingGame()) {
			AppState.getInstance().setPendingGame(false);
			openRtcVideoGame();
		} else {
			LaunchActivity.launchFlag = LaunchIntentHelper.getLaunchFlag(intent);
			Intent launchIntent = LaunchIntentHelper.createTargetIntent(this, intent);
			if (launchIntent != null) {
				copyPushExtras(intent, launchIntent);
				// The payload is read from "push_params" and forwarded as "intent_params"; when it
				// is absent, Gson returns null and no click is logged.
				String params = intent.getStringExtra("push_params"); //解析出推送内容
				launchIntent.putExtra("intent_params", params);
				try {
					CircleIntentModel intentModel = new GsonBuilder().create().fromJson(params, CircleIntentModel.class);
					if (intentModel != null) {
						Analytics.logDetailEvent("app", "frontend_push"
								, "push_click", "connector", String.valueOf(intentModel.getType()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlike the first launch, this path uses no fade transition and leaves the
				// launch-guide flag alone.
				startActivity(launchIntent);
			}
		}
	}

	private void requestPermissions() {
		String[] permissions;
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.READ_PHONE_STATE};
		} else {
			permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION,
					Manifest.permission.READ_PHONE_STATE};
		}

		// The result comes back to onRequestPermissionsResult under request code 7.
		PermissionManager.checkPermissions(permissions, 7, this);
	}

	private void loadTreeVersion() {
		TreeVersionReq req = new TreeVersionReq(new ApiSubscriber() {
			@Override
			public void onNext(Object result) {
				TreeVersionResult res = (TreeVersionResult) result;
				TreeVersionStore.getInstance().setVersion(res.getVersion());
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
			}
		}, MainCoverActivity.this);
		RequestManager.getInstance().execute(req);
	}

	private void copyPushExtras(Intent intent, Intent launchIntent) {
		// A missing object id is copied as -1; isPushToPage is set to true on every call.
		long objectId = intent.getLongExtra("push_object_id", -1);
		String objectContent = intent.getStringExtra("push_object_content");
		launchIntent.putExtra("push_object_id", objectId);
		launchIntent.putExtra("push_object_content", objectContent);
		launchIntent.putExtra("isPushToPage", true);
	}

	private void copyLau3Extra(Intent intent, Intent launchIntent) {
		// A missing "lau3frag" extra is copied as -1.
		int flag = intent.getIntExtra("lau3frag", -1);
		launchIntent.putExtra("lau3frag", flag);
	}

	@Override
	public void onBackPressed() {
		//首页的back键
		if (vpMain == null || vpMain.getAdapter() == null) {
			super.onBackPressed();
		} else {
			// On page 1, back returns to page 0 instead of leaving.
			if (vpMain.getCurrentItem() == 1) {
				vpMain.setCurrentItem(0);
			} else {
				// The task is moved to the background, so the activity stays alive; only if that
				// fails is result 2000 set and the activity finished.
				if(!moveTaskToBack(true)) {
					setResult(2000);
					super.onBackPressed();
				}
			}
		}
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// For code 7 from requestPermissions, denial shows the missing-permission dialog and
		// nothing else happens.
		if (requestCode == 7) {
			if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
				PermissionManager.showMissingPermissionDialog(permissions, this);
			}
		} else if (requestCode == 35) {//聊天界面的权限
			// For code 35, chat opens only once every requested permission is granted.
			if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
				PermissionManager.showMissingPermissionDialog(permissions, this);
			} else {
				openChatActivity();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 640 matches openChatActivity; on return the notification is updated with zero
		// counts and no content.
		if (requestCode == 640) {
			//聊天界面返回
			PushManager.getInstance().updateNotification(0, 0, null);
		}
	}

	public void openChatActivity() {
		Intent intent = new Intent(this, ChatActivity.class);
		startActivityForResult(intent, 640);
		overridePendingTransition(R.anim.activity_transition_in_from_bottom, R.anim.activity_transition_none);
	}

	public void selectPage(int position) {
		if (vpMain != null) {
			vpMain.setCurrentItem(position, true);
			// Choosing page 0 also asks that page's fragment to refresh its cover content.
			if (position == 0) {
				MainBaseFragment fragment = (MainBaseFragment) ((FragmentPagerAdapter) vpMain.getAdapter()).getItem(position);
				fragment.refreshCoverPage();
			}
		}
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(i, v, i1);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only page 1 changes the status bar text color; moving to another page does not restore
		// it here.
		if (position == 1) {
			StatusBarTextColorUtil.changeStatusBarTextColor(this, false);
		}

	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	public void setPageChangeListener(SimpleViewPagerIndicator.PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	public ViewPager getViewPager() {
		return vpMain;
	}

	@Override
	public void onConfirm(Object data, int requestCode) {
		// Code 1002 relaunches through LaunchIntentHelper with false.
		if (requestCode == 1002) {
			LaunchIntentHelper.relaunch(this, false);
		} else if (requestCode == 1003) {
			// For 1003 the dialog data is a PopWindowReceive; only window type 1 with a non-null
			// URL opens the web page, with web type 2.
			PopWindowReceive receive = (PopWindowReceive) data;
			if (receive.getWindowType() == 1 && receive.getRedirectUrl() != null) {
				Intent intent = new Intent(this, CommonWebviewActivity.class);
				intent.putExtra("WEB_TYPE", 2);
				intent.putExtra("WEB_URL", receive.getRedirectUrl());
				startActivity(intent);
			}
		} else if (requestCode == 1005) {
			// The check is marked handled before opening Wi-Fi IP settings; NO_HISTORY keeps that
			// screen out of the back stack.
			AppPreferences.getInstance().markLanCheckHandled();
			Intent intent = new Intent("android.settings.WIFI_IP_SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		}
	}

	@Override
	public void onCancel(Object data, int requestCode) {
		if (requestCode == 1005) {
			// Cancelling code 1005 also marks the check handled, so either choice counts as dealt
			// with.
			AppPreferences.getInstance().markLanCheckHandled();
		} else if (requestCode == 1003) {
			PopWindowReceive receive = (PopWindowReceive) data;
		}
	}

	private void checkGameWhiteList() {
		// The query runs only on Wi-Fi; off Wi-Fi the flag stays set and onResume tries again.
		if (NetworkUtil.isWifiAvailable(this)) {
			GameWhiteListQueryReq req = new GameWhiteListQueryReq(new ApiSubscriber() {
				@Override
				public void onNext(Object result) {
					GameWhiteListQueryResult res = (GameWhiteListQueryResult) result;
					// Any successful answer stops further checks; a non-zero value then
					// initializes GameManager before starting the download.
					needGameWhiteListCheck = false;
					if (res.getInDownloadWhiteList() != 0) {
						//可以下载
						GameManager.getInstance().init(MainCoverActivity.this);
						GameManager.getInstance().startDownload();
					}
				}

				@Override
				public void onError(Throwable e) {
					super.onError(e);
				}
			}, this);
			RequestManager.getInstance().execute(req);
		}
	}

	/**
	 * Each null check lets the call do nothing before binding or when page 0 is absent; otherwise
	 * page 0 shows its guide highlight with the given reload flag.
	 */
	public void refreshFirstPage(boolean reload) {
		if (vpMain != null) {
			MainPagerAdapter adapter = (MainPagerAdapter) vpMain.getAdapter();
			if (adapter != null) {
				MainBaseFragment fragment = (MainBaseFragment) adapter.getItem(0);
				if (fragment != null) {
					fragment.showGuideHighlight(reload);
				}
			}
		}
	}
}
