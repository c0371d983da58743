/*
 * Pairs the couple cover page with its presenter. The presenter reads the session and the server,
 * then pushes results into the View's show, hide and update methods, and the View hands user
 * actions back to the presenter. CoverPresenter.attach calls setPresenter, which links the two.
 */
package com.talvotro.welove.mvp.maincover.cover;

import android.app.Activity;
import android.graphics.Bitmap;

import com.talvotro.welove.rxapi.circle.PushLikeLatestResult;
import com.talvotro.welove.rxapi.cover.model.PopList;
import com.talvotro.welove.rxapi.cover.response.IndexpageInfoResult;
import com.talvotro.welove.rxapi.loveTask.TodayLoveTaskResult;

/** What the couple cover shows (View) and what it asks of its presenter (Presenter). */
public interface CoverContract {

    /** The cover page. */
    interface View {
        /**
         * The presenter uses this as the request context and to start activities; checkMissYou
         * casts it to RxAppCompatActivity, so the host must be one.
         */
        Activity getHostActivity();

        void setPresenter(Presenter presenter);

        void showPushLike(PushLikeLatestResult result);

        void showNewDynamicCount(int unReadCount);

        void showRecommend(IndexpageInfoResult.Ads ads);

        void showMyAvatar(String myUrl);

        void showLoverAvatar(String loverUrl);

        void showOurDays(int days);

        void refreshCoverBackground();

        void showAnniversaryBadgeCount(int count);

        void showAnniversaryBadgeDot();

        void hideAnniversaryBadge();

        void showCheckInBadgeCount(int count);

        void showCheckInBadgeDot();

        void hideCheckInBadge();

        void showTimelineBadgeCount(int count);

        void showTimelineBadgeDot();

        void hideTimelineBadge();

        boolean showFestivalDialog(PopList popList, Bitmap bitmap);

        /**
         * Called on the main thread with read bytes times 100 divided by the content length (e.g.
         * 4096 of 8192 bytes gives 50), only when the length is known.
         */
        void showLoadingProgress(int percent);

        void hideLoading();

        void showSurpriseMessage(String msg);

        boolean isUserVisible();

        /**
         * Receives the local file path, not the remote address, despite the parameter name.
         */
        void playCoverVideo(String coverUrl);

        void setGuideExposure(boolean exposureGuide);

        void updateBadgeState(int value);

        void updateEntryState(int value);

        void updateCardState(int value);

        void updateTabState(int value);

        void showMissYou(boolean showMiss);

        void showRtcNotification(boolean show);

        void showQqGift();

        void showWeatherTips();

        void showRtcGameEntry(boolean isShow);

        void showLoveTask(TodayLoveTaskResult result);
    }

    /** The cover's logic: the couple's days, avatars, cover picture or video, badges and pop-ups. */
    interface Presenter {
        void initData();

        void loadData();

        void loadPopups();

        void loadOurDays();

        void loadDynamicCount();

        void loadCountdown();

        void refreshDynamic();

        void refreshCoverInfo();

        void reloadCover();

        void onVisible();

        /**
         * Plays at once when localPath already exists and is non-empty; otherwise it downloads to
         * localPath plus ".part" and renames that file on success.
         */
        void loadCoverVideo(String coverUrl, String localPath);

        void openLoveSpace(Activity activity, String anchor);

        String getCoverTimeText();
    }
}
