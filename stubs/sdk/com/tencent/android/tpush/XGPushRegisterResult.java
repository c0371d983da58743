/* Stand-in for the Tencent push (TPNS / XG) SDK's XGPushRegisterResult: the outcome of registering the device. */
package com.tencent.android.tpush;

/** The outcome of registering the device: its push token. */
public class XGPushRegisterResult {

    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
