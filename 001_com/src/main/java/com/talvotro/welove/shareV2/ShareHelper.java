package com.talvotro.welove.shareV2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.talvotro.welove.R;
import com.talvotro.welove.share.ToastUtil;

/**
 * Shares media to other apps: a video (a content URI) to Douyin or Kuaishou through their share
 * screens; an app that is missing gets a toast.
 */
public class ShareHelper {

    public static final int PLATFORM_DOUYIN = 1;
    public static final int PLATFORM_KUAISHOU = 2;

    static final String PACKAGE_DOUYIN = "com.ss.android.ugc.aweme";
    static final String PACKAGE_KUAISHOU = "com.smile.gifmaker";

    private static ShareHelper instance;

    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    /** Sends the video to the platform's app (read access granted to the URI). */
    public static void shareVideo(Activity activity, int platform, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setPackage(platform == PLATFORM_KUAISHOU ? PACKAGE_KUAISHOU : PACKAGE_DOUYIN);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(activity, activity.getString(R.string.vg_no_app));
        }
    }
}
