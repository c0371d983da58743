package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.webkit.WebView;

import com.mbridge.msdk.foundation.data.AdCampaign;

/** Stand-in for the Mintegral (mbridge) SDK's end-screen web view (Android's WebView). */
public class WindVaneWebViewForNV extends WebView {

    public WindVaneWebViewForNV(Context context) {
        super(context);
    }

    public void setCampaign(AdCampaign campaign, String unitId) {
    }

    public void setCallback(Object callback) {
    }
}
