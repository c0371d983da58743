/*
 * Shows a couple's profile pair (nicknames, gender icons, avatars) so the user can confirm opening
 * a shared space, reading the pair either from LoverSpaceManager's stored CoupleSpace or from
 * intent extras, which are then stored there. The confirm button posts a QQ couple registration;
 * on success the returned token, space id and user id go into SessionManager, then an ApiRequest
 * of type 1 fetches the space, whose success callback fills SessionManager with space and user
 * data, enables the screen lock, clears LoverSpaceManager and opens the notify page. The adjust
 * button opens the update-info page instead. Avatars load with this activity as the
 * ImageLoadingListener, an int tag of 0 or 1 picking the male or female placeholder.
 */
package com.talvotro.welove.register.qqlovespace;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.databinding.ActivityLoverSpaceConfirmBinding;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.preference.LoverSpaceManager;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.model.receive.lovespace.CoupleSpace;
import com.talvotro.welove.model.receive.lovespace.QQCoupleRegReceive;
import com.talvotro.welove.model.receive.spaceinfo.Emotion;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.model.send.lovespace.QQCoupleRegSend;
import com.talvotro.welove.screenlock.ScreenLockManager;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.tools.log.WeloveLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认情侣空间数据页
 *
 */
public class LoverSpaceConfirmActivity extends BaseActivity implements RequestListener, ImageLoadingListener {
    /**
     * The eight profile fields below are set once by loadSpaceData before the layout is bound,
     * then read by the view setup and both button handlers.
     */
    private String openId;
    private String loverOpenId;
    private String nickName;
    private String loverNickName;
    /**
     * A value of 1 is treated as male in onCreate; any other value falls through to the female
     * branch.
     */
    private int gender;
    private int loverGender;
    private String headPic;
    private String loverHeadPic;
    //qq token 过期时间
    private long expireIn;
    //区分进入的入口，不同入口数据读取不同；true，读取本地保存的数据；false，读取intent传入的数据
    private boolean fromLaunch;
    //用户头像的缓存,用以加速头像下载
    private final Map<String, String[]> avatarUrlCache = new HashMap<>();
    /**
     * Shared ImageLoader singleton, taken in onCreate before any avatar is requested.
     */
    private ImageLoader imageLoader;
    /**
     * Holds the dialog opened by showLoadingDialog; hideLoadingDialog nulls it again so a second
     * hide does nothing.
     */
    private LoadingDialog loadingDialog;
    /**
     * Data-binding object giving access to the views of the inflated layout; null until
     * setContentView runs below.
     */
    private ActivityLoverSpaceConfirmBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        imageLoader = ImageLoader.getInstance();

        Intent intent = getIntent();
        // Defaults to true, so a start without this extra reads the locally stored couple data.
        fromLaunch = intent.getBooleanExtra("from_launch", true);
        // Must run before the binding code below, since it fills nickName, gender, headPic and the
        // other fields those lines read.
        loadSpaceData(fromLaunch);
        binding = DataBindingUtil.setContentView(this,R.layout.lover_space_confirm_layout);
        //结构显示
        binding.nickNameText.setText(nickName); //昵称
        binding.loverNickNameText.setText(loverNickName); //爱人的昵称
        // These codes become the tag of each displayImage call and come back in
        // onLoadingWillStart: 0 selects the male placeholder, 1 the female one.
        int userDefaultHead = 0;
        int loverUserDefaultHead = 0;
        // Example: gender 2 takes the else branch, giving userDefaultHead 1 and the female icon.
        if (gender == 1) {
            userDefaultHead = 0;
            binding.genderIcon.setImageResource(R.drawable.male_symbol_icon);
        } else {
            userDefaultHead = 1;
            binding.genderIcon.setImageResource(R.drawable.female_symbol_icon);
        }
        if (loverGender == 1) {//对应性别男
            loverUserDefaultHead = 0;
            binding.loverGenderIcon.setImageResource(R.drawable.male_symbol_icon);
        } else {
            loverUserDefaultHead = 1;
            binding.loverGenderIcon.setImageResource(R.drawable.female_symbol_icon);
        }

        //处理爱人名字过长的显示
        String tempLoverName = loverNickName;
        // Names longer than four chars are cut to four plus an ellipsis, e.g. "abcdefg" shows as
        // "abcd..."; a null name is passed through unchanged.
        if (tempLoverName != null && tempLoverName.length() > 4) {
            tempLoverName = loverNickName.substring(0, 4) + "...";
        }
        binding.loverShortNameText.setText(tempLoverName);
        //加载头像
        imageLoader.displayImage(ProxyServerUtils.getImageUrls(headPic, avatarUrlCache), headPic, binding.headImage, null, this, userDefaultHead);
        // Loads the lover's avatar the same way as the user's on the line above: the URL list
        // comes from ProxyServerUtils.getImageUrls with the shared avatarUrlCache, the raw URL is
        // passed too, and the last argument is the placeholder code returned as tag.
        imageLoader.displayImage(ProxyServerUtils.getImageUrls(loverHeadPic, avatarUrlCache), loverHeadPic, binding.loverHeadImage, null, this, loverUserDefaultHead);
        // Replaces each button background with the drawable ResourceUtil.getBgDrawable builds from
        // the current state of the existing background.
        binding.confirmButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(binding.confirmButton.getBackground().getCurrent()));
        binding.adjustButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(binding.adjustButton.getBackground().getCurrent()));
        //确认开通按钮
        binding.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开通空间
                showLoadingDialog();
                // Sends the lover's profile plus only the user's own openId and token expiry; the
                // loading dialog shown just before is hidden on every failure callback or after
                // the space info succeeds.
                loginQQCouple(loverOpenId, loverNickName, loverGender, loverHeadPic, openId, expireIn);
                FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action",
                        "quser_confirm_open_space");
            }
        });
        //调整按钮
        binding.adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtil.logEvent("event_love_space_user_action", "param_love_space_user_action",
                        "quser_cancel_open_space");
                // The session access token is forwarded as the platform token of the update page,
                // together with the user's own name, gender and avatar.
                openUpdateInfo(SessionManager.getInstance().getAccessToken(), expireIn, nickName, gender, headPic);
            }
        });

    }

    /**
     * onPause, onResume and onBackPressed only delegate to BaseActivity.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds a QQCoupleRegSend for the couple-register path and sends it through HttpManager; the
     * success path chains into requestSpaceInfo.
     */
    private void loginQQCouple(String loverOpenId, String loverUserName, int loverGender, String loverHeadPic, String openId,
                               long expireIn) {
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("LoverSpaceConfirmActivity", "loveSpaceUserLogin");
        }
        QQCoupleRegSend send = new QQCoupleRegSend("/v1/passport/connect/qqCoupleRegister");
        send.setLoverPlatformUid(loverOpenId);
        send.setLoverUserName(loverUserName);
        send.setLoverGender(loverGender);
        send.setLoverHeadPic(loverHeadPic);
        send.setPlatformUid(openId);
        // An expiry of 0 is the intent default for a missing value, so the field is left unset on
        // the request.
        if (expireIn != 0) {
            send.setPlatformExpireIn(expireIn);
        }

        HttpManager.getInstance(getApplication()).request(send, QQCoupleRegReceive.class, new HttpManager.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive t) {
                if (WeloveLog.isLogEnabled()) {
                    WeloveLog.d("LoverSpaceConfirmActivity", "get qq user login info");
                }
                QQCoupleRegReceive receive = (QQCoupleRegReceive) t;
                //保存后台返回token和spaceId,userId
                saveSpaceSession(receive.getAccessToken(), receive.getExpireIn(), receive.getLoveSpaceId(), receive.getUserId());

                //请求空间信息
                requestSpaceInfo();

                SessionManager.getInstance().setSpaceUserInfo(SessionManager.getInstance().getSpaceUserInfo());
            }


            @Override
            public void onHttpRequestFailed(HttpError error) {
                hideLoadingDialog();
                // An error code of -1 is treated as no server answer and shows the disconnect
                // message; any other code shows the request-error text with the server message
                // appended.
                if (error.getErrorCode(1) != -1) {
                    ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error) + error.getErrorMessage(1));
                } else {
                    ResourceUtil.showMsg(R.string.network_disconnect_exception);
                }
            }
        });
    }
    /**
     * 更新空间session信息
     */
    private void saveSpaceSession(String accessToken, long expireIn, long spaceId, long userId) {
        SessionManager.getInstance().setAccessToken(accessToken);
        // The server expiry is in seconds and is turned into an absolute time in ms, e.g. expireIn
        // 7200 gives now + 7,200,000.
        SessionManager.getInstance().setExpireTime(System.currentTimeMillis() + expireIn * 1000);

        SessionManager.getInstance().setLoveSpaceId(spaceId);
        // A fresh SpaceUserInfo replaces any earlier one and holds only the userId until the space
        // info fills in name, avatar and the rest.
        SessionManager.SpaceUserInfo spaceUserInfo = new SessionManager.SpaceUserInfo();
        spaceUserInfo.setUserId(userId);
        SessionManager.getInstance().setSpaceUserInfo(spaceUserInfo);
    }
    /**
     * 进入空间信息更新页
     */
    private void openUpdateInfo(final String qqtoken, final long expireIn, final String userName, final int gender, final String headPic) {
        // The extras keys here (userName, gender, headPic, platformToken, platformExpireIn) are
        // what LoveSpaceUpdateInfoActivity receives.
        Intent intent = new Intent(this, LoveSpaceUpdateInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userName", userName);
        bundle.putInt("gender", gender);
        bundle.putString("headPic", headPic);

        bundle.putString("platformToken", qqtoken);
        bundle.putLong("platformExpireIn", expireIn);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    //获取空间数据
    private void requestSpaceInfo() {
        ApiRequest requester = new ApiRequest();
        requester.setListener(this);
        // Type 1 is the value onRequestSucceed checks; results come back through this activity's
        // RequestListener methods.
        requester.setRequestType(1);

        requester.execute(this);
    }

    @Override
    public void onLoadingWillStart(List<String> urls, String selectedUrl, View view, Object tag) {
        // The tag is the Integer placeholder code passed to displayImage; values other than 0 and
        // 1 leave the image view unchanged.
        int defaultRes = (Integer) tag;
        ImageView imageView = (ImageView) view;

        if (defaultRes == 0) {
            imageView.setImageResource(R.drawable.male_head_loading);
        } else if (defaultRes == 1) {
            imageView.setImageResource(R.drawable.female_head_loading);
        }
    }

    @Override
    public void onLoadingFailed(List<String> urls, String selectedUrl, View view, Object tag) {
        //do nothing
    }

    @Override
    public void onLoadingComplete(List<String> urls, String selectedUrl, View view, Bitmap loadedImage, Object tag) {
        // Shows the downloaded bitmap in place of the placeholder set at load start; failures and
        // cancels leave the placeholder.
        ImageView imageView = (ImageView) view;
        imageView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(List<String> urls, String selectedUrl, View view, Object tag) {
        //do nothing
    }

    @Override
    public void onLoadingPublishing(List<String> urls, String selectedUrl, View view, long current, long total, Object tag) {

    }

    @Override
    public void onRequestSucceed(BaseReceive t, int requestType, Object tag) {
        // Only request type 1 is handled here; any other type is ignored and the loading dialog
        // stays open.
        if (requestType == 1) {//空间数据获取成功
            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("LoverSpaceConfirmActivity", "Get space info success ...");
            }
            LoveSpaceInfoReceive newRecive = (LoveSpaceInfoReceive) t;
            Space space = newRecive.getSpace();
            // With no space object none of these session fields, including the verified phone, is
            // updated, but the users are still processed.
            if (space != null) {
                SessionManager.getInstance().setLoveSpaceName(space.getLoveSpaceName());
                SessionManager.getInstance().setMaleId(space.getMaleId());
                SessionManager.getInstance().setFemaleId(space.getFemaleId());
                SessionManager.getInstance().setCoverUrl(space.getCoverUrl());
                SessionManager.getInstance().setWish(space.getWish());
                SessionManager.getInstance().setAnniversary(space.getAnniversary());

                SessionManager.getInstance().setTogether(space.getTogether());
                SessionManager.getInstance().setOpenTime(space.getOpenTime());

                SessionManager.getInstance().setVerifiedPhone(newRecive.getVerifiedPhone());
            }

            List<Users> users = newRecive.getUsers();
            List<Emotion> emotions = newRecive.getEmotions();
            if (users != null) {
                // This is the object saved by saveSpaceSession, so a user counts as "self" when
                // its id equals the id returned by the registration.
                SessionManager.SpaceUserInfo info = SessionManager.getInstance().getSpaceUserInfo();
                for (Users user : users) {
                    if (user.getUserId() == info.getUserId()) {//自己的信息
                        info.setUserName(user.getUserName());
                        info.setHeadUrl(user.getHeadurl());
                        info.setPhotoId(user.getPhotoId());
                        info.setGender(user.getGender());
                        if (emotions != null) {
                            // Scans all emotions; if several share the user id, the last one in
                            // the list wins.
                            for (Emotion emotion : emotions) {
                                if (emotion.getUserId() == info.getUserId()) {
                                    info.setEmotion(emotion.getEmotionCur());
                                }
                            }
                        }
                        // The cover type is saved only from the user's own entry, never from the
                        // lover's.
                        AppSettings.getInstance().setCoverType(user.getCoverType());
                        info.setPhoneNumber(user.getPhoneNumber());
                        SessionManager.getInstance().setSpaceUserInfo(info);
                    } else {//爱人的信息
                        // Lover entries are added only when the space id stored by
                        // saveSpaceSession is positive.
                        if (SessionManager.getInstance().getLoveSpaceId() > 0) {
                            SessionManager.SpaceUserInfo loverInfo = new SessionManager.SpaceUserInfo();
                            loverInfo.setUserId(user.getUserId());
                            loverInfo.setUserName(user.getUserName());
                            loverInfo.setHeadUrl(user.getHeadurl());
                            loverInfo.setPhotoId(user.getPhotoId());
                            loverInfo.setGender(user.getGender());
                            if (emotions != null) {
                                for (Emotion emotion : emotions) {
                                    if (emotion.getUserId() == user.getUserId()) {
                                        loverInfo.setEmotion(emotion.getEmotionCur());
                                    }
                                }
                            }
                            loverInfo.setPhoneNumber(user.getPhoneNumber());
                            SessionManager.getInstance().addSpaceUser(loverInfo);
                        }
                    }
                }
            }

            // Finishing steps after a successful fetch: enable the screen lock, drop the staged
            // couple data, hide the dialog, then open the notify page.
            ScreenLockManager.getInstance().setLockEnabled(true);

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("LoverSpaceConfirmActivity", "get space info success ...jump");
            }
            // Clears the couple data saved by saveCoupleSpace, since the space is now set up on
            // the server.
            LoverSpaceManager.getInstance().clear();
            hideLoadingDialog();

            openNotifyPage();
        }
    }


    @Override
    public void onRequestFailed(BaseReceive t, int requestType, Object tag) {
        hideLoadingDialog();
        // Result 332 still opens the notify page, but the error message below is shown in every
        // case, e.g. a 332 shows the request-error text plus its error message and then navigates.
        if (t != null && t.getResult() == 332) {
            openNotifyPage();
        }
        String errorMsg;
        if (t == null) {
            errorMsg = ResourceUtil.getStr(R.string.request_error);
        } else {
            errorMsg = ResourceUtil.getStr(R.string.request_error) + t.getErrorMsg();
        }
        ResourceUtil.showMsg(errorMsg);
    }

    @Override
    public void onNetworkUnavailable(int requestType, int taskType, Object tag) {
        // Same cleanup as a failed request, with the disconnect message instead of a server one.
        hideLoadingDialog();
        String errorMsg = ResourceUtil.getStr(R.string.network_disconnect_exception);
        ResourceUtil.showMsg(errorMsg);
    }

    @Override
    public void onUploading(int requestType, int taskType, int max, Object progress, Object tag) {
        //do nothing
    }

    /**
     * Starts the notify page without finishing this activity.
     */
    private void openNotifyPage() {
        Intent intent = new Intent(this, LoverSpaceNotifyActivity.class);
        startActivity(intent);
    }


    /**
     * Stores the intent data in LoverSpaceManager so a later start with from_launch true can
     * rebuild this screen; spaceUserId is the user's own openId.
     */
    private void saveCoupleSpace(String spaceUserId, String lover_user_id, String spaceUserNickName,
                                 String lover_nickname, int spaceUserGender, int lover_gender, String avatar_url,
                                 String lover_avatar_url, long expireIn) {
        CoupleSpace coupleSpace = new CoupleSpace();
        coupleSpace.setNick(spaceUserNickName);
        coupleSpace.setLoverNick(lover_nickname);
        coupleSpace.setGender(spaceUserGender);
        coupleSpace.setLoverGender(lover_gender);
        coupleSpace.setHeadPic(avatar_url);
        coupleSpace.setLoverHeadPic(lover_avatar_url);


        coupleSpace.setLoverOpenId(lover_user_id);
        LoverSpaceManager.getInstance().setCoupleSpace(coupleSpace);

        LoverSpaceManager.getInstance().setOpenId(spaceUserId);

        LoverSpaceManager.getInstance().setExpireIn(expireIn);


    }

    /**
     * 加载空间信息
     */
    private void loadSpaceData(boolean fromLaunch) {
        CoupleSpace coupleSpace;
        // true reads the CoupleSpace and openId previously stored through saveCoupleSpace; false
        // reads the extras and stores them.
        if (fromLaunch) {//来自本地数据
            coupleSpace = LoverSpaceManager.getInstance().getCoupleSpace();
            openId = LoverSpaceManager.getInstance().getOpenId();

            // coupleSpace is used without a null check, so this branch needs data stored earlier.
            loverOpenId = coupleSpace.getLoverOpenId();
            nickName = coupleSpace.getNick();
            loverNickName = coupleSpace.getLoverNick();
            gender = coupleSpace.getGender();
            loverGender = coupleSpace.getLoverGender();
            headPic = coupleSpace.getHeadPic();
            loverHeadPic = coupleSpace.getLoverHeadPic();
            expireIn = LoverSpaceManager.getInstance().getExpireIn();

        } else {//来自交互数据
            Intent intent = this.getIntent();
            openId = intent.getStringExtra("openid");
            loverOpenId = intent.getStringExtra("lover_openid");
            nickName = intent.getStringExtra("nickname");
            loverNickName = intent.getStringExtra("lover_nickname");
            // Missing gender extras default to 1 (male) and a missing expiry to 0, which
            // loginQQCouple then leaves off the request.
            gender = intent.getIntExtra("gender", 1);
            loverGender = intent.getIntExtra("lover_gender", 1);
            headPic = intent.getStringExtra("avatar_url");
            loverHeadPic = intent.getStringExtra("lover_avatar_url");
            expireIn = intent.getLongExtra("expire_in", 0);
            //保存信息
            saveCoupleSpace(openId, loverOpenId, nickName, loverNickName, gender, loverGender, headPic, loverHeadPic, expireIn);
        }
    }

    private void showLoadingDialog() {

        // Keeps the dialog reference for hideLoadingDialog; the cancel listener is empty, so a
        // cancel has no effect on the pending request.
        loadingDialog = LoadingDialog.showLoading(this, null, ResourceUtil.getStr(R.string.str_loading), null, false, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    private void hideLoadingDialog() {
        // Skips hiding while the activity is finishing, and nulls the reference so repeated calls
        // from several callbacks are no-ops.
        if (loadingDialog != null && !isFinishing()) {
            LoadingDialog.hideLoading(loadingDialog);
            loadingDialog = null;
        }
    }
}
