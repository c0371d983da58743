package com.talvotro.welove.shareV2;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;

/** Text added to what the app shares. */
public class ShareTextProvider {

    /** The line that ends a shared text (where the app can be had). */
    public static String getShareSuffix() {
        return ResourceUtil.getStr(R.string.str_share_suffix);
    }
}
