package com.mbridge.msdk.click;

import android.content.Context;
import android.util.Log;

import com.mbridge.msdk.foundation.data.AdCampaign;

/** Stand-in for the Mintegral (mbridge) SDK's ClickTracker: the SDK reports to its servers; this one logs. */
public final class ClickTracker {

    public static void reportUrl(Context context, AdCampaign campaign, String unitOrRequestId, String url,
                                 boolean notice, boolean show) {
        Log.i("ClickTracker", "report " + url);
    }
}
