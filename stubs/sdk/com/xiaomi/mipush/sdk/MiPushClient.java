// Stand-in for Xiaomi's push SDK (com.xiaomi.mipush.sdk.MiPushClient): no Xiaomi push in this
// build, so the device has no registration id.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static String getRegId(Context context) {
        return null;
    }
}
