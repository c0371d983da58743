package com.talvotro.welove.shareV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.tools.log.WeloveLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Shares the app's content through the system share sheet (the platform SDKs are not in this
 * build). Each share names its content id and scene, which go to the log. A web page shared to QQ
 * goes through the QQ SDK (a stand-in here), and its outcome is kept in WeloveShareResultManager
 * under the platform and the caller's request code, for the calling screen to read when it resumes.
 */
public class ShareManager {

    private static final String TAG = "ShareManager";
    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static ShareManager instance;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /** Shares plain text. */
    public void shareText(String text, String contentId, int scene) {
        WeloveLog.i(TAG, "share text, content " + contentId + ", scene " + scene);
        Context context = AppContext.get().getContext();
        Intent chooser = Intent.createChooser(textIntent(null, text), null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Shares a link with its title and description (as text: the share sheet carries no preview
     * picture, so imageUrl is not sent).
     */
    public void shareLink(Activity activity, String title, String description, String url, String imageUrl,
                          String contentId, int scene) {
        WeloveLog.i(TAG, "share link " + url + ", content " + contentId + ", scene " + scene);
        activity.startActivity(Intent.createChooser(textIntent(title, description + "\n" + url), title));
    }

    /**
     * Opens an entrance that is a WeChat mini program (its link and extra data). WeChat is not in
     * this build, so the user is told it can't be opened.
     */
    public void handleEntrance(com.talvotro.welove.model.receive.game.Entrance entrance) {
        WeloveLog.i(TAG, "mini program " + entrance.getEntranceUrl() + " needs WeChat");
        com.talvotro.welove.tools.ResourceUtil.showMsg(com.talvotro.welove.R.string.str_wechat_not_installed);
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

    /**
     * Shares a picture file (its thumbnail size and format are for the platforms' previews; the
     * share sheet sends the file as it is).
     */
    public void shareImage(String path, int thumbWidth, int thumbHeight, String contentId, int scene,
                           android.graphics.Bitmap.CompressFormat format) {
        WeloveLog.i(TAG, "share image " + path + ", content " + contentId + ", scene " + scene);
        Context context = AppContext.get().getContext();
        Intent chooser = Intent.createChooser(imageIntent(context, path, null), null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** Shares a picture file with a text. */
    public void shareImageWithText(Activity activity, String text, String path, String contentId, int scene) {
        WeloveLog.i(TAG, "share image with text " + path + ", content " + contentId + ", scene " + scene);
        activity.startActivity(Intent.createChooser(imageIntent(activity, path, text), null));
    }

    private static Intent imageIntent(Context context, String path, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // the file leaves the app through its file provider, readable by the chosen app
        intent.putExtra(Intent.EXTRA_STREAM, androidx.core.content.FileProvider.getUriForFile(context,
                "com.talvotro.welove.fileprovider", new java.io.File(path)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    private static Intent textIntent(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        if (subject != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * Shares a web page to a WeChat chat: its address, title and description (the thumbnail and
     * its format are for WeChat's preview; the share sheet carries the text).
     */
    public void shareToWechat(String url, android.graphics.Bitmap thumb, String title, String description,
                              String contentId, int scene, android.graphics.Bitmap.CompressFormat format) {
        shareText(joinLink(title, description, url), contentId, scene);
    }

    /** A web page's share to a WeChat chat (as shareToWechat); contentId is the page's context. */
    public void shareWebPageToWeixin(String url, android.graphics.Bitmap thumb, String title, String description,
                                     String contentId, int scene, android.graphics.Bitmap.CompressFormat format) {
        shareToWechat(url, thumb, title, description, contentId, scene, format);
    }

    /** A web page's share to WeChat Moments (as shareToWechatTimeline). */
    public void shareWebPageToWeixinTimeline(String url, android.graphics.Bitmap thumb, String title, String description,
                                             String contentId, int scene, android.graphics.Bitmap.CompressFormat format) {
        shareToWechatTimeline(url, thumb, title, description, contentId, scene, format);
    }

    /** A picture file's share to a WeChat chat (as shareImage). */
    public void shareImageToWeixin(String path, int thumbWidth, int thumbHeight, String contentId, int scene,
                                   android.graphics.Bitmap.CompressFormat format) {
        shareImage(path, thumbWidth, thumbHeight, contentId, scene, format);
    }

    /** A picture file's share to WeChat Moments (as shareImage). */
    public void shareImageToWeixinTimeline(String path, int thumbWidth, int thumbHeight, String contentId, int scene,
                                           android.graphics.Bitmap.CompressFormat format) {
        shareImage(path, thumbWidth, thumbHeight, contentId, scene, format);
    }

    /**
     * A web page's share to QQ through the QQ SDK: its outcome is kept as platform "qzone" with the
     * request code, carrying the page's context (contentId) and the SDK's error message.
     */
    public void shareWebPageToQQ(Activity activity, String title, String summary, String targetUrl, String imageUrl,
                                 final String contentId, final int requestCode) {
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("imageUrl", imageUrl);
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).shareToQQ(activity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                keep(WeloveShareResultManager.RESULT_SUCCEED, null);
            }

            @Override
            public void onError(UiError error) {
                keep(WeloveShareResultManager.RESULT_FAILED, error.errorMessage);
            }

            @Override
            public void onCancel() {
                keep(WeloveShareResultManager.RESULT_CANCELLED, null);
            }

            private void keep(int result, String errorMsg) {
                WeloveShareResultManager.getInstance().setShareResult(
                        new WeloveShareResultManager.ShareResult("qzone", requestCode, result, contentId, errorMsg));
            }
        });
    }

    /** As shareToWechat, to WeChat Moments. */
    public void shareToWechatTimeline(String url, android.graphics.Bitmap thumb, String title, String description,
                                      String contentId, int scene, android.graphics.Bitmap.CompressFormat format) {
        shareText(joinLink(title, description, url), contentId, scene);
    }

    /** Shares a text with a local picture to Weibo (the picture alone when there is no file). */
    public void shareToWeibo(Activity activity, String text, String imagePath, String contentId, int scene) {
        if (imagePath != null && new java.io.File(imagePath).exists()) {
            shareImageWithText(activity, text, imagePath, contentId, scene);
        } else {
            WeloveLog.i(TAG, "share to weibo, content " + contentId + ", scene " + scene);
            activity.startActivity(Intent.createChooser(textIntent(null, text), null));
        }
    }

    /** Shares a web page to Qzone: title, summary, the page and its picture's address. */
    public void shareToQzone(Activity activity, String title, String summary, String url, String imageUrl,
                             String contentId, int scene) {
        shareLink(activity, title, summary, url, imageUrl, contentId, scene);
    }

    private static String joinLink(String title, String description, String url) {
        StringBuilder text = new StringBuilder();
        if (title != null && !title.isEmpty()) {
            text.append(title).append('\n');
        }
        if (description != null && !description.isEmpty()) {
            text.append(description).append('\n');
        }
        return text.append(url).toString();
    }

    /** The same as shareToWechatTimeline. */
    public void shareToWechatMoments(String url, android.graphics.Bitmap thumb, String title, String description,
                                     String contentId, int scene, android.graphics.Bitmap.CompressFormat format) {
        shareToWechatTimeline(url, thumb, title, description, contentId, scene, format);
    }

    /** Shares a text to Weibo (the picture by path, when given; the resource and link go with the text). */
    public void shareToWeibo(Activity activity, String text, String imagePath, String imageUrl, int imageRes,
                             String link, String contentId, int scene) {
        shareToWeibo(activity, text, imagePath, contentId, scene);
    }

    /** Shares a web page by SMS: the system's message composer with its title, description and address. */
    public void shareBySms(Activity activity, String title, String description, String url, String imageUrl,
                           String contentId, int scene) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:"))
                .putExtra("sms_body", joinLink(title, description, url));
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            com.talvotro.welove.tools.ResourceUtil.showMsg(com.talvotro.welove.R.string.ab_life_share_no_sms);
        }
    }
}
