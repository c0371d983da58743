/*
 * Runs the QQ sign-in entry screen: a four-page pager auto-scrolls by fake drags while the
 * indicator forwards page movement to a slice image view and a slice text view, and a button
 * starts QQ login through the Tencent SDK. The SDK listener stores the QQ token and openid, then
 * posts them to the love-space login endpoint while a loading dialog is shown. The server reply
 * saves the session and picks one path: fetch space info and settings, then open the main screen;
 * open the main screen at once; or open the confirm or update-info screen. Space info and settings
 * replies both arrive in onRequestSucceed, told apart by requestCode 1 or 2. Failures and onPause
 * or onDestroy dismiss the loading dialog.
 */
package com.talvotro.welove.register.qqlovespace;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talvotro.welove.R;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.home.view.ViewPagerCompat;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.model.receive.lovespace.CoupleSpace;
import com.talvotro.welove.model.receive.lovespace.LoveSpaceLoginReceive;
import com.talvotro.welove.model.receive.setting.GetSettingReceive;
import com.talvotro.welove.model.receive.setting.SettingItem;
import com.talvotro.welove.model.receive.spaceinfo.Emotion;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.model.send.lovespace.LoveSpaceLoginSend;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.register.InitSliceImageView;
import com.talvotro.welove.register.InitSliceTextView;
import com.talvotro.welove.register.model.LoginUserInfo;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.views.SimpleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the RequestListener for both ApiRequest calls and as the ConfirmListener of the
 * developer-option warning dialog.
 */
public class LoverSpaceInitActivity extends BaseActivity implements RequestListener,ConfirmDialog.ConfirmListener{

    private ViewPagerCompat viewPager;
    private SimpleViewPagerIndicator pagerIndicator;
    /**
     * Blank full-size views that only give the pager pages to move between; what the user sees is
     * drawn by the slice views, so these four entries must line up with the four bitmaps and four
     * tips.
     */
    private ArrayList<View> pageViews;
    private ArrayList<Bitmap> tipBitmaps;
    private ArrayList<InitSliceTextView.SliceTip> sliceTexts;
    private InitSliceImageView sliceImageView;
    private InitSliceTextView sliceTextView;
    private Button loginButton;

    /**
     * Count of fake-drag steps taken in the current auto-scroll; 0 means the next run must call
     * beginFakeDrag first.
     */
    private int dragSteps;
    private boolean pageAtStart;
    private Handler handler;
    private Runnable autoScrollRunnable;
    private int idleTicks;
    /**
     * Pause after a finished page move, and after the jump from the last page back to the first,
     * before the next auto-scroll starts.
     */
    private final int restartDelayMs = 3 * 1000;
    private final int autoScrollDelayMs = 4 * 1000; // wait 4s to scroll
    /**
     * Each step drags width*2/30, so ten steps cover two thirds of a page; on a 1080 px wide pager
     * that is 72 px per step and 720 px in all, after which endFakeDrag lets the pager settle on
     * the next page.
     */
    private final int autoScrollFrames = 10; //divide scroll to 10 steps

    /**
     * Cleared by the first touch, and nothing after initListeners sets it back, so once the user
     * touches the screen the runnable stops reposting itself.
     */
    private boolean autoScrolling; //if auto scrolling

    // QQ登入相关
    private Tencent tencent;
    private IUiListener loginListener;
    /**
     * Comma-separated permission list handed to tencent.login.
     */
    private String loginScope = "get_user_info,get_simple_userinfo,add_topic,check_page_fans";
    private LoadingDialog loadingDialog;

    /**
     * initViews must run before initListeners, because the runnable and the click listener use the
     * pager and button it finds, and the login listener must exist before any click can start a
     * login.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.lover_space_init_layout);
        tencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this.getApplicationContext());

        initViews();
        initListeners();
        createTencentListener();

        // When the developer option to destroy activities is on, a confirm dialog is shown;
        // confirming reaches onConfirm, which opens developer settings, and cancelling does
        // nothing.
        if (isAlwaysFinishActivitiesEnabled()) {
            ConfirmDialog alwaysFinishTip = new ConfirmDialog();
            alwaysFinishTip.setTitle(getResources().getText(R.string.always_finish_activities_title));
            alwaysFinishTip.setContent(getResources().getText(R.string.always_finish_activities_tip));
            alwaysFinishTip.setConfirmListener(this);
            alwaysFinishTip.setConfirmText(getResources().getText(R.string.do_it_now));
            alwaysFinishTip.setCancelText(getResources().getText(R.string.do_it_later));
            alwaysFinishTip.show(getSupportFragmentManager(), "DoNotKeepActivitiesEnableConfirm");
        }

    }

    /**
     * Unhooks the slice views and cancels the pending auto-scroll post so nothing runs while the
     * screen is hidden; onResume hooks them up again and restarts the timer.
     */
    @Override
    public void onPause() {
        dismissLoading();
        if (pagerIndicator != null){
            pagerIndicator.removePageListener(sliceImageView);
            pagerIndicator.removePageListener(sliceTextView);
            handler.removeCallbacks(autoScrollRunnable);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy(){
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onResume(){
        super.onResume();
        // pagerIndicator and handler are both set during onCreate, so by the time this runs the
        // check passes and handler is not null.
        if (pagerIndicator != null){
            pagerIndicator.addPageListener(sliceImageView);
            pagerIndicator.addPageListener(sliceTextView);
            handler.postDelayed(autoScrollRunnable, autoScrollDelayMs);
            // Resetting the step count makes the next run open a new fake drag instead of
            // continuing an old one.
            dragSteps = 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ResourceUtil.getColor(R.color.ab_common_button_normal));
        }

    }

    /**
     * Only these two request codes are passed to the SDK, which reads the login result from the
     * intent and reports it to loginListener.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencent != null) {
            if (requestCode == 11101 || requestCode == 10102) {
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
            }
        }
    }

    /**
     * The only dialog that uses this listener is the always-finish warning, so confirming always
     * opens developer settings whatever params and requestCode hold.
     */
    @Override
    public void onConfirm(Object params, int requestCode) {
        openDevelopmentSettings();
    }

    @Override
    public void onCancel(Object params, int requestCode) {

    }

    @Override
    public void onBackPressed(){
        // The result code is set before super finishes the activity, so the caller receives 2000
        // when the user backs out.
        setResult(2000);
        super.onBackPressed();
    }

    /**
     * Reads the always-finish-activities flag under its Global name on API 17 and up and its
     * System name below that; a missing value defaults to 0, which counts as off.
     */
    @SuppressLint("NewApi")
    private boolean isAlwaysFinishActivitiesEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(this.getApplicationContext().getContentResolver(),
                    Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
        }else {
            return Settings.System.getInt(this.getApplicationContext().getContentResolver(),
                    Settings.System.ALWAYS_FINISH_ACTIVITIES, 0) == 1;
        }
    }

    private void openDevelopmentSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        // NO_HISTORY keeps the settings screen out of the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    public void initViews(){
        loginButton = (Button)this.findViewById(R.id.init_login_btn);
        loginButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(loginButton.getBackground().getCurrent()));

        viewPager = (ViewPagerCompat)this.findViewById(R.id.init_scroll_view);

        pageViews= new ArrayList<View>();
        pageViews.add(createPageView());
        pageViews.add(createPageView());
        pageViews.add(createPageView());
        pageViews.add(createPageView());

        // Pages are built once and reused: instantiateItem adds the stored view and returns that
        // same view as the page key, which is why isViewFromObject can compare by identity and
        // destroyItem only detaches the view.
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        };

        viewPager.setAdapter(pagerAdapter);

        pagerIndicator = (SimpleViewPagerIndicator)findViewById(R.id.init_scroll_view_control);
        pagerIndicator.setViewPager(viewPager);
        // The indicator is the pager's page-change listener and passes page movement on to each
        // view registered with addPageListener.
        viewPager.setOnPageChangeListener(pagerIndicator);

        sliceImageView = (InitSliceImageView)findViewById(R.id.init_slice_image);
        tipBitmaps = new ArrayList<Bitmap>();
        tipBitmaps.add(loadSliceBitmap(R.drawable.init_slice_content_1));
        tipBitmaps.add(loadSliceBitmap(R.drawable.init_slice_content_2));
        tipBitmaps.add(loadSliceBitmap(R.drawable.init_slice_content_3));
        tipBitmaps.add(loadSliceBitmap(R.drawable.init_slice_content_4));
        sliceImageView.setTipBmps(tipBitmaps);
        pagerIndicator.addPageListener(sliceImageView);

        sliceTextView = (InitSliceTextView) findViewById(R.id.init_slice_text);
        sliceTexts = new ArrayList<InitSliceTextView.SliceTip>();
        sliceTexts.add(new InitSliceTextView.SliceTip(ResourceUtil.getStr(R.string.init_slice_title_1), ResourceUtil.getStr(R.string.init_slice_desc_1)));
        sliceTexts.add(new InitSliceTextView.SliceTip(ResourceUtil.getStr(R.string.init_slice_title_2), ResourceUtil.getStr(R.string.init_slice_desc_2)));
        sliceTexts.add(new InitSliceTextView.SliceTip(ResourceUtil.getStr(R.string.init_slice_title_3), ResourceUtil.getStr(R.string.init_slice_desc_3)));
        sliceTexts.add(new InitSliceTextView.SliceTip(ResourceUtil.getStr(R.string.init_slice_title_4), ResourceUtil.getStr(R.string.init_slice_desc_4)));
        sliceTextView.setTips(sliceTexts);
        pagerIndicator.addPageListener(sliceTextView);
    }


    public void initListeners(){
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginQq(LoverSpaceInitActivity.this);
                FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "login");
            }
        });

        this.handler = new Handler();
        // Each run does one of three things: returns without reposting when auto-scrolling is off,
        // which ends the chain; on the last page jumps to page 0 without animation and waits
        // restartDelayMs; otherwise moves one fake-drag step. With four pages the cycle is 0 to 1
        // to 2 to 3, then a jump back to 0.
        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {

                //只有在autoScrolling ture 的时候才会动画
                if (autoScrolling == false){
                    return;
                }

                idleTicks = 0;
                int current = viewPager.getCurrentItem();
                if (current == 0) {
                    pageAtStart = true;
                }else if (current == viewPager.getAdapter().getCount()-1) {
                    // already at last page, jump back to first page immediately
                    viewPager.setCurrentItem(0, false);

                    // delay next scroll
                    handler.postDelayed(autoScrollRunnable, restartDelayMs);
                    return;
                }

                if (dragSteps == 0) {
                    viewPager.beginFakeDrag();
                }
                // getWidth()*2 is integer math before the float divide; the negative value passed
                // below moves the content left, toward the next page.
                float dragStep = viewPager.getWidth() * 2 / 30f;
                viewPager.fakeDragBy(-dragStep);
                dragSteps++;
                if (dragSteps == autoScrollFrames ) {
                    viewPager.endFakeDrag();
                    dragSteps = 0;

                    // delay next scroll
                    handler.postDelayed(autoScrollRunnable, restartDelayMs);
                }else {
                    // A 1 ms repost makes the ten steps play as near-continuous frames.
                    handler.postDelayed(autoScrollRunnable, 1);
                }
            }
        };


        // The first post of the runnable happens in onResume after autoScrollDelayMs.
        autoScrolling = true; // 默认为真
        pageAtStart = true;

    }



    /**
     * On success the response is read as JSONObject; a null cast passes, so the null check covers
     * an empty response. The SDK gets token and openid only when token, expiry and openid are all
     * present, yet a non-empty token alone is enough to continue to handleQqToken. An empty token
     * reports the response's ret and msg instead. Cancelling does nothing.
     */
    private void createTencentListener() {
        loginListener = new IUiListener() {

            @Override
            public void onComplete(Object response) {

                //登入成功，进入认证环节
                JSONObject result = ((JSONObject)response);
                if (result != null) {
                    String openId = result.optString("openid");
                    String expiresIn = result.optString("expires_in");
                    String token = result.optString("access_token");
                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expiresIn) && !TextUtils.isEmpty(openId)) {
                        tencent.setAccessToken(token, expiresIn);
                        tencent.setOpenId(openId);
                    }
                    if (!TextUtils.isEmpty(token)) {
                        handleQqToken(openId, expiresIn, token);

                    } else {
                        onQqAuthError(result.optInt("ret"), result.optString("msg"), "");
                    }
                } else {
                    onQqAuthError(1000, "no result from tencent server", "");
                }
            }

            @Override
            public void onError(UiError e) {
                onQqAuthError(e.errorCode, e.errorMessage, e.errorDetail);
            }

            @Override
            public void onCancel() {

            }
        };
    }


    /**
     * 处理openid 跟 access_token
     */
    private void handleQqToken(String openid , String expiresIn, String token) {
        ThirdPlatformManager.getInstance().setLoginPlatform("qq");
        ThirdPlatformManager.getInstance().saveLoginToken("qq", expiresIn, token, null, null, null, 0, false, true);
        ThirdPlatformManager.getInstance().setOpenId("qq", openid);

        //登入爱的空间
        long expiresInLong = 0L;
        try{
            expiresInLong = Long.valueOf(expiresIn);
        }catch(Exception e1){
            //无所谓了。
        }

        this.showLoading();
        this.loginToLoveSpace(openid, token, expiresInLong);
    }

    private void onQqAuthError(int code, String msg, String detail) {
        //TODO: 弹窗提示认证失败。是否要重新登入
    }

    /**
     * A blank view set to fill its parent in both directions, used as one pager page.
     */
    private View createPageView(){
        View view = new View(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Any touch anywhere in the window, the login button included, stops auto-scroll for good. A
     * fake drag still in progress is ended so the pager settles instead of staying stuck mid-drag.
     * The event is then dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // stop auto scroll when onTouch
        idleTicks = 0;
        if (this.autoScrolling == true){
            this.autoScrolling = false;
            if (viewPager.isFakeDragging()) viewPager.endFakeDrag();

        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Decodes the drawable sampled against the screen size, which bounds the memory each of the
     * four full-screen bitmaps takes.
     */
    private Bitmap loadSliceBitmap(int resId){
        Resources res = this.getResources();
        int width = res.getDisplayMetrics().widthPixels;
        int height = res.getDisplayMetrics().heightPixels;
        return BitmapUtil.decodeSampledBitmapFromResource(res, resId, width, height);
    }

    /**
     * Returns false only for a null activity; the login outcome itself arrives later through
     * loginListener, not through this return value.
     */
    private boolean loginQq(Activity activity) {
        if (activity == null) return false;

        tencent.login(activity, loginScope, loginListener);
        return true;
    }

    /**
     * Sends the QQ openid and token to the tencentLogin path; expiresIn is not sent and is only
     * forwarded to the confirm screen.
     */
    private void loginToLoveSpace(String openid, String accessToken, long expiresIn){
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("LoverSpaceInitActivity",  "loveSpaceUserLogin ...");
        }
        LoveSpaceLoginSend loveSpaceLoginSend = new LoveSpaceLoginSend("/v1/passport/connect/tencentLogin");
        loveSpaceLoginSend.setPlatformToken(accessToken);
        loveSpaceLoginSend.setPlatformUid(openid);

        HttpManager httpManager = HttpManager.getInstance(this.getApplication());
        httpManager.request(loveSpaceLoginSend, LoveSpaceLoginReceive.class, new HttpManager.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {

                LoveSpaceLoginReceive loveSpaceReceive = (LoveSpaceLoginReceive)receive;

                // The session token, expiry, space id and user id are saved before branching, so
                // the follow-up requests and screens in every branch see the new session.
                saveLoginState(loveSpaceReceive.getAccessToken(),
                        loveSpaceReceive.getExpireIn(),
                        loveSpaceReceive.getLoveSpaceId(),
                        loveSpaceReceive.getUserId());

                int registered = loveSpaceReceive.getRegistered();
                // haveSpace 1 is checked before registered; when it is set, the registered value
                // is never used.
                if (loveSpaceReceive.getHaveSpace() == 1) {//有爱的空间
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("LoverSpaceInitActivity",  "qq user has welove space");
                    }

                    // Both requests are started here; only the space-info reply opens the main
                    // screen, while the settings reply just stores values.
                    requestSpaceInfo();

                    SessionManager.getInstance().setUserId(SessionManager.getInstance().getUserId());
                    LoginUserInfo loginUserInfo = new LoginUserInfo();
                    loginUserInfo.setUserId(SessionManager.getInstance().getUserId());
                    AppSettings.getInstance().saveUserInfo(loginUserInfo);

                    requestSettings();

                    FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action", "quser_welove_user");

                } else if (registered == 1) { //有微爱的空间的账号
                    dismissLoading();
                    LaunchIntentHelper.launchMain(LoverSpaceInitActivity.this, true);
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        WeloveLog.d("LoverSpaceInitActivity",  "qq user has no welove space");
                    }
                    dismissLoading();

                    CoupleSpace coupleSpace = loveSpaceReceive.getCoupleSpace();
                    // Only ret 0 with loverHaveSpace 0 leads to the confirm screen with both
                    // partners' QQ data; every other case opens the update-info screen with the
                    // server's name and gender.
                    if (coupleSpace.getRet() == 0) {
                        if (coupleSpace.getLoverHaveSpace() == 0) {
                            if (WeloveLog.isLogEnabled()) {
                                WeloveLog.d("LoverSpaceInitActivity",  "qq user has couple space data");
                            }
                            //用户已经都有qq空间，跳转到确认页面
                            Intent intent = new Intent(LoverSpaceInitActivity.this,LoverSpaceConfirmActivity.class);
                            intent.putExtra("from_launch",false);
                            intent.putExtra("openid",openid);
                            intent.putExtra("lover_openid",coupleSpace.getLoverOpenId());
                            intent.putExtra("nickname",coupleSpace.getNick());
                            intent.putExtra("lover_nickname",coupleSpace.getLoverNick());
                            intent.putExtra("gender",coupleSpace.getGender());
                            intent.putExtra("lover_gender",coupleSpace.getLoverGender());
                            intent.putExtra("avatar_url",coupleSpace.getHeadPic());
                            intent.putExtra("lover_avatar_url",coupleSpace.getLoverHeadPic());
                            // This is the expiry parsed from the QQ reply, not the server's
                            // expireIn.
                            intent.putExtra("expire_in",expiresIn);

                            startActivity(intent);
                        } else {
                            openUpdateInfo(loveSpaceReceive.getAccessToken(), loveSpaceReceive.getExpireIn(), loveSpaceReceive.getUserName(), loveSpaceReceive.getGender(), null);
                        }
                    } else{
                        if (WeloveLog.isLogEnabled()) {
                            WeloveLog.d("LoverSpaceInitActivity",  "qq user has no couple space data");
                        }
                        openUpdateInfo(loveSpaceReceive.getAccessToken(), loveSpaceReceive.getExpireIn(), loveSpaceReceive.getUserName(), loveSpaceReceive.getGender(), null);
                    }

                }
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                dismissLoading();
                if (error.getErrorCode(1) != -1) {
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error) + error.getErrorMessage(1));
                } else {
                    ResourceUtil.showMsg(R.string.network_disconnect_exception);
                }
            }
        });
    }

    /**
     * Packs the profile and platform token into a bundle under these keys; the avatar is passed as
     * null by every caller shown here.
     */
    private void openUpdateInfo(String accessToken, long expiresIn, String name, int gender,String autorPic) {
        Intent intent = new Intent(this, LoveSpaceUpdateInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userName", name);
        bundle.putInt("gender", gender);
        bundle.putString("headPic", autorPic);
        bundle.putString("platformToken", accessToken);
        bundle.putLong("platformExpireIn", expiresIn);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * expireIn is in seconds and is stored as an absolute time in milliseconds: 7200 becomes now
     * plus 7,200,000. An existing SpaceUserInfo is reused, so only its user id is overwritten and
     * its other fields stay.
     */
    private void saveLoginState(String accessToken, long expireIn, long loveSpaceId, long userId) {
        SessionManager.getInstance().setAccessToken(accessToken);
        SessionManager.getInstance().setExpireTime(System.currentTimeMillis() + expireIn * 1000);
        SessionManager.getInstance().setLoveSpaceId(loveSpaceId);
        SessionManager.SpaceUserInfo spaceUserInfo = SessionManager.getInstance().getSpaceUserInfo();
        if (spaceUserInfo == null) {
            spaceUserInfo = new SessionManager.SpaceUserInfo();
        }
        spaceUserInfo.setUserId(userId);
        SessionManager.getInstance().setSpaceUserInfo(spaceUserInfo);
    }

    /**
     * onRequestSucceed treats requestCode 1 as the space-info reply; this request is started with
     * execute, while the settings request below uses fetch.
     */
    private void requestSpaceInfo() {
        ApiRequest imageUploader = new ApiRequest();
        imageUploader.setListener(this);
        imageUploader.setRequestType(1);
        imageUploader.execute(this);
    }

    private void requestSettings() {
        ApiRequest imageUploader = new ApiRequest();
        imageUploader.setListener(this);
        imageUploader.setRequestType(2);
        imageUploader.fetch(this);
    }

    @Override
    public void onRequestSucceed(BaseReceive receive, int requestCode, Object extra) {
        // Copies the space fields into the session, then walks the users. The entry whose id
        // matches the session user fills in that user, including emotion and cover type; the
        // others become partner entries. Finally it turns on the screen lock, dismisses the
        // loading dialog and opens the main screen.
        if (requestCode == 1) {
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("LoverSpaceInitActivity", "Get space info success ...");
            }
            LoveSpaceInfoReceive loveSpaceInfoReceive = (LoveSpaceInfoReceive)receive;
            Space space = loveSpaceInfoReceive.getSpace();
            if (space != null) {
                SessionManager.getInstance().setLoveSpaceName(space.getLoveSpaceName());
                SessionManager.getInstance().setMaleId(space.getMaleId());
                SessionManager.getInstance().setFemaleId(space.getFemaleId());
                SessionManager.getInstance().setCoverUrl(space.getCoverUrl());
                SessionManager.getInstance().setWish(space.getWish());
                SessionManager.getInstance().setAnniversary(space.getAnniversary());
                SessionManager.getInstance().setTogether(space.getTogether());
                SessionManager.getInstance().setOpenTime(space.getOpenTime());
                SessionManager.getInstance().setVerifiedPhone(loveSpaceInfoReceive.getVerifiedPhone());
            }
            List<Users> usersList = loveSpaceInfoReceive.getUsers();
            List<Emotion> emotions = loveSpaceInfoReceive.getEmotions();
            if (usersList != null) {

                SessionManager.SpaceUserInfo user = SessionManager.getInstance().getSpaceUserInfo();

                for (Users users: usersList) {
                    if (users.getUserId() == user.getUserId()) {
                        user.setUserName(users.getUserName());
                        user.setHeadUrl(users.getHeadurl());
                        user.setPhotoId(users.getPhotoId());
                        user.setGender(users.getGender());
                        if (emotions != null) {
                            // If several emotions carry the same user id, the last one in the list
                            // wins.
                            for (Emotion emotion: emotions) {
                                if (emotion.getUserId() == user.getUserId()) {
                                    user.setEmotion(emotion.getEmotionCur());
                                }
                            }
                        }

                        AppSettings.getInstance().setCoverType(users.getCoverType());

                        user.setPhoneNumber(users.getPhoneNumber());
                        SessionManager.getInstance().setSpaceUserInfo(user);
                    } else if (SessionManager.getInstance().getLoveSpaceId() > 0) {
                        SessionManager.SpaceUserInfo otherUser = new SessionManager.SpaceUserInfo();
                        otherUser.setUserId(users.getUserId());
                        otherUser.setUserName(users.getUserName());
                        otherUser.setHeadUrl(users.getHeadurl());
                        otherUser.setPhotoId(users.getPhotoId());
                        otherUser.setGender(users.getGender());
                        if (emotions != null) {
                            for (Emotion emotion: emotions) {
                                if (emotion.getUserId() == users.getUserId()) {
                                    otherUser.setEmotion(emotion.getEmotionCur());
                                }
                            }
                        }

                        otherUser.setPhoneNumber(users.getPhoneNumber());
                        SessionManager.getInstance().addSpaceUser(otherUser);
                    }
                }
            }
            ScreenLockManager.getInstance().setLockEnabled(true);

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("LoverSpaceInitActivity", "Get space info success ...jump");
            }

            dismissLoading();

            LaunchIntentHelper.launchMain(this, true);
        } else if (requestCode == 2) {

            // Every config item is stored by its subtype. If none has subtype 30004, a 0 is stored
            // under that key, so it always holds a value after this reply: items with subtypes
            // 30001 and 30002 save both, plus 30004 set to 0.
            boolean needSetLocationLoggable = true;

            GetSettingReceive settingReceive = (GetSettingReceive)receive;
            List<SettingItem> settingItems = settingReceive.getConfigs();
            for (SettingItem item: settingItems) {
                if (item.getSubType() == 30004) {
                    needSetLocationLoggable = false;
                }
                AppSettings.getInstance().saveSetting(item.getSubType(), item.getConfig());
            }

            //处理老用户，这时候他的位置记录应该是默认开启的
            if (needSetLocationLoggable){
                AppSettings.getInstance().saveSetting(30004, 0);
            }
        }
    }

    @Override
    public void onRequestFailed(BaseReceive receive, int requestCode, Object extra) {
        dismissLoading();
        // A null receive shows only the generic request-error text; otherwise the server's error
        // message is appended to it.
        String msg = receive == null?ResourceUtil.getStr(R.string.request_error):(ResourceUtil.getStr(R.string.request_error) + receive.getErrorMsg());
        ResourceUtil.showMsg(msg);
    }

    @Override
    public void onNetworkUnavailable(int requestCode, int errCode, Object extra) {
        // Hides the loading dialog the same way as the failure paths above, then shows the
        // network-disconnect message.
        dismissLoading();
        String errorMsg = ResourceUtil.getStr(R.string.network_disconnect_exception);
        ResourceUtil.showMsg(errorMsg);
    }

    @Override
    public void onUploading(int requestCode, int size, int position, Object event, Object uploader) {

    }


    /**
     * The dialog is kept in a field so dismissLoading can hide it later; its cancel listener does
     * nothing.
     */
    private void showLoading() {
        loadingDialog = LoadingDialog.showLoading(this, null, ResourceUtil.getStr(R.string.str_loading), null, false, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    private void dismissLoading() {
        // The dialog is dismissed and the reference is cleared so a second call does nothing.
        if (loadingDialog != null) {
            LoadingDialog.hideLoading(loadingDialog);
            loadingDialog = null;
        }
    }
}
