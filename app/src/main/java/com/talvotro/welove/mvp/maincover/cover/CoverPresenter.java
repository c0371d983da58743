package com.talvotro.welove.mvp.maincover.cover;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talvotro.welove.api.ApiHost;
import com.amap.api.location.AMapLocationClient;
import com.talvotro.welove.R;
import com.talvotro.welove.missyou.MissYouActivity;
import com.talvotro.welove.model.send.lovespace.QqCooperationVipRewardSend;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.preference.LoverSpaceManager;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.rxapi.loveTask.TodayLoveTaskReq;
import com.talvotro.welove.rxapi.loveTask.TodayLoveTaskResult;
import com.talvotro.welove.rxapi.circle.PushLikeLatestReq;
import com.talvotro.welove.rxapi.circle.PushLikeLatestResult;
import com.talvotro.welove.rxapi.cover.request.GeoLocationReq;
import com.talvotro.welove.rxapi.missyou.request.MissYouReq;
import com.talvotro.welove.rxapi.missyou.response.MissYouResult;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.rxapi.cover.model.PopList;
import com.talvotro.welove.rxapi.cover.request.IndexpageInfoReq;
import com.talvotro.welove.rxapi.cover.response.IndexpageInfoResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.activity.CommonWebviewActivity;
import com.talvotro.welove.views.activity.LovespaceWebviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.LocalDate;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The couple cover's presenter. Shows at once what the session knows (both avatars, the days
 * together counted from the day the couple got together, or else from the day the space opened,
 * the first day being day 1, the cover picture), then asks the server for the cover's info (v5/cover/index) and shows
 * it: the days, avatars, the cover picture when it changed, the unread badges of the anniversary,
 * timeline and check-in entries, the moments count, the recommendation card and the festival
 * pop-up. A video cover is downloaded once to its local path, with progress, then played.
 */
public class CoverPresenter implements CoverContract.Presenter {

    private static final String TAG = "CoverPresenter";
    /** QQ's VIP reward for QQ couples. */
    static final String PATH_QQ_VIP_REWARD = "/v1/qq/cooperation/vip/reward";

    private final CoverContract.View view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private IndexpageInfoResult info;
    private OkHttpClient client;
    /** Where the next surprise comes from (0: recorded or picked on the cover). */
    private int surpriseSource;

    private CoverPresenter(CoverContract.View view) {
        this.view = view;
    }

    /** Makes the view's presenter. */
    public static CoverPresenter attach(CoverContract.View view) {
        CoverPresenter presenter = new CoverPresenter(view);
        view.setPresenter(presenter);
        return presenter;
    }

    @Override
    public void initData() {
        UserSession session = UserSession.getInstance();
        view.showMyAvatar(session.getCurrentProfile().getHeadUrl());
        view.showLoverAvatar(session.getLover().getHeadUrl());
        loadOurDays();
        view.refreshCoverBackground();
    }

    @Override
    public void loadData() {
        refreshCoverInfo();
        RequestManager.getInstance().execute(new TodayLoveTaskReq(new ApiSubscriber<TodayLoveTaskResult>() {
            @Override
            public void onNext(TodayLoveTaskResult result) {
                view.showLoveTask(result);
            }
        }, view.getHostActivity()));
    }

    @Override
    public void refreshCoverInfo() {
        IndexpageInfoReq req = new IndexpageInfoReq(new ApiSubscriber<IndexpageInfoResult>() {
            @Override
            public void onNext(IndexpageInfoResult result) {
                showInfo(result);
            }
        }, view.getHostActivity());
        RequestManager.getInstance().execute(req);
    }

    private void showInfo(IndexpageInfoResult result) {
        info = result;
        view.showOurDays(result.getOurDays());
        view.showMyAvatar(result.getMyHeadUrl());
        view.showLoverAvatar(result.getLoverHeadUrl());
        String coverUrl = result.getCoverUrl() == null ? "" : result.getCoverUrl();
        UserSession session = UserSession.getInstance();
        if (!coverUrl.equals(session.getCoverUrl() == null ? "" : session.getCoverUrl())) {
            session.setCoverUrl(coverUrl);
            view.refreshCoverBackground();
        }
        loadCountdown();
        if (result.getTimelineCount() > 0) {
            view.showTimelineBadgeCount(result.getTimelineCount());
        } else {
            view.hideTimelineBadge();
        }
        if (result.getCheckInCount() > 0) {
            view.showCheckInBadgeCount(result.getCheckInCount());
        } else {
            view.hideCheckInBadge();
        }
        loadDynamicCount();
        if (result.getAds() != null) {
            view.showRecommend(result.getAds());
        }
        loadPopups();
    }

    @Override
    public void loadOurDays() {
        int days = UserManager.getInstance().getTogetherDays();
        if (days > 0) {
            view.showOurDays(days);
        }
    }

    @Override
    public void loadDynamicCount() {
        if (info != null) {
            view.showNewDynamicCount(info.getDynamicCount());
        }
    }

    /** The anniversaries due: their count on the anniversary entry. */
    @Override
    public void loadCountdown() {
        if (info != null && info.getAnniversaryCount() > 0) {
            view.showAnniversaryBadgeCount(info.getAnniversaryCount());
        } else {
            view.hideAnniversaryBadge();
        }
    }

    @Override
    public void refreshDynamic() {
        refreshCoverInfo();
        loadPushLike();
    }

    @Override
    public void reloadCover() {
        view.refreshCoverBackground();
    }

    @Override
    public void onVisible() {
        refreshCoverInfo();
    }

    /** The partner's likes of the user's new things that the user has not seen yet (v5/pushlike/latest) open their card. */
    private void loadPushLike() {
        RequestManager.getInstance().execute(new PushLikeLatestReq(new ApiSubscriber<PushLikeLatestResult>() {
            @Override
            public void onNext(PushLikeLatestResult result) {
                if (result.getData() != null && !result.getData().isEmpty()) {
                    view.showPushLike(result);
                }
            }
        }, view.getHostActivity()));
    }

    /** Shows the first festival pop-up, once its picture is loaded. */
    @Override
    public void loadPopups() {
        if (info == null) {
            return;
        }
        List<PopList> pops = info.getPopList();
        if (pops == null || pops.isEmpty() || TextUtils.isEmpty(pops.get(0).getPicUrl())) {
            return;
        }
        final PopList pop = pops.get(0);
        new Thread(() -> {
            try (Response response = client().newCall(new Request.Builder().url(pop.getPicUrl()).build()).execute()) {
                final Bitmap bitmap = response.body() == null ? null : BitmapFactory.decodeStream(response.body().byteStream());
                if (bitmap != null) {
                    mainHandler.post(() -> view.showFestivalDialog(pop, bitmap));
                }
            } catch (Exception e) {
                WeloveLog.w(TAG, "festival picture: " + e);
            }
        }).start();
    }

    /** Plays the video cover from its local path, downloading it there first when it is not yet there. */
    @Override
    public void loadCoverVideo(final String coverUrl, final String localPath) {
        final File file = new File(localPath);
        if (file.exists() && file.length() > 0) {
            view.playCoverVideo(localPath);
            return;
        }
        new Thread(() -> {
            File part = new File(localPath + ".part");
            try (Response response = client().newCall(new Request.Builder().url(coverUrl).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                long total = response.body().contentLength();
                long read = 0;
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        read += n;
                        if (total > 0) {
                            final int percent = (int) (read * 100 / total);
                            mainHandler.post(() -> view.showLoadingProgress(percent));
                        }
                    }
                }
                if (part.renameTo(file)) {
                    mainHandler.post(() -> {
                        view.hideLoading();
                        view.playCoverVideo(localPath);
                    });
                }
            } catch (Exception e) {
                WeloveLog.w(TAG, "cover video: " + e);
                part.delete();
                mainHandler.post(view::hideLoading);
            }
        }).start();
    }

    /** Notes where the next surprise comes from. */
    public void setSurpriseSource(int source) {
        surpriseSource = source;
    }

    /** Where the next surprise comes from. */
    public int getSurpriseSource() {
        return surpriseSource;
    }

    /** Opens the love space page (at the anchor, if any). */
    @Override
    public void openLoveSpace(Activity activity, String anchor) {
        String url = ApiHost.getBaseUrl() + "lovespace/" + UserSession.getInstance().getLoveSpaceId();
        if (!TextUtils.isEmpty(anchor)) {
            url += "#" + anchor;
        }
        Intent intent = new Intent(activity, LovespaceWebviewActivity.class);
        intent.putExtra(CommonWebviewActivity.WEB_URL, url);
        activity.startActivity(intent);
    }

    /** The day the couple got together as text ("yyyy-MM-dd"), or null when unknown. */
    @Override
    public String getCoverTimeText() {
        LocalDate start = UserManager.getInstance().getTogetherDate();
        return start == null ? null : start.toString();
    }

    /** Shows the "missed you" circle while the partner's misses are unread. */
    public void checkMissYou() {
        MissYouReq req = new MissYouReq(new ApiSubscriber<MissYouResult>() {
            @Override
            public void onNext(MissYouResult result) {
                view.showMissYou(result.getUnread() > 0);
            }
        }, (com.trello.rxlifecycle.components.support.RxAppCompatActivity) view.getHostActivity());
        RequestManager.getInstance().execute(req);
    }

    /** Opens "miss you", where the partner's misses are read, so the circle goes. */
    public void openMissYou() {
        view.showMissYou(false);
        Activity activity = view.getHostActivity();
        activity.startActivity(new Intent(activity, MissYouActivity.class));
    }

    /** Asks QQ's VIP reward for this QQ couple; the answer is shown unless silent. */
    public void openQqGift(boolean byUser, final boolean silent) {
        QqCooperationVipRewardSend send = new QqCooperationVipRewardSend(PATH_QQ_VIP_REWARD);
        send.setOpenId(LoverSpaceManager.getInstance().getOpenId());
        send.setListener(new RequestListener() {
            @Override
            public void onRequestSucceed(BaseReceive receive, int requestType, Object extra) {
                if (!silent) {
                    ResourceUtil.showMsg(R.string.qq_gift_received);
                }
            }

            @Override
            public void onRequestFailed(BaseReceive receive, int requestType, Object extra) {
                if (!silent) {
                    ResourceUtil.showMsg(receive.getErrorMsg());
                }
            }

            @Override
            public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
                if (!silent) {
                    ResourceUtil.showMsg(R.string.network_disconnect_exception);
                }
            }

            @Override
            public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
            }
        });
        send.send(view.getHostActivity(), BaseReceive.class);
    }

    /** "I'm here": takes one position fix and reports it, so the partner's weather tip follows me. */
    public void confirmAtHome() {
        final AMapLocationClient locationClient = new AMapLocationClient(view.getHostActivity().getApplicationContext());
        locationClient.setLocationListener(location -> {
            locationClient.stopLocation();
            if (location == null) {
                return;
            }
            GeoLocationReq req = new GeoLocationReq(new ApiSubscriber<Object>() {
                @Override
                public void onNext(Object result) {
                    ResourceUtil.showMsg(R.string.weather_location_adjusted);
                }
            }, view.getHostActivity());
            req.setLongitude(location.getLongitude());
            req.setLatitude(location.getLatitude());
            RequestManager.getInstance().execute(req);
        });
        locationClient.startLocation();
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
