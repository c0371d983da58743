package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the ByteDance (Pangle) ads SDK's TTNativeAd: a native ad whose views the app
 * draws itself. The stand-in never loads an ad, so these are never called on a real one.
 */
public interface TTNativeAd {

    /** Told when the user taps or sees the ad. */
    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    String getTitle();

    String getDescription();

    String getSource();

    TTImage getIcon();

    List<TTImage> getImageList();

    /** 2/3 = opens a page, 4 = downloads an app, 5 = calls a number. */
    int getInteractionType();

    /** 2 small, 3 large, 4 group of three, 16 vertical picture. */
    int getImageMode();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener);

    void setDownloadListener(TTAppDownloadListener listener);

    DownloadStatusController getDownloadStatusController();
}
