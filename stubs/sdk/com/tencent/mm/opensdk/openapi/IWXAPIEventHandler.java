package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat OpenSDK's IWXAPIEventHandler (no registry serves the SDK): receives
 * WeChat's answers through IWXAPI.handleIntent.
 */
public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}
