package com.talvotro.welove.shareV2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.talvotro.welove.app.AppContext;

import java.io.File;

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
    static final String PACKAGE_WECHAT = "com.tencent.mm";
    static final String PACKAGE_WEIBO = "com.sina.weibo";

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

    /**
     * Sends a saved picture to WeChat's share screen (the thumbnail size, request code, share type
     * and format name what WeChat would show; the app hands the picture itself). Returns false,
     * with a toast, when WeChat is not installed.
     */
    public boolean shareImageToWechat(String path, int thumbWidth, int thumbHeight, String requestCode, int shareType,
                                      Bitmap.CompressFormat format) {
        return sendImage(PACKAGE_WECHAT, path, null);
    }

    /** Sends a saved picture with its text to Weibo's share screen; false, with a toast, when Weibo is missing. */
    public boolean shareToWeibo(Activity activity, String text, String path, String requestCode, int shareType) {
        return sendImage(PACKAGE_WEIBO, path, text);
    }

    private boolean sendImage(String packageName, String path, String text) {
        android.content.Context context = AppContext.get().getContext();
        if (path == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.talvotro.welove.fileprovider", new File(path)));
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(packageName);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            ToastUtil.show(context, context.getString(R.string.vg_no_app));
            return false;
        }
    }
}
