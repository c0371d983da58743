package com.talvotro.welove.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvotro.welove.life.newlife.NewLifeFeedActivity;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

/**
 * Loads the ads of a screen's slots and opens an ad the user taps. This build has no ad source
 * (the ads SDK stand-in never loads one and no picture is downloaded), so loadAds finds nothing,
 * the listener is never told, and getLocalAd answers null: screens show no ad.
 */
public class AdManager {

    /** Op types of an ad: what a tap opens. */
    public static final int OP_LINK = 1;
    public static final int OP_FEED = 2;

    /** Told when an ad of a slot was loaded (data = the ad, key = its source). */
    public interface AdListener {
        void onAdLoaded(Object data, String key, int type, int position);
    }

    private final Context context;
    private AdListener adListener;

    public AdManager(Context context) {
        this.context = context;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Asks for the ads of a slot; with no ad source, none comes. */
    public void loadAds(int type, int slot) {
    }

    /** The ad of the slot whose picture is on this device; none in this build. */
    public AdLocalItem getLocalAd(int slot) {
        return AdDisplayManager.getInstance().getPendingAd(slot);
    }

    /** Opens what an ad leads to: a feed of the life board, else its link as a web page. */
    public void openAd(Activity activity, int opType, int gameType, long feedId, String link, String linkName) {
        if (opType == OP_FEED && feedId > 0) {
            Intent intent = new Intent(activity, NewLifeFeedActivity.class);
            intent.putExtra(NewLifeFeedActivity.extraFeedId, feedId);
            activity.startActivity(intent);
        } else if (!TextUtils.isEmpty(link)) {
            Intent intent = new Intent(activity, CommonWebviewActivity.class);
            intent.putExtra("TITLE", linkName);
            intent.putExtra("WEB_URL", link);
            activity.startActivity(intent);
        }
    }
}
