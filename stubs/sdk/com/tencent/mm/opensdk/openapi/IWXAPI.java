package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat OpenSDK's IWXAPI (no registry serves the SDK): sends requests to WeChat
 * and reads its answers from the intent WeChat opens the app's wxapi.WXEntryActivity with.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent and hands it to the handler; false when there is none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
