/*
 * Lets the user sign up with email or through QQ, Weibo or WeChat, then either logs in directly or
 * hands off to RegisterActivity. Email opens RegisterActivity straight away; a platform entry
 * stores its key as the current platform in the ThirdPlatformManager singleton and starts
 * authorization through ThirdPlatformLoginHelper, which reports back through the onTpAuth
 * callbacks. A finished authorization calls loginWithPlatform, which sends a login request of type
 * 1. A registered reply stores the session in saveLoginInfo and sends a type-2 request, whose
 * reply fills UserSession and opens the main screen. An unregistered reply passes name, gender and
 * platform token to RegisterActivity.
 */
package com.talvotro.welove.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.preference.SpaceManager;
import com.talvotro.welove.model.receive.UserLoginConnectReceive;
import com.talvotro.welove.model.receive.account.ThirdPlatformLoginReceive;
import com.talvotro.welove.model.receive.spaceinfo.Emotion;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.thirdparty.PlatformAuthInfo;
import com.talvotro.welove.thirdparty.ThirdPlatformLoginHelper;
import com.talvotro.welove.thirdparty.ThirdPlatformLoginListener;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.register.model.LastLoginInfo;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.mta.MTAReportUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.List;

public class ChooseRegisterActivity extends BaseActivity implements RequestListener, ThirdPlatformLoginListener {

	/**
	 * Each entry layout gets its click handler in bindClickListeners.
	 */
	private RelativeLayout emailRegisterLayout;
	private RelativeLayout qqRegisterLayout;
	private RelativeLayout weiboRegisterLayout;
	private RelativeLayout weixinRegisterLayout;

	/**
	 * Reset to an empty string before every login request and passed to ApiRequest.login as its
	 * extra parameter.
	 */
	private String extraParam;
	/**
	 * Created in initViews, which onCreate calls, so it is set before onDestroy or
	 * onActivityResult can use it.
	 */
	private ThirdPlatformLoginHelper thirdPlatformHelper;

	/**
	 * Built lazily by showLoading; stays null until the first login request, which is why
	 * hideLoading checks for null.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.choose_register_fragement);

		initToolbar();

		initViews();
		bindClickListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Lets the helper drop its hold on this activity, which was passed to it when it was
		// created and when login started.
		thirdPlatformHelper.release(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Platform authorization returns through activity results; without forwarding them the
		// helper could not reach the onTpAuth callbacks.
		thirdPlatformHelper.handleActivityResult(requestCode, resultCode, data);
	}

	private void initToolbar() {
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			mToolbar.setTitle(R.string.str_topbar_title_register);
			setSupportActionBar(mToolbar);
		}

		final ActionBar actionBar = getSupportActionBar();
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
		// The back arrow finishes the screen, and every item is still passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	public void initViews() {
		emailRegisterLayout = (RelativeLayout) findViewById(R.id.init_email_register_linear);
		qqRegisterLayout = (RelativeLayout) findViewById(R.id.init_qq_register_linear);
		weiboRegisterLayout = (RelativeLayout) findViewById(R.id.init_weibo_register_linear);
		weixinRegisterLayout = (RelativeLayout) findViewById(R.id.init_weixin_register_linear);

		thirdPlatformHelper = new ThirdPlatformLoginHelper(this);
		// Routes authorization results to this activity's onTpAuthDidFinished, onTpAuthCancelled
		// and onTpAuthFailed.
		thirdPlatformHelper.setListener(this);
	}

	public void bindClickListeners() {
		emailRegisterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChooseRegisterActivity.this, RegisterActivity.class);
				ChooseRegisterActivity.this.startActivity(intent);
				FlurryUtil.logEvent("event_register_channel", "param_register_channel", "email");
			}
		});

		qqRegisterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The current platform set here is read again in onTpAuthDidFinished and
				// onRequestSucceed, so it must be set before startLogin.
				ThirdPlatformManager.getInstance().setCurrentPlatform("qq");
				thirdPlatformHelper.startLogin(ChooseRegisterActivity.this, true);
				FlurryUtil.logEvent("event_register_channel", "param_register_channel", "qq");
			}
		});

		weiboRegisterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ThirdPlatformManager.getInstance().setCurrentPlatform("weibo");
				thirdPlatformHelper.startLogin(ChooseRegisterActivity.this, true);
				FlurryUtil.logEvent("event_register_channel", "param_register_channel", "weibo");
			}
		});

		weixinRegisterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The manager key is "wechat" while the analytics value below is "weixin".
				ThirdPlatformManager.getInstance().setCurrentPlatform("wechat");
				thirdPlatformHelper.startLogin(ChooseRegisterActivity.this, true);
				FlurryUtil.logEvent("event_register_channel", "param_register_channel", "weixin");
			}
		});
	}

	/**
	 * Does nothing for a null platform, and shows the auth-failed message when no auth info
	 * exists. With a null or empty token it returns without a message and without showing the
	 * loading dialog. Otherwise it shows the dialog and sends the login request.
	 */
	private void loginWithPlatform(String platform, PlatformUserInfo _userInfo) {
		if (platform != null) {
			boolean shouldLoginFirst = true;
			PlatformAuthInfo authInfo = ThirdPlatformManager.getInstance().getAuthInfo(platform, shouldLoginFirst);

			if (authInfo != null) {

				String accessToken = authInfo.getToken();
				if (accessToken != null && !"".equals(accessToken)) {
					showLoading();

					ApiRequest request = new ApiRequest();
					request.setListener(this);
					// onRequestSucceed and onRequestFailed compare requestId with 1 for the login
					// reply and 2 for the space-info reply sent from saveLoginInfo.
					request.setRequestType(1);
					request.setExtra(_userInfo);

					extraParam = "";
					String accountId = authInfo.getUid();
					String openId = authInfo.getOpenId();

					// The token-secret argument is null; the platform's open id and expiry go with
					// the access token.
					request.login(this, platform, accessToken, null, openId, extraParam, authInfo.getExpireIn());
				}
			} else {
				ResourceUtil.showMsg(R.string.str_login_auth_failed);
			}
		}
	}

	@Override
	public void onTpAuthDidFinished() {
		// Only "qq" and "weibo" lead to a login request. Any other current platform, including the
		// "wechat" key, reaches the else branch and only hides the dialog.
		if ("qq".equals(ThirdPlatformManager.getInstance().getCurrentPlatform())) {
			ThirdPlatformManager.getInstance().markPlatformLoggedIn("qq");
			loginWithPlatform("qq", null);

			// The lovespace registration event is reported for QQ only.
			if (SpaceManager.getInstance().getSpaceType().equals("lovespace")) {
				MTAReportUtil.getInstance().reportEvent("lovespace_register");
			}

		} else if ("weibo".equals(ThirdPlatformManager.getInstance().getCurrentPlatform())) {
			ThirdPlatformManager.getInstance().markPlatformLoggedIn("weibo");
			loginWithPlatform("weibo", null);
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
	public void onTpAuthFailed(String errorMsg) {
		hideLoading();
		ResourceUtil.showMsg(R.string.str_login_auth_failed);
	}

	@Override
	public void onUploading(int requestId, int uploadPercent, int totalBytes, Object requestExtraData, Object extraData) {

	}

	@Override
	public void onRequestSucceed(BaseReceive baseReceive, int requestId, Object requestExtraData) {
		if (requestId == 1) {
			ThirdPlatformLoginReceive thirdPlatformLoginReceive = (ThirdPlatformLoginReceive) baseReceive;

			// Registered == 1 signs the user in at once. Any other value means a full profile
			// registration is still needed.
			if (thirdPlatformLoginReceive.getRegistered() == 1) { //we can sign in directly, without a full user profile registration
				saveLoginInfo(thirdPlatformLoginReceive.getAccessToken(), thirdPlatformLoginReceive.getExpireIn(),
						thirdPlatformLoginReceive.getLoveSpaceId(), thirdPlatformLoginReceive.getUserId());
				// The platform that was just authorized becomes the recorded login platform.
				ThirdPlatformManager.getInstance().setLoginPlatform(ThirdPlatformManager.getInstance().getCurrentPlatform());

				List<UserLoginConnectReceive> connects = thirdPlatformLoginReceive.getConnect();
				if (connects != null) {
					for (UserLoginConnectReceive connect : connects) {
						// Every linked account in the reply is bound in the manager with its
						// token, uid, main-account flag and expiry.
						ThirdPlatformManager.getInstance().bindPlatform(connect.getPlatform(), null, connect.getToken(), connect.getPlatformUid(),
								Integer.valueOf(connect.getMainAccount()), connect.getExpireTime(), Integer.valueOf(connect.getAuthExpire()), true, false);
					}
				}

				LastLoginInfo lastLoginInfo = new LastLoginInfo();
				String platform = ThirdPlatformManager.getInstance().getCurrentPlatform();
				lastLoginInfo.setPlatform(platform);
				// Stores the current platform as the last login.
				AppSettings.getInstance().saveLastLogin(lastLoginInfo);

			} else { //we need to do a full profile registration, which is done in RegisterActivity
				String userName = thirdPlatformLoginReceive.getUserName();
				int gender = thirdPlatformLoginReceive.getGender();

				PlatformAuthInfo authInfo = ThirdPlatformManager.getInstance().getCurrentAuthInfo(true);

				if (authInfo != null) {
					// loginWithPlatform is only called with null here, so the server's name and
					// gender are normally kept. A PlatformUserInfo extra would replace them.
					if (requestExtraData != null) {
						PlatformUserInfo userInfo = (PlatformUserInfo) requestExtraData;
						userName = userInfo.getUserName();
						gender = userInfo.getGender();
					}

					Intent intent = new Intent(this, RegisterActivity.class);
					Bundle dataToPass = new Bundle();
					dataToPass.putString("userName", userName);
					dataToPass.putInt("gender", gender);
					dataToPass.putString("platform", ThirdPlatformManager.getInstance().getCurrentPlatform());
					dataToPass.putString("platformToken", authInfo.getToken());
					// The token secret is always sent as an empty string.
					dataToPass.putString("platformTokenSecret", "");
					dataToPass.putString("platformExpireIn", authInfo.getExpireIn());
					intent.putExtras(dataToPass);
					startActivity(intent);
				}
			}

		} else if (requestId == 2) {
			LoveSpaceInfoReceive loveSpaceInfoReceive = (LoveSpaceInfoReceive) baseReceive;

			// A null space skips only the session fields. The user list is still processed and the
			// main screen still opens.
			Space spaceInfo = loveSpaceInfoReceive.getSpace();

			if (spaceInfo != null) {
				UserSession.getInstance().setLoveSpaceName(spaceInfo.getLoveSpaceName());
				UserSession.getInstance().setMaleId(spaceInfo.getMaleId());
				UserSession.getInstance().setFemaleId(spaceInfo.getFemaleId());
				UserSession.getInstance().setCoverUrl(spaceInfo.getCoverUrl());
				UserSession.getInstance().setWish(spaceInfo.getWish());
				UserSession.getInstance().setAnniversary(spaceInfo.getAnniversary());
				UserSession.getInstance().setTogether(spaceInfo.getTogether());
				UserSession.getInstance().setOpenTime(spaceInfo.getOpenTime());
				UserSession.getInstance().setVerifiedPhone(loveSpaceInfoReceive.getVerifiedPhone());
			}

			List<Users> userList = loveSpaceInfoReceive.getUsers();
			final List<Emotion> allEmotionList = loveSpaceInfoReceive.getEmotions();
			if (userList != null) {
				UserSession.UserProfile profile = UserSession.getInstance().getCurrentProfile();
				for (Users _user : userList) {
					// The entry for the logged-in user updates the profile saved in saveLoginInfo.
					// Other entries are partner profiles.
					if (_user.getUserId() == profile.getUserId()) {
						profile.setUserName(_user.getUserName());
						profile.setHeadUrl(_user.getHeadurl());
						profile.setPhotoId(_user.getPhotoId());
						profile.setGender(_user.getGender());
						if (allEmotionList != null) {
							// Every matching emotion overwrites the last, so the final entry for
							// this user wins. For example, entries A then B leave B's current
							// emotion.
							for (Emotion item : allEmotionList) {
								if (item.getUserId() == profile.getUserId()) {
									profile.setEmotion(item.getEmotionCur());
								}
							}
						}
						// Only the current user's cover type is saved to app settings.
						AppSettings.getInstance().setCoverType(_user.getCoverType());

						profile.setPhoneNumber(_user.getPhoneNumber());
						profile.setCoverUrl(_user.getCoverUrl());

						UserSession.getInstance().saveUserProfile(profile);
					} else {
						// Other users are added only when the session already has a love-space id
						// above 0. With id 0 they are ignored.
						if (UserSession.getInstance().getLoveSpaceId() > 0L) {
							UserSession.UserProfile anotherProfile = new UserSession.UserProfile();
							anotherProfile.setUserId(_user.getUserId());
							anotherProfile.setUserName(_user.getUserName());
							anotherProfile.setHeadUrl(_user.getHeadurl());
							anotherProfile.setPhotoId(_user.getPhotoId());
							anotherProfile.setGender(_user.getGender());
							if (allEmotionList != null) {
								for (Emotion item : allEmotionList) {
									if (item.getUserId() == _user.getUserId()) {
										anotherProfile.setEmotion(item.getEmotionCur());
									}
								}
							}
							anotherProfile.setPhoneNumber(_user.getPhoneNumber());

							UserSession.getInstance().addProfile(anotherProfile);
						}
					}
				}
			}
			// Reached for every space-info reply, so the screen lock is turned on and the main
			// screen opens even when the space or user list is null.
			ScreenLockManager.getInstance().setLockEnabled(true);
			LaunchIntentHelper.launchMain(this, true);
		}
		// Runs after both reply types. For a registered login it dismisses the dialog while the
		// space-info request from saveLoginInfo is still outstanding.
		hideLoading();
	}

	@Override
	public void onRequestFailed(BaseReceive baseReceive, int requestId, Object requestExtraData) {
		hideLoading();

		if (requestId == 2 || requestId == 1) {
			// Shows the generic request-error text, with the server's error message appended when
			// a reply object exists.
			ResourceUtil.showMsg(baseReceive == null ? ResourceUtil.getStr(R.string.request_error) : ResourceUtil.getStr(R.string.request_error)
					+ baseReceive.getErrorMsg());
		}
	}

	@Override
	public void onNetworkUnavailable(int requestId, int errorTag, Object requestExtraData) {
		hideLoading();
		ResourceUtil.showMsg(ResourceUtil.getStr(R.string.network_disconnect_exception));
	}

	private void saveLoginInfo(String accessToken, long expireTime, long loveSpaceId, long userId) {
		UserSession.getInstance().setAccessToken(accessToken);

		// The expiry from the reply is in seconds and becomes an absolute time in milliseconds.
		// For example, 7200 becomes now + 7,200,000 ms.
		UserSession.getInstance().setExpireTime(System.currentTimeMillis() + 1000L * expireTime);

		UserSession.getInstance().setLoveSpaceId(loveSpaceId);

		UserSession.UserProfile newProfile = new UserSession.UserProfile();
		newProfile.setUserId(userId);
		// The new profile holds only the user id; the type-2 reply later fills its name, head
		// image, gender and emotion by matching this id.
		UserSession.getInstance().saveUserProfile(newProfile);

		ApiRequest request = new ApiRequest();
		request.setListener(this);
		request.setRequestType(2);
		// The space-info request uses the application context, and its reply comes back to
		// onRequestSucceed with requestId 2.
		request.execute(this.getApplicationContext());
	}

	private void initLoadingDialog() {
		// Cancelable, so the user can dismiss the dialog while a request is still running.
		loadingDialog = new LoadingDialog.LoadingDialogBuilder(this).setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
	}

	private void showLoading() {
		if (loadingDialog == null) {
			initLoadingDialog();
		}
		loadingDialog.show();
	}

	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Carries a name and gender that would replace the server's values in the unregistered branch.
	 * Nothing here assigns the fields, so an instance holds null and 0.
	 */
	class PlatformUserInfo {
		String userName;
		int gender;

		public String getUserName() {
			return userName;
		}

		public int getGender() {
			return gender;
		}
	}
}
