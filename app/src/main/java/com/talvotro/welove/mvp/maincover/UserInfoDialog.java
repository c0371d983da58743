/*
 * Shows a full-screen dialog with the avatar, name, birthday and weather of either the signed-in
 * user or the partner, chosen by the "user_flag" argument, over an optional blurred background
 * bitmap. onCreateDialog builds the window, binds the views through ViewHolder, prepares the
 * location client and fills the content. onResume then shows cached weather, requests fresh
 * weather, asks for a location fix when the last one is more than 90 minutes old, and slides the
 * card in. A location fix goes to the server through GeoLocationReq, and its success triggers
 * another weather request; weather results are stored in CacheManager as comma-joined strings that
 * parseWeather reads back. Closing goes through dismiss, which slides the card out first unless
 * closeDialog asked for an immediate close.
 */
package com.talvotro.welove.mvp.maincover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.cache.CacheManager;
import com.talvotro.welove.model.receive.geo.Weather;
import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.rxapi.cover.request.GeoLocationReq;
import com.talvotro.welove.rxapi.cover.request.GeoWeathersReq;
import com.talvotro.welove.rxapi.cover.response.GeoWeathersResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.settings.SetProfileActivity;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.mta.MTAReportUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 首页pop
 */

public class UserInfoDialog extends DialogFragment implements AMapLocationListener {

    /**
     * Maps the numeric weatherType from the server to an icon drawable for types 1 to 8;
     * showWeather handles type 0 with a default icon and does not consult this map for it.
     */
    private static final Map<Integer, Integer> weatherIcons = new HashMap<>();

    static {
        weatherIcons.put(1, R.drawable.ab_weather_icon_sunny);
        weatherIcons.put(2, R.drawable.ab_weather_icon_cloudy);
        weatherIcons.put(3, R.drawable.ab_weather_icon_overcast);
        weatherIcons.put(4, R.drawable.ab_weather_icon_snowy);
        weatherIcons.put(5, R.drawable.ab_weather_icon_rainy);
        weatherIcons.put(6, R.drawable.ab_weather_icon_fog);
        weatherIcons.put(7, R.drawable.ab_weather_icon_sandstorm);
        weatherIcons.put(8, R.drawable.ab_weather_icon_haze);
    }

    /**
     * Holds the views of dialog_cover_user_info, bound by ButterKnife from the inflated root in
     * the constructor; the dialog keeps one instance for its lifetime.
     */
    static class ViewHolder {
        @BindView(R.id.rl_cover_dialog_background)
        RelativeLayout rlCoverDialogBackground;
        @BindView(R.id.iv_avatar)
        ImageView ivAvatar;
        @BindView(R.id.tv_cover_dialog_weather)
        TextView tvCoverDialogWeather;
        @BindView(R.id.iv_cover_dialog_weather)
        ImageView ivCoverDialogWeather;
        @BindView(R.id.tv_cover_dialog_city)
        TextView tvCoverDialogCity;
        @BindView(R.id.ll_cover_dialog_weather)
        LinearLayout llCoverDialogWeather;
        @BindView(R.id.tv_cover_dialog_nickname)
        TextView tvCoverDialogNickname;
        @BindView(R.id.tv_cover_dialog_birthday)
        TextView tvCoverDialogBirthday;
        @BindView(R.id.tv_cover_dialog_mail)
        TextView tvCoverDialogMail;
        @BindView(R.id.iv_cover_dialog_close)
        ImageView ivCoverDialogClose;
        @BindView(R.id.rl_cover_user_info_dialog)
        RelativeLayout rlCoverUserInfoDialog;
        @BindView(R.id.iv_cover_dialog_chat)
        ImageView ivCoverDialogChat;
        @BindView(R.id.user_weather_progress)
        ProgressBar pbWeatherLoading;
        @BindView(R.id.tv_head_remind)
        TextView tvHeadRemind;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Created in createDialog before any view is touched; the network callbacks and onResume use
     * it without a null check.
     */
    private ViewHolder viewHolder;
    /**
     * True when the dialog shows the signed-in user and false for the partner; read from the
     * arguments in setupContent, it picks the avatar, the name, the weather cache slot and whether
     * the chat button appears.
     */
    private boolean isSelf;
    /**
     * Set by closeDialog so that the next dismiss skips the slide-out animation and closes at
     * once; dismiss clears it again at the end of every call.
     */
    private boolean closing;
    /**
     * Set when the slide-out animation starts, so that repeated taps on the close button or the
     * background do not start a second animation.
     */
    private boolean animatingOut;

    /**
     * Keeps each partner's fresh weather in the cache ("city,weather,temperature,weatherType"),
     * then shows it; either way the spinner stops.
     */
    private ApiSubscriber<GeoWeathersResult> weatherCallback = new ApiSubscriber<GeoWeathersResult>() {
        @Override
        public void onNext(GeoWeathersResult result) {
            if (result.getWeathers() != null) {
                for (Weather weather : result.getWeathers()) {
                    // A missing city or description becomes an empty string so the fields keep
                    // their positions, e.g. "Paris,Sunny,25,1" or ",Sunny,25,1"; parseWeather
                    // later replaces the empty fields with defaults.
                    String cached = (weather.getCityName() == null ? "" : weather.getCityName()) + ","
                            + (weather.getWeather() == null ? "" : weather.getWeather()) + ","
                            + weather.getTemperature() + "," + weather.getWeatherType();
                    if (weather.getUserId() == UserManager.getInstance().getUid()) {
                        CacheManager.getInstance().setMyWeather(cached);
                    } else {
                        CacheManager.getInstance().setPeerWeather(cached);
                    }
                }
            }
            // Hides the spinner shown by refreshWeather, then re-reads the cache so the dialog
            // shows the side that isSelf selects.
            viewHolder.pbWeatherLoading.setVisibility(View.GONE);
            loadWeather();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            viewHolder.pbWeatherLoading.setVisibility(View.GONE);
        }
    };
    /** Notes when the device was located, then asks for the weather at the new place. */
    private ApiSubscriber locationCallback = new ApiSubscriber() {
        @Override
        public void onNext(Object o) {
            // The time stamped here, after the server accepted the location, is what
            // refreshIfStale compares against to decide whether a new fix is needed.
            CacheManager.getInstance().setLastLocatingTime(System.currentTimeMillis());
            refreshWeather();
        }
    };

    /**
     * Created in initLocationClient and set to null by releaseLocation after the first location
     * callback; refreshLocation checks for null before starting it.
     */
    private AMapLocationClient locationClient;
    /**
     * Guards onLocationChanged so that only the first fix this dialog receives is sent to the
     * server.
     */
    private boolean locationRequested;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog();
    }

    @NonNull
    private Dialog createDialog() {
        // The window is later stretched to MATCH_PARENT in both directions, so the blurred
        // background covers the whole screen.
        Dialog dialog = new Dialog(getActivity(), R.style.DialogStyleNotFullScreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.CoverDialogAnim);
        // Inflated without a parent because it becomes the dialog's content view below; the
        // ViewHolder must exist before setupContent fills it.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cover_user_info, null);
        viewHolder = new ViewHolder(v);
        // Prepared here so that refreshLocation, called from onResume or from the weather click,
        // has a client to start.
        initLocationClient();
        setupContent(viewHolder);
        dialog.setContentView(v);
        Window mWindow = dialog.getWindow();
        // Removing the decor padding together with MATCH_PARENT width and height makes the content
        // fill the whole window.
        mWindow.getDecorView().setPadding(0, 0, 0, 0);
        mWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setAttributes(lp);
        return dialog;
    }


    private void setupContent(ViewHolder viewHolder) {
        Bundle bundle = getArguments();

        if (bundle != null) {
            // With no arguments, isSelf stays false and the dialog shows the partner.
            isSelf = bundle.getBoolean("user_flag");
            Bitmap background = bundle.getParcelable("blurredBackground");
            if (background != null) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), background);
                // setBackground exists only from API 16 onward; on older versions the blurred
                // bitmap is not applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    viewHolder.rlCoverDialogBackground.setBackground(drawable);
            }
        }

        // The click handlers and the chat visibility depend on isSelf, so they are set only after
        // it has been read from the arguments.
        bindClickListeners(viewHolder);
        updateChatVisibility(viewHolder);
        loadAvatar(viewHolder, this.isSelf);

        if (isSelf) {
            // The hint over the avatar appears only while AppSettings still flags it for this uid;
            // tapping the avatar clears that flag so the hint is not shown next time.
            if (AppSettings.getInstance().needShowHeadRemind(UserManager.getInstance().getUid())) {
                viewHolder.tvHeadRemind.setVisibility(View.VISIBLE);
            }
            viewHolder.ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Properties properties = new Properties();
                    properties.setProperty("param_dialog_together_edit_onclick", "click");
                    MTAReportUtil.getInstance().reportKVEvent("main_cover_page", properties);

                    AppSettings.getInstance().setNeedShowHeadRemind(UserManager.getInstance().getUid(), false);
                    Intent i = new Intent(getActivity(), SetProfileActivity.class);
                    startActivity(i);
                    // Uses closeDialog instead of dismiss so the dialog closes at once, without
                    // the slide-out animation, while the profile screen opens.
                    closeDialog();
                }
            });
        }

        bindNameAndBirthday(viewHolder);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Cached weather is drawn at once and a fresh request is started before the entry
        // animations run.
        refreshIfStale();
        Animation alphaInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_alpha_fade_in);
        viewHolder.rlCoverDialogBackground.startAnimation(alphaInAnimation);


        // The card starts one screen height above its place and drops to 0 over 400 ms; an
        // overshoot tension of 0.8 lets it pass slightly beyond its place before settling.
        ObjectAnimator animator = ObjectAnimator.ofFloat(
                viewHolder.rlCoverUserInfoDialog, "translationY", -DensityUtil.getScreenHeight(), 0);
        animator.setDuration(400);
        animator.setInterpolator(new OvershootInterpolator(0.8f));
        animator.start();

        // The chat button exists only in the partner view, so only then does it rise from half a
        // screen below, in step with the card.
        if (!isSelf) {
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                    viewHolder.ivCoverDialogChat, "translationY", DensityUtil.getScreenHeight() / 2, 0);
            animator1.setDuration(400);
            animator1.setInterpolator(new OvershootInterpolator(0.8f));
            animator1.start();
        }

    }

    @Override
    public void dismiss() {
        // When closing was set by closeDialog, the dialog is removed at once; otherwise the card
        // slides up and the real dismiss runs in onAnimationEnd.
        if (closing) {
            super.dismiss();
        } else {
            // While a slide-out is running, further calls return here, so only one animation and
            // one super.dismiss take place.
            if (animatingOut) return;
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    viewHolder.rlCoverUserInfoDialog, "translationY", 0, -DensityUtil.getScreenHeight());
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animatingOut = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The dialog is removed only after the card has left the screen, so the exit
                    // stays visible.
                    UserInfoDialog.super.dismiss();
                }
            });
            animator.start();

            if (!isSelf) {
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(
                        viewHolder.ivCoverDialogChat, "translationY", 0, DensityUtil.getScreenHeight());
                animator1.setDuration(300);
                animator1.setInterpolator(new DecelerateInterpolator());
                animator1.start();
            }
        }
        // Cleared on every call, including the animated path, so a later plain dismiss animates
        // again.
        this.closing = false;
    }

    private void updateChatVisibility(ViewHolder viewHolder){
        // The chat button is hidden on the user's own card and shown on the partner's.
        viewHolder.ivCoverDialogChat.setVisibility(isSelf ? View.GONE : View.VISIBLE);
    }

    private void bindClickListeners(ViewHolder viewHolder) {
        viewHolder.ivCoverDialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        viewHolder.ivCoverDialogChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_out_anim);

                Properties properties = new Properties();
                properties.setProperty("param_dialog_avatar_peer_chat_onclick", "user dialog avatar peer chat clicked");
                MTAReportUtil.getInstance().reportKVEvent("main_cover_page", properties);
            }
        });
        viewHolder.llCoverDialogWeather.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts both a weather request and a location fix; when the fix is accepted,
                // locationCallback requests weather again for the new place.
                refreshWeather();
                refreshLocation();

                Properties properties = new Properties();
                if(isSelf){
                    properties.setProperty("param_dialog_avatar_mine_weather_onclick", "user dialog avatar mine weather clicked");
                }else{
                    properties.setProperty("param_dialog_avatar_peer_weather_onclick", "user dialog avatar peer weather clicked");
                }
                MTAReportUtil.getInstance().reportKVEvent("main_cover_page", properties);
            }
        });

        // A tap on the background outside the card closes the dialog with the same animated
        // dismiss as the close button.
        viewHolder.rlCoverDialogBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void closeDialog() {
        closing = true;
        dismiss();
    }

    private void bindNameAndBirthday(ViewHolder viewHolder) {
        if (isSelf) {
            viewHolder.tvCoverDialogNickname.setText(UserManager.getInstance().getCurrentUser().getUserName());
            viewHolder.tvCoverDialogBirthday.setText(UserManager.getInstance().getCurrentUser().getBirthday());
        } else {
            viewHolder.tvCoverDialogNickname.setText(UserManager.getInstance().getPeerUserInfo().getUserName());
            viewHolder.tvCoverDialogBirthday.setText(UserManager.getInstance().getPeerUserInfo().getBirthday());
        }
    }

    private void loadAvatar(ViewHolder viewHolder, boolean isSelf) {
        String url;
        long userId;
        if (isSelf) {
            url = UserManager.getInstance().getCurrentUser().getHeadUrl();
            userId = UserManager.getInstance().getUid();
        } else {
            url = UserManager.getInstance().getPeerUserInfo().getHeadUrl();
            userId = UserManager.getInstance().getPeerUid();
        }
        // An empty or null URL leaves ivAvatar with whatever the layout gives it.
        if (!TextUtils.isEmpty(url)) {
            // Only the first URL from ProxyServerUtils is loaded as a circle image; the default
            // avatar for the user id is passed in both image slots, along with 2 dp converted to
            // pixels and the white color.
            List<String> listPlaceHolderUrl = ProxyServerUtils.getImageUrls(url);
            ImageLoaderManager.get().displayCircleImage(listPlaceHolderUrl.get(0),
                    viewHolder.ivAvatar, UserManager.getInstance().getDefaultAvatarRes(userId),
                    UserManager.getInstance().getDefaultAvatarRes(userId),
                    DensityUtil.dip2px(2.0f),
                    R.color.white);
        }
    }

    public void initLocationClient() {
        locationClient = new AMapLocationClient(AppContext.getInstance().getContext());
        locationClient.setLocationListener(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        // Continuous high-accuracy mode with address lookup and a 2000 ms interval; in practice
        // onLocationChanged stops the client after its first callback.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        locationOption.setOnceLocation(false);
        locationOption.setWifiActiveScan(true);
        locationOption.setMockEnable(false);
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
    }

    public void refreshWeather() {
        WeloveLog.d("refresh weather start");
        // weatherCallback hides the spinner again on both success and error.
        viewHolder.pbWeatherLoading.setVisibility(View.VISIBLE);
        GeoWeathersReq request = new GeoWeathersReq(weatherCallback, getActivity());
        RequestManager.getInstance().execute(request);
    }

    public void loadWeather() {
        // The cache slot read depends on isSelf; a null cache string makes parseWeather return
        // null, and showWeather then leaves the views unchanged.
        Weather weather = parseWeather(isSelf ? CacheManager.getInstance().getMyWeather() : CacheManager.getInstance().getPeerWeather());
        showWeather(weather);
    }


    public void refreshLocation() {
        WeloveLog.d("refresh location start");
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }


    public void refreshIfStale() {
        long lastLocatingTime = CacheManager.getInstance().getLastLocatingTime();
        // 90 * 60 * 1000 is 90 minutes in milliseconds, so a fix stamped 100 minutes ago triggers
        // a new location request and one from 30 minutes ago does not; the weather is refreshed in
        // either case.
        if (System.currentTimeMillis() - lastLocatingTime > 90 * 60 * 1000) {
            refreshLocation();
        }
        refreshAll();
    }

    public void refreshAll() {
        loadWeather();
        refreshWeather();
    }

    private void showWeather(Weather weather) {
        if (viewHolder != null && weather != null) {
            // Type 0 is the parseWeather default for a missing field and gets the generic icon;
            // any other type is looked up in weatherIcons.
            if (weather.getWeatherType() != 0) {
                viewHolder.ivCoverDialogWeather.setImageResource(weatherIcons.get(weather.getWeatherType()));
            } else {
                viewHolder.ivCoverDialogWeather.setImageResource(R.drawable.ab_weather_icon_default);
            }
            viewHolder.tvCoverDialogCity.setText(weather.getCityName());
            // -1000 marks an unknown temperature and is shown as "--"; any other value gets the
            // temperature symbol appended, e.g. 25 becomes "25" followed by that symbol.
            if (weather.getTemperature() == -1000) {
                viewHolder.tvCoverDialogWeather.setText("--");
            } else {
                viewHolder.tvCoverDialogWeather.setText(weather.getTemperature() + ResourceUtil.getStr(R.string.temperature_symbol));
            }
        }
    }

    // Cached format: city,weather,temperature,weatherType
    private Weather parseWeather(String str) {
        // Null input returns null. Otherwise each field that is present and non-empty overrides a
        // default: "--" for city and description, 10 for temperature and 0 for type. For example
        // ",Rain,,5" gives city "--", description "Rain", temperature 10 and type 5. A non-numeric
        // temperature or type makes Integer.valueOf throw NumberFormatException.
        Weather weather = null;
        String[] params = null;
        if (str != null) {
            weather = new Weather();
            params = str.split(",");
        } else {
            return null;
        }
        String cityName = "--";
        String weatherDesc = "--";
        int temperature = 10;
        int weatherType = 0;

        // Index 0 needs no length check because split always returns at least one element; split
        // also drops trailing empty strings, so "Paris,," yields only one element and the length
        // checks below keep the later indices in range.
        if (params != null && params[0] != null && !"".equals(params[0])) {
            cityName = params[0];
        }
        if (params != null && params.length > 1 && params[1] != null && !"".equals(params[1])) {
            weatherDesc = params[1];
        }
        if (params != null && params.length > 2 && params[2] != null && !"".equals(params[2])) {
            temperature = Integer.valueOf(params[2]);
        }
        if (params != null && params.length > 3 && params[3] != null && !"".equals(params[3])) {
            weatherType = Integer.valueOf(params[3]);
        }
        weather.setCityName(cityName);
        weather.setWeather(weatherDesc);
        weather.setTemperature(temperature);
        weather.setWeatherType(weatherType);
        return weather;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only the first non-null fix is sent; its coordinates go to GeoLocationReq with fields
        // set to null, and on success locationCallback follows up with a weather request.
        if (aMapLocation != null && !locationRequested) {
            locationRequested = true;
            double latitude = aMapLocation.getLatitude();
            double longitude = aMapLocation.getLongitude();

            GeoLocationReq request = new GeoLocationReq(locationCallback, getActivity());
            request.setLongitude(longitude);
            request.setLatitude(latitude);
            request.setFields(null);

            RequestManager.getInstance().execute(request);
        }
        // The client is released after any callback, whether the location is null or not, so each
        // client gives this dialog at most one update.
        releaseLocation();
    }


    /**
     * Stops location updates before destroying the client, then sets the field to null so
     * refreshLocation skips it afterwards.
     */
    private void releaseLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

}
