package com.talvotro.welove.shareV2;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares the app's content to other apps. A share's outcome is kept in WeloveShareResultManager
 * under the platform and the caller's request code, for the calling screen to read when it
 * resumes.
 */
public class ShareManager {

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static ShareManager instance;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * Shares a web page to a QQ chat: title, summary, the page's URL, a picture's URL and the name
     * of the sharing app. The outcome is kept as platform "qq" with the request code.
     */
    public void shareWebPageToQq(Activity activity, String title, String summary, String targetUrl, String imageUrl,
                                 String appName, final int requestCode) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", appName);
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        tencent.shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                keep(WeloveShareResultManager.RESULT_SUCCEED);
            }

            @Override
            public void onError(UiError error) {
                keep(WeloveShareResultManager.RESULT_FAILED);
            }

            @Override
            public void onCancel() {
                keep(WeloveShareResultManager.RESULT_CANCELLED);
            }

            private void keep(int result) {
                WeloveShareResultManager.getInstance().setShareResult(
                        new WeloveShareResultManager.ShareResult("qq", requestCode, result));
            }
        });
    }
}
