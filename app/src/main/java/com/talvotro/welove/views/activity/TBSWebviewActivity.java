/*
 * Hosts a Tencent X5 WebView (com.tencent.smtt) in an activity and sets it up from intent extras.
 * It exposes a JavaScript bridge through which the page asks for sharing, payments, tokens,
 * rewarded ads, store links, native screens and logging. Each bridge call names a method and
 * carries a params JSON string and an opaque context string. Handlers run on the main thread, and
 * when they answer they evaluate bridgeCallback with a JSON object holding result, methodName,
 * context and dataJson. Payment results are stored in AppPreferences and picked up again in
 * onResume, and a successful status is confirmed by an order query before the page hears of it.
 * currentUrl, the chooser callbacks and adConfigs are shared state that these paths read and
 * write.
 */
package com.talvotro.welove.views.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talvotro.lib.analytics.Analytics;
import com.talvotro.welove.R;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.http.HttpListener;
import com.talvotro.welove.http.HttpRequestSender;
import com.talvotro.welove.http.HttpResponse;
import com.talvotro.welove.dialog.SharePlatformDialog;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.games.ad.AdPlayCallback;
import com.talvotro.welove.games.ad.AdPlayer;
import com.talvotro.welove.games.ad.sigmob.SigmobAdLoader;
import com.talvotro.welove.games.ad.tencent.TencentAdLoader;
import com.talvotro.welove.games.ad.tt.TtAdLoader;
import com.talvotro.welove.games.common.Cocos2dxGameBaseActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.network.HttpClient;
import com.talvotro.welove.network.NetworkInfo2;
import com.talvotro.welove.pay.PayResult;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.model.receive.pay.PayOrderSignReceive;
import com.talvotro.welove.model.receive.pay.weixin.WeixinPayOrderSignReceive;
import com.talvotro.welove.model.send.pay.PayOrderSignSend;
import com.talvotro.welove.model.send.pay.weixin.WXPayOrderSignSend;
import com.talvotro.welove.lovetree.LoveTreeManager;
import com.talvotro.welove.prefs.AppPreferences;
import com.talvotro.welove.account.LoverInfoManager;
import com.talvotro.welove.push.manager.PushManager;
import com.talvotro.welove.rxapi.gameAd.model.AdModel;
import com.talvotro.welove.rxapi.gameAd.request.NewGameVideoAdReq;
import com.talvotro.welove.rxapi.gameAd.response.NewGameVideoAdResult;
import com.talvotro.welove.rxapi.pay.request.CocosPayOrderQueryReq;
import com.talvotro.welove.rxapi.pay.request.PayOrderQueryReq;
import com.talvotro.welove.rxapi.pay.request.PayWeixinReq;
import com.talvotro.welove.rxapi.pay.request.PayZhifubaoReq;
import com.talvotro.welove.rxapi.pay.response.PayOrderQueryResult;
import com.talvotro.welove.rxapi.pay.response.PayWeixinResult;
import com.talvotro.welove.rxapi.pay.response.PayZhifubaoResult;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.error.handler.ErrorReporter;
import com.talvotro.welove.rxnetwork.base.queue.ApiRequestQueue;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shareV2.WeloveShareResultManager;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.DeviceBrandUtil;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.alipay.AliOrderGenerator;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.log.WeloveXlog;
import com.talvotro.welove.tools.permission.PermissionManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses can hook in through onPreInit, which runs before any extra is read, and through the
 * public clearWebViewResource; everything else is private to this activity.
 */
public class TBSWebviewActivity extends ScreenLockBaseActivity {

    /**
     * WEB_TYPE, WEB_URL, TITLE and WIDE_VIEW_PORT are read from the launching intent in onCreate;
     * a notification launch replaces WEB_URL with the push_object_content extra.
     */
    public static final String WEB_TYPE = "WEB_TYPE";
    public static final String WEB_URL = "WEB_URL";
    public static final String TITLE = "TITLE";
    public static final String SCREEN_TYPE = "SCREEN_TYPE";
    public static final String WIDE_VIEW_PORT = "WIDE_VIEW_PORT";

    public static final int SCREEN_TYPE_HORIZONTAL = 5;
    public static final int SCREEN_TYPE_VERTICAL = 4;

    /**
     * Values for the WEB_TYPE extra, which defaults to WEB_TYPE_SHOP when absent.
     * onCreateOptionsMenu inflates a different menu for each of the first four values and none for
     * WEB_TYPE_FULLSCEEN, which instead gets an edge-to-edge window, a hidden action bar and
     * online-time tracking.
     */
    public static final int WEB_TYPE_WHITE_TOOBAR = 0;
    public static final int WEB_TYPE_RED_TOOBAR = 1;
    public static final int WEB_TYPE_AD = 2;
    public static final int WEB_TYPE_SHOP = 3;
    public static final int WEB_TYPE_FULLSCEEN = 6;

    /**
     * ButterKnife fills these views in onCreate's bind call, so they are null before
     * setContentView and bind have run.
     */
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.rl_back)
    RelativeLayout rlBack;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.webview_holder)
    RelativeLayout webviewHolder;

    /**
     * Created in code in onCreate and added to webviewHolder. clearWebViewResource detaches,
     * destroys and nulls it, so any later bridge reply that reaches it fails inside that reply's
     * try block.
     */
    private WebView webView;
    private String title;
    /**
     * Set from the intent and then possibly overridden by substrings of the URL. It decides the
     * status bar handling, the toolbar visibility, the options menu and whether resumeTime is
     * recorded.
     */
    private int webType;
    /**
     * Page URL used by the copy, open, share and refresh menu items and by isOpenerPage.
     * shouldOverrideUrlLoading updates it for plain http links, the back key and the home item
     * update it, and so does setCurrentUrl; other loads leave it unchanged.
     */
    private String currentUrl;
    /**
     * URL the screen was opened with, or the push content when launched from a notification. It is
     * loaded once in onCreate and then kept unchanged as the reference site for isOpenerPage.
     */
    private String url;
    /**
     * Pending single-file callback from openFileChooser, answered under request code 122 in
     * onActivityResult and nulled after each answer.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending multi-file callback from onShowFileChooser, answered under request code 123. A new
     * chooser request first answers a still-pending one with null.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * Output target handed to every camera app in the chooser. It becomes the picked file when the
     * chooser returns RESULT_OK with no intent. It stays null if the external data dir could not
     * be resolved in onCreate.
     */
    private Uri cameraImageUri;
    private boolean wideViewPort;
    private LoadingDialog loadingDialog;
    /**
     * Ad configuration from the last successful fetch in loadAdAndPlay, one inner list per ad
     * place. Once it is non-empty, handleAdRequest reuses it without fetching again.
     */
    private List<List<NewGameVideoAdResult.ConfigList>> adConfigs;
    /**
     * Built by selectAdPlatform from the chosen place code; playAd does nothing while it is still
     * null.
     */
    private AdPlayer adPlayer;
    /**
     * Recorded only for WEB_TYPE_FULLSCEEN in onResume, so it stays 0 and onStop reports nothing
     * for other types. Example: resumed at 1,000,000 ms and stopped at 1,125,500 ms gives 125
     * seconds, because the division by 1000 truncates.
     */
    private long resumeTime;

    /**
     * Lets other code move the URL that the menu actions and isOpenerPage work from, without
     * loading anything.
     */
    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public WebView getWebView() {
        return webView;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * One callback shared by both order-query requests in handlePayResult. handlePayResult stores
     * a QueryOrderCookie on it just before enqueueing, and onQueryResult reads the order id,
     * client status, context, platform and method name back from that cookie.
     */
    private ApiCallback payQueryCallback = new ApiCallback() {

        @Override
        public void onNext(Object o) {
            onQueryResult((PayOrderQueryResult) o);
        }

        public void onQueryResult(PayOrderQueryResult result) {
            QueryOrderCookie queryOrderCookie = (QueryOrderCookie) payQueryCallback.getCallbackObj();
            String orderId = queryOrderCookie.getOrderId();
            int resultStatus = queryOrderCookie.getResultStatus();
            String context = queryOrderCookie.getContext();
            int payPlatformId = queryOrderCookie.getPayPlatformId();
            String methodName = queryOrderCookie.getMethodName();
            WeloveLog.d("TBSWebviewActivity", "resultStatus:" + resultStatus + " context:" + context + " payPlatformId:" + payPlatformId + " orderId:" + orderId);
            // A server status of 2 counts as a confirmed order and is reported as success with
            // status 9000. Any other server status becomes an error whose code depends on the
            // status the client saw.
            if (result.getStatus() == 2) {
                sendPayResult(orderId, methodName, context, payPlatformId);
            } else {
                // When the client saw 9000 but the server has not confirmed, code 69 is sent with
                // the "increase later" message; otherwise code 2 with the pay error text.
                // sendPayCallback maps both codes to result -3.
                if (resultStatus == 9000) {
                    WeloveLog.d("TBSWebviewActivity", "onRequestSucceed, query order error, Alipay succeed, but example server haven't done yet");
                    sendPayResultWithError(orderId, methodName, 69, ResourceUtil.getStr(R.string.order_increase_later), payPlatformId, context);
                } else {
                    WeloveLog.d("TBSWebviewActivity", "onRequestSucceed, query order error, call buyGoodsError : status is " + result.getStatus() + ", context is " + context);
                    sendPayResultWithError(orderId, methodName, 2, ResourceUtil.getStr(R.string.game_house_alipay_error), payPlatformId, context);
                }
            }
        }

        @Override
        public void onError(final Throwable e) {
            super.onError(e);
            ErrorReporter reporter = new ErrorReporter();
            ActivityErrorContext errorContext = new ActivityErrorContext(TBSWebviewActivity.this);
            ErrorMessage message = new ErrorMessage(ResourceUtil.getStr(R.string.ab_pay_failed_title) + e.getMessage());
            reporter.setErrorContext(errorContext);
            errorContext.setErrorMessage(message);
            reporter.report(e);
        }


    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the intent is read and before setContentView, so a subclass can still change
        // window features here.
        onPreInit();

        // The URL substring checks below run after this and can override whatever the extra said.
        webType = getIntent().getIntExtra(WEB_TYPE, WEB_TYPE_SHOP);

        // Full screen lays out under the status bar with dark status icons and passes 0 to
        // changeStatusColor. On API 28 and later it also keeps the content out of the display
        // cutout area.
        if (webType == WEB_TYPE_FULLSCEEN) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            changeStatusColor(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                getWindow().setAttributes(lp);
            }
        }



        // The content view and ButterKnife binding must come before setupToolbar and before any
        // use of toolbar, tvTitle, rlBack or webviewHolder.
        setContentView(R.layout.ab_common_tbs_webview_fragment);
        ButterKnife.bind(this);
        title = getIntent().getStringExtra(TITLE);
        url = getIntent().getStringExtra(WEB_URL);

        // A notification launch takes its URL from push_object_content and ignores WEB_URL.
        boolean isNotify = getIntent().getBooleanExtra("isPushToPage", false);
        if (isNotify) {
            url = getIntent().getStringExtra("push_object_content");
        }

        // The two overrides run in this order, so a URL containing both substrings ends up as
        // WEB_TYPE_FULLSCEEN. For example, ".../v5/shop/game/tree/cocos" is first set to 3 and
        // then to 6.
        if (!WeloveStringUtil.isEmpty(url)) {
            if (url.contains("v5/shop")) {
                webType = WEB_TYPE_SHOP;
            }
        }

        if (!WeloveStringUtil.isEmpty(url)) {
            if (url.contains("game/tree/cocos")) {
                webType = WEB_TYPE_FULLSCEEN;
            }
        }

        // The wide viewport is only switched on when the extra is true; otherwise the WebView
        // default is left alone.
        wideViewPort = getIntent().getBooleanExtra(WIDE_VIEW_PORT, false);

        setupToolbar();

        // currentUrl starts at the launch URL, so the first page is compared against itself in
        // isOpenerPage.
        currentUrl = url;

        // The fallback title is what onReceivedTitle shows whenever the page reports an empty
        // title.
        if (TextUtils.isEmpty(title)) {
            title = ResourceUtil.getStr(R.string.app_name);
        }

        webView = new WebView(this);
        // The view fills webviewHolder and is anchored to its left, right and bottom edges.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webviewHolder.addView(webView, params);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        // setup user agent
        String userAgent = settings.getUserAgentString();
        if (!userAgent.contains("app/welove")) {
            settings.setUserAgentString(userAgent + " app/welove");
        }

        if (wideViewPort) {
            settings.setUseWideViewPort(true);
        }

        // The app cache may hold up to 50 * 1024 * 1024 = 52,428,800 bytes in the app's cache
        // directory. DOM storage and file access are enabled for the page.
        settings.setAppCacheEnabled(true);
        settings.setAppCacheMaxSize(50 * 1024 * 1024L);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setDomStorageEnabled(true);

        settings.setAllowFileAccess(true);

        // A translucent window pixel format is set after the WebView has been added.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        // Every camera capture targets the same file, common_webview_upload.jpg, in the external
        // data directory, exposed through UriUtil.
        try {
            File imageFile = new File(DiskUtil.getExternalDataDir(this).getAbsolutePath() + File.separator + "common_webview_upload.jpg");
            cameraImageUri = UriUtil.getUriForFile(this, imageFile);
        } catch (Exception e) {
            // the camera output uri stays null when the storage is unavailable
        }
        // The chrome client mirrors page titles into the toolbar, drives the loading dialog, opens
        // image pickers and replaces JavaScript dialogs with native ones.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty page title falls back to the title field, which holds the TITLE extra
                // or the app name.
                if (TextUtils.isEmpty(title)) {
                    if (toolbar != null) {
                        toolbar.setTitle(TBSWebviewActivity.this.title);
                    }
                } else {
                    if (toolbar != null) {
                        toolbar.setTitle(title);
                    }
                }

                // Only below API 23, a title containing 404, 500 or 502, or "error" in any case,
                // is treated as a failed load and replaced by the offline page. A normal page
                // whose title merely contains "Error" takes the same path.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (title != null && (title.contains("404")
                            || title.contains("500")
                            || title.contains("502")
                            || title.toLowerCase().contains("error"))) {
                        showNetworkError(view);
                    }

                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any progress below 100 shows the shared loading dialog and 100 hides it;
                // showLoading builds the dialog on first use.
                if (newProgress < 100) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openImageChooser(uploadMsg);
            }

            // offers the camera apps next to the gallery picker
            public void openImageChooser(ValueCallback<Uri> uploadMsg) {
                filePathCallback = uploadMsg;
                // One explicit intent is built for each activity that handles image capture, each
                // writing to cameraImageUri. They sit next to the gallery picker through
                // EXTRA_INITIAL_INTENTS, and the result comes back under request code 122.
                List<Intent> cameraIntents = new ArrayList<Intent>();
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(captureIntent, 0);
                for (ResolveInfo resolveinfo : resolveInfos) {
                    String packageName = resolveinfo.activityInfo.packageName;
                    Intent intent = new Intent(captureIntent);
                    intent.setComponent(new ComponentName(resolveinfo.activityInfo.packageName, resolveinfo.activityInfo.name));
                    intent.setPackage(packageName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    cameraIntents.add(intent);
                }

                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                galleryIntent.setType("image/*");

                // The gallery GET_CONTENT intent is the chooser's main target and the camera
                // intents are listed beside it.
                Intent chooserIntent = Intent.createChooser(galleryIntent, ResourceUtil.getStr(R.string.activity_webview_choose_intent));

                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

                startActivityForResult(chooserIntent, 122);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A multi-file request that is still pending is answered with null first, so the
                // page's earlier call is not left waiting when it is replaced.
                if (filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(null);
                }
                filePathsCallback = filePathCallback;
                // Builds the same camera and gallery set as openImageChooser, wrapped in an
                // explicit ACTION_CHOOSER, with the result arriving under request code 123.
                List<Intent> cameraIntents = new ArrayList<Intent>();
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(captureIntent, 0);
                for (ResolveInfo resolveinfo : resolveInfos) {
                    String packageName = resolveinfo.activityInfo.packageName;
                    Intent intent = new Intent(captureIntent);
                    intent.setComponent(new ComponentName(resolveinfo.activityInfo.packageName, resolveinfo.activityInfo.name));
                    intent.setPackage(packageName);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    cameraIntents.add(intent);
                }

                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
                galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
                galleryIntent.setType("image/*");

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, galleryIntent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, ResourceUtil.getStr(R.string.activity_webview_choose_intent));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

                startActivityForResult(chooserIntent, 123);
                // Returning true tells the WebView that onActivityResult will answer
                // filePathsCallback.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView webView, String s, String message, final JsResult result) {

                // The page stays blocked until the prompt's only button answers the JsResult,
                // which it does with cancel().
                SimplePromptDialogFragment prompt = new SimplePromptDialogFragment();
                prompt.setContent(message);
                prompt.setOnConfirmListener(new SimplePromptDialogFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm(Object dialogFragment, int tag) {
                        result.cancel();
                    }
                });
                prompt.show(TBSWebviewActivity.this.getSupportFragmentManager());
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView webView, String s, String message, final JsResult result) {

                SimpleConfirmDialogFragment confirm = new SimpleConfirmDialogFragment();
                confirm.setContent(message);
                confirm.setOnButtonClickListener(new SimpleConfirmDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onConfirm(Object dialogFragment, int tag) {
                        result.confirm();
                    }

                    @Override
                    public void onCancel(Object dialogFragment, int tag) {
                        result.cancel();
                    }
                });
                confirm.show(TBSWebviewActivity.this.getSupportFragmentManager());
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView webView, String s, String message, final JsResult result) {
                hideLoading();
                SimpleConfirmDialogFragment confirm = new SimpleConfirmDialogFragment();
                confirm.setTitle(ResourceUtil.getStr(R.string.str_webview_leave_title));
                confirm.setContent(ResourceUtil.getStr(R.string.str_webview_leave_message));
                confirm.setConfirmText(ResourceUtil.getStr(R.string.str_webview_leave_confirm));
                confirm.setCancelText(ResourceUtil.getStr(R.string.str_webview_leave_cancel));
                confirm.setOnButtonClickListener(new SimpleConfirmDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onConfirm(Object dialogFragment, int tag) {
                        result.confirm();
                    }

                    @Override
                    public void onCancel(Object dialogFragment, int tag) {
                        result.cancel();
                    }
                });
                confirm.show(TBSWebviewActivity.this.getSupportFragmentManager());
                return true;

            }

        });

        // The view client takes over every navigation and switches main-frame failures to the
        // offline page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (url.startsWith("weixin://")) {
                    if (isWeixinInstalled()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        ResourceUtil.showMsg(R.string.share_v2_wechat_uninstalled);
                    }

                } else if (url.startsWith("https://wx.tenpay.com/")) {
                    if (isWeixinInstalled()) {
                        Map<String, String> extraHeaders = new HashMap<String, String>();
                        extraHeaders.put("Referer", currentUrl);
                        view.loadUrl(url, extraHeaders);
                    } else {
                        ResourceUtil.showMsg(R.string.share_v2_wechat_uninstalled);
                    }

                } else if (url.startsWith("http")) {
                    currentUrl = url;
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    try {
                        startActivity(intent);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        WeloveLog.e("TBSWebviewActivity", "", e);
                    }
                }

                // Returning true for every URL means this method performs every load itself.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only main-frame failures with a negative error code switch to the offline page;
                // subresource errors are ignored.
                if (request.isForMainFrame()) {
                    int code = error.getErrorCode();
                    if (code < 0) {
                        showNetworkError(view);
                    }
                }

            }
        });

        // DownloadHandler holds the activity through a weak reference. JsBridge is exposed to page
        // scripts as window.talvotro.
        webView.setDownloadListener(new TBSWebviewActivity.DownloadHandler(this));
        webView.addJavascriptInterface(new TBSWebviewActivity.JsBridge(), "talvotro");
        webView.loadUrl(url);

        // The camera permission is requested with code 4, and onRequestPermissionsResult answers
        // it.
        PermissionManager.checkPermissions(new String[]{Manifest.permission.CAMERA}, 4, this);
    }

    /**
     * History is cleared first so back cannot return to the failed page. about:blank is loaded
     * before the bundled offline asset, and the loading dialog is hidden because progress may
     * never reach 100.
     */
    private void showNetworkError(WebView view) {
        webView.clearHistory();
        view.loadUrl("about:blank");
        view.loadUrl("file:///android_asset/webview/network_disconnect.html");
        hideLoading();
    }


    @Override
    protected void onDestroy() {
        // super.onDestroy runs before the WebView is detached and destroyed.
        super.onDestroy();
        clearWebViewResource();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 4 is handled here: any denied permission shows the missing-permission
        // dialog. Every other code goes to the superclass.
        if (requestCode == 4) {
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                PermissionManager.showMissingPermissionDialog(permissions, this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * tvTitle is set to the app name here and nowhere else in this class; page titles go to the
     * toolbar through onReceivedTitle. Full-screen pages hide the action bar once it has been
     * installed.
     */
    private void setupToolbar() {
        if (toolbar != null) {
            tvTitle.setText(R.string.app_name);
            rlBack.setOnClickListener(this::onBackClicked);
            setSupportActionBar(toolbar);

            if (webType == WEB_TYPE_FULLSCEEN) {
                getSupportActionBar().hide();
            }

        }

    }

    /**
     * Calls onBackPressed directly, so the WebView history check in onKeyDown is not applied to
     * this button.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Answers getAppVersion with result 1 and dataJson.appVersion. The JSON is placed inside a
     * single-quoted JS string, so backslashes are doubled before quotes are escaped. A value it's
     * becomes it\'s, and JSON's \" becomes \\\", which reads back as \" for JSON.parse.
     */
    private void notifyAppVersion(String context) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("result", 1);
            jb.put("methodName", "getAppVersion");
            jb.put("context", context);

            JSONObject dataJson = new JSONObject();
            dataJson.put("appVersion", ResourceUtil.getAppVersionName());
            jb.put("dataJson", dataJson);
            String javascript = "bridgeCallback('" + jb.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
            // evaluateJavascript is used on KitKat and later and a javascript: URL before that.
            // The returned value is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(javascript, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + javascript);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    /**
     * Fetches the ad configuration for game code 3, caches it in adConfigs and then plays. A null
     * result or a request error ends quietly without any reply to the page.
     */
    private void loadAdAndPlay(final String adPlace, final String rewardCode, final String context) {
        NewGameVideoAdReq request = new NewGameVideoAdReq(new ApiCallback() {

            @Override
            public void onNext(Object o) {
                onConfigResult((NewGameVideoAdResult) o);
            }

            public void onConfigResult(NewGameVideoAdResult result) {
                if (result != null) {
                    adConfigs = result.getConfigList();
                    playAd(adPlace, rewardCode, context);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
        }, this);
        request.setGameCode(3);
        ApiRequestQueue.getInstance().enqueue(request);

    }

    /**
     * Looks at each place group whose first entry's place code, minus its first three characters,
     * equals adPlace. Within matches it keeps the entry with the highest priority; ties keep the
     * earlier one, and priorities of 0 or less are never picked. Example: priorities 2, 5, 5
     * select the first 5.
     */
    private AdModel selectAdPlatform(final String adPlace) {
        AdModel model = new AdModel();
        String adPlaceCode = "";
        String adId = "";
        int maxPriority = 0;
        for (List<NewGameVideoAdResult.ConfigList> configList : adConfigs) {
            if (configList != null && configList.size() > 0) {
                // Place codes must have at least three characters, because substring(3) throws
                // otherwise.
                String resultAdPlace = configList.get(0).getPlaceCode().substring(3);
                if (adPlace.equals(resultAdPlace)) {
                    for (NewGameVideoAdResult.ConfigList config : configList) {
                        if (maxPriority < config.getPriority()) {
                            maxPriority = config.getPriority();
                            adPlaceCode = config.getPlaceCode();
                            adId = config.getAdId();
                        }
                    }

                    model.setPlaceCode(adPlaceCode);
                    model.setAdId(adId);
                }
            }
        }

        // The first two characters of the chosen place code pick the loader: 15 selects
        // SigmobAdLoader, 17 TencentAdLoader and anything else TtAdLoader. When
        // DeviceBrandUtil.isOppo() is true below API 23, SigmobAdLoader is used instead. Each
        // choice logs an onPlayClick event with the ad id. With no match adPlaceCode stays empty
        // and adPlayer is left as it was.
        if (adPlaceCode.length() > 1) {
            String adPlatCode = adPlaceCode.substring(0, 2);
            if (adPlatCode.equals("15")) {
                Analytics.trackEvent("tree", "sigmob", adId, "onPlayClick");
                adPlayer = new AdPlayer<>(new SigmobAdLoader<>());
            } else if (adPlatCode.equals("17")) {
                Analytics.trackEvent("tree", "gdt", adId, "onPlayClick");
                adPlayer = new AdPlayer<>(new TencentAdLoader<>());
            } else if (DeviceBrandUtil.isOppo()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Analytics.trackEvent("tree", "tt", adId, "onPlayClick");
                    adPlayer = new AdPlayer<>(new TtAdLoader<>());
                } else {
                    Analytics.trackEvent("tree", "sigmob", adId, "onPlayClick");
                    adPlayer = new AdPlayer<>(new SigmobAdLoader<>());
                }
            } else {
                Analytics.trackEvent("tree", "tt", adId, "onPlayClick");
                adPlayer = new AdPlayer<>(new TtAdLoader<>());
            }
        }

        return model;
    }

    /**
     * Only onReward answers the page: result 1 with the rewardCode and a new play id from
     * Cocos2dxGameBaseActivity. onResult is empty, so a failed or skipped ad sends no reply.
     */
    private void playAd(final String adPlace, final String rewardCode, final String context) {
        AdModel model = selectAdPlatform(adPlace);
        if (adPlayer != null) {
            adPlayer.play(new AdPlayCallback() {
                @Override
                public void onReward() {
                    try {
                        JSONObject jb = new JSONObject();
                        jb.put("result", 1);
                        jb.put("context", context);
                        jb.put("methodName", "playTreeAd");
                        JSONObject dataJson = new JSONObject();
                        dataJson.put("rewardCode", rewardCode);
                        dataJson.put("playId", Cocos2dxGameBaseActivity.generateVideoPlayId());
                        jb.put("dataJson", dataJson);
                        String javascript = "bridgeCallback('" + jb.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(javascript, new ValueCallback<String>() {

                                @Override
                                public void onReceiveValue(String value) {

                                }
                            });
                        } else {
                            webView.loadUrl("javascript:" + javascript);
                        }
                    } catch (Exception e) {
                        WeloveLog.e("TBSWebviewActivity", "", e);
                    }
                }

                @Override
                public void onResult(boolean success, String message, JSONObject jsonObject) {

                }
            }, 3, 2, model.getAdId(), rewardCode, model.getPlaceCode(), this);
        }

    }

    /**
     * Cached configs are reused when there are any; otherwise they are fetched first. A missing
     * adPlace or rewardCode becomes an empty string through optString.
     */
    private void handleAdRequest(final String paramsJson, final String context) {
        try {
            JSONObject jb = new JSONObject(paramsJson);
            String adPlace = jb.optString("adPlace");
            String rewardCode = jb.optString("rewardCode");

            if (adConfigs != null && adConfigs.size() > 0) {
                playAd(adPlace, rewardCode, context);
            } else {
                loadAdAndPlay(adPlace, rewardCode, context);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    /**
     * Copies the page's tag and content into the native xlog at info level; missing fields are
     * logged as empty strings.
     */
    private void logToXlog(String logJson) {
        try {
            JSONObject jb = new JSONObject(logJson);
            String tag = jb.optString("tag");
            String content = jb.optString("content");
            WeloveXlog.i(tag, content);
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }

    }


    /**
     * Opens the class named by activityName, with extras taken from params. params is read with
     * optString and parsed again, so the page may send it as an object or as a JSON string. Only
     * Long, String and Integer values become extras; booleans, doubles and nested values are
     * dropped. Example: {"id":12,"name":"a"} gives int id=12 and String name="a". An unknown class
     * name is logged by the catch.
     */
    private void jumpToActivity(final String paramsJson, final String context) {
        try {
            JSONObject jb = new JSONObject(paramsJson);
            Class activityClass = Class.forName(jb.optString("activityName"));
            Intent intent = new Intent(this, activityClass);

            Object value;
            String key;
            String paramsString = jb.optString("params");
            if (!TextUtils.isEmpty(paramsString)) {
                JSONObject params = new JSONObject(paramsString);
                for (Iterator<String> iterator = params.keys(); iterator.hasNext(); ) {
                    key = iterator.next();
                    value = params.opt(key);
                    if (value instanceof Long) {
                        intent.putExtra(key, ((Long) value).longValue());
                    } else if (value instanceof String) {
                        intent.putExtra(key, (String) value);
                    } else if (value instanceof Integer) {
                        intent.putExtra(key, ((Integer) value).intValue());
                    }
                }
            }


            startActivity(intent);
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }

    }

    /**
     * weiboDesc falls back to tencentDesc when absent. An empty imageUrl uses the dialog that
     * shares the bundled icon; otherwise the dialog that loads the given image is used.
     */
    private void shareWebPage(final String paramsJson, final String context) {
        try {
            JSONObject jb = new JSONObject(paramsJson);
            final String title = jb.optString("title");
            final String tencentDesc = jb.optString("tencentDesc");
            final String weiboDesc = jb.optString("weiboDesc", tencentDesc);
            final String webPageUrl = jb.optString("webPageUrl");
            final String imageUrl = jb.optString("imageUrl");

            if (TextUtils.isEmpty(imageUrl)) {
                showShareDialog(title, tencentDesc, weiboDesc, webPageUrl, context);
            } else {
                showShareDialogWithImage(title, tencentDesc, weiboDesc, webPageUrl, imageUrl, context);
            }

        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    /**
     * Items 1 and 2 share the page to WeChat chat and timeline with the bundled share icon. Item 3
     * saves that icon as commonShareIcon.jpg and shares a text post to Weibo, and item 4 shares to
     * QQ with a fixed icon URL. Every item passes share tag 17, the tag onResume uses to find
     * results.
     */
    private void showShareDialog(final String title, final String tencentDesc, final String weiboDesc, final String webPageUrl, final String context) {

        SharePlatformDialog shareDialog = new SharePlatformDialog();
        shareDialog.setPlatforms(7);
        shareDialog.setOnShareItemClickListener(new SharePlatformDialog.OnShareItemClickListener() {
            @Override
            public void onShareDialogItem(int itemType, Object dialogFragment) {
                switch (itemType) {
                    case 1:
                        Bitmap qzoneIconBitmap = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.share_icon)).getBitmap();
                        ShareManager.getInstance().shareWebPageToWeixin(webPageUrl, qzoneIconBitmap, title, tencentDesc, context, 17, Bitmap.CompressFormat.JPEG);
                        break;
                    case 2:
                        Bitmap qqIconBitmap = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.share_icon)).getBitmap();
                        ShareManager.getInstance().shareWebPageToWeixinTimeline(webPageUrl, qqIconBitmap, title, tencentDesc, context, 17, Bitmap.CompressFormat.JPEG);
                        break;
                    case 3:
                        Bitmap weiboIconBitmap = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.share_icon)).getBitmap();
                        // Any existing icon file is deleted before the new one is written to the
                        // same path.
                        String iconPath = DiskUtil.getDiskDataDir(TBSWebviewActivity.this).toString() + "/commonShareIcon.jpg";
                        File imageFile = new File(iconPath);
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        BitmapUtil.saveBitmapToLocal(weiboIconBitmap, iconPath, Bitmap.CompressFormat.JPEG);
                        String appName = ResourceUtil.getStr(R.string.app_name);
                        String weiboMessage = "#" + appName + "#" + weiboDesc + webPageUrl;
                        ShareManager.getInstance().shareToWeibo(TBSWebviewActivity.this, weiboMessage, iconPath, context, 17);
                        break;
                    case 4:
                        ShareManager.getInstance().shareWebPageToQQ(TBSWebviewActivity.this, title, tencentDesc, webPageUrl, "http://images.example/static/images/icon.ico", context, 17);
                        break;

                }

            }
        });
        shareDialog.show(getSupportFragmentManager(), "commonShare");

    }

    /**
     * Items 1 and 2 download imageUrl under the tag common_share_tag with the loading dialog
     * shown, and fall back to the bundled icon if the download fails. Weibo and QQ receive
     * imageUrl as it is.
     */
    private void showShareDialogWithImage(final String title, final String tencentDesc, final String weiboDesc, final String webPageUrl, final String imageUrl, final String context) {
        SharePlatformDialog shareDialog = new SharePlatformDialog();
        shareDialog.setPlatforms(6);
        shareDialog.setOnShareItemClickListener(new SharePlatformDialog.OnShareItemClickListener() {
            @Override
            public void onShareDialogItem(int itemType, Object dialogFragment) {
                switch (itemType) {
                    case 1:
                        showLoading();
                        HttpClient.getInstance(TBSWebviewActivity.this)
                                .loadBitmap(imageUrl, new HttpClient.BitmapLoadListener() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap) {
                                        hideLoading();
                                        ShareManager.getInstance().shareWebPageToWeixin(webPageUrl, bitmap, title, tencentDesc, context, 17, Bitmap.CompressFormat.JPEG);
                                    }

                                    @Override
                                    public void onBitmapLoadFailed() {
                                        hideLoading();
                                        Bitmap qzoneIconBitmap = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.share_icon)).getBitmap();
                                        ShareManager.getInstance().shareWebPageToWeixin(webPageUrl, qzoneIconBitmap, title, tencentDesc, context, 17, Bitmap.CompressFormat.JPEG);
                                    }
                                }, "common_share_tag");
                        break;
                    case 2:
                        showLoading();
                        HttpClient.getInstance(TBSWebviewActivity.this).loadBitmap(imageUrl, new HttpClient.BitmapLoadListener() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                hideLoading();
                                ShareManager.getInstance().shareWebPageToWeixinTimeline(webPageUrl, bitmap, title, tencentDesc, context, 17, Bitmap.CompressFormat.JPEG);
                            }

                            @Override
                            public void onBitmapLoadFailed() {
                                hideLoading();
                                Bitmap qqIconBitmap = ((BitmapDrawable) ResourceUtil.getDrawable(R.drawable.share_icon)).getBitmap();
                                ShareManager.getInstance().shareWebPageToWeixinTimeline(webPageUrl, qqIconBitmap, title, tencentDesc, context, 17, Bitmap.CompressFormat.JPEG);
                            }
                        }, "common_share_tag");
                        break;
                    case 3:
                        String appName = ResourceUtil.getStr(R.string.app_name);
                        String weiboMessage = "#" + appName + "#" + weiboDesc + webPageUrl;
                        ShareManager.getInstance().shareToWeibo(TBSWebviewActivity.this, weiboMessage, imageUrl, context, 17);
                        break;
                    case 4:
                        ShareManager.getInstance().shareWebPageToQQ(TBSWebviewActivity.this, title, tencentDesc, webPageUrl, imageUrl, context, 17);
                        break;

                }

            }
        });
        shareDialog.show(getSupportFragmentManager(), "commonShare");

    }

    /**
     * Only share types 3 and 4, WeChat chat and timeline, are handled; other values do nothing.
     * The thumbnail is 150 wide with the height scaled to match, for example 1080x1920 gives
     * 150x266 because 288000/1080 truncates. A zero width would throw ArithmeticException.
     */
    private void shareImage(final String imagePath, final int sharePlatFrom, final String context) {
        if (sharePlatFrom == 3) {
            BitmapUtil.BitmapSize size = BitmapUtil.getBitmapSize(imagePath);
            int curResizeWidth = 150;
            int curResizeHeight = size.getHeight() * 150 / size.getWidth();

            ShareManager.getInstance().shareImageToWeixin(imagePath, curResizeWidth, curResizeHeight, context, 24, Bitmap.CompressFormat.JPEG);
        } else if (sharePlatFrom == 4) {
            BitmapUtil.BitmapSize size = BitmapUtil.getBitmapSize(imagePath);
            int curResizeWidth = 150;
            int curResizeHeight = size.getHeight() * 150 / size.getWidth();
            ShareManager.getInstance().shareImageToWeixinTimeline(imagePath, curResizeWidth, curResizeHeight, context, 24, Bitmap.CompressFormat.JPEG);

        }

    }

    /**
     * Platform 1 goes to WeChat, which requires the app to be installed, and 0 goes to Alipay.
     * optInt returns 0 when platform is missing, so such a request goes to Alipay, and any other
     * value is ignored.
     */
    private void handlePay(final String paramsJson, final String methodName, final String context) {
        try {
            JSONObject jb = new JSONObject(paramsJson);
            int platform = jb.optInt("platform");
            String orderId = jb.optString("orderId");

            if (platform == 1) {
                //判断是否安装微信
                if (isWeixinInstalled()) {
                    payWithWeixin(orderId, methodName, context);
                } else {
                    ResourceUtil.showMsg(R.string.share_v2_wechat_uninstalled);
                }

            } else if (platform == 0) {
                payWithAlipay(orderId, methodName, context);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    /**
     * Scans the installed packages for com.tencent.mm and returns false when the list is null or
     * has no match.
     */
    private boolean isWeixinInstalled() {

        List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * The server signs order orderId, and the signed fields become a WeChat PayReq. extData
     * carries the order id, context code 7 for shopPay or 8 otherwise, and the page context as
     * subject. For example, order A1 with shopPay and context c gives
     * result={order_id="A1"&context="7"&subject="c"}.
     */
    private void payWithWeixin(final String orderId, final String methodName, final String context) {
        PayWeixinReq request = new PayWeixinReq(new ApiCallback() {
            @Override
            public void onNext(Object o) {
                onPayResult((PayWeixinResult) o);
            }

            public void onPayResult(PayWeixinResult result) {
                IWXAPI api = WXAPIFactory.createWXAPI(TBSWebviewActivity.this, "YOUR_WEIXIN_APP_ID");
                PayReq request = new PayReq();
                request.appId = "YOUR_WEIXIN_APP_ID";
                request.partnerId = result.getPartnerid();
                request.prepayId = result.getPrepayid();
                request.nonceStr = result.getNoncestr();
                request.timeStamp = String.valueOf(result.getTimestamp());
                request.packageValue = result.getSignPackage();
                request.sign = result.getSign();

                String contextString = methodName.equals("shopPay") ? "7" : "8";
                request.extData = "result={order_id=\"" + result.getOrderId() + "\"&context=\"" + contextString + "\"&subject=\"" + context + "\"}";
                api.sendReq(request);
            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
                // The page gets code 1 with platform 1, which sendPayCallback turns into result
                // -3. The failure is also reported natively.
                sendPayResultWithError(orderId, methodName, 1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 1, context);
                ErrorReporter reporter = new ErrorReporter();
                ActivityErrorContext errorContext = new ActivityErrorContext(TBSWebviewActivity.this);
                ErrorMessage message = new ErrorMessage(ResourceUtil.getStr(R.string.ab_pay_failed_title) + e.getMessage());
                reporter.setErrorContext(errorContext);
                errorContext.setErrorMessage(message);
                reporter.report(e);
            }

        }, this);
        request.setOrderId(orderId);
        ApiRequestQueue.getInstance().enqueue(request);

    }


    /**
     * The server returns signed orderInfo, and the Alipay PayTask then runs off the main thread in
     * AlipayPayTask. A request failure is reported to the page with platform 0.
     */
    private void payWithAlipay(final String orderId, final String methodName, final String context) {
        PayZhifubaoReq request = new PayZhifubaoReq(new ApiCallback() {
            @Override
            public void onNext(Object o) {
                onPayResult((PayZhifubaoResult) o);
            }

            public void onPayResult(PayZhifubaoResult result) {
                AlipayPayTask alipayTask = new AlipayPayTask(result.getOrderInfo(), methodName, context);
                alipayTask.execute();
            }

            @Override
            public void onError(final Throwable e) {
                super.onError(e);
                sendPayResultWithError(orderId, methodName, 1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 0, context);
                ErrorReporter reporter = new ErrorReporter();
                ActivityErrorContext errorContext = new ActivityErrorContext(TBSWebviewActivity.this);
                ErrorMessage message = new ErrorMessage(ResourceUtil.getStr(R.string.ab_pay_failed_title) + e.getMessage());
                reporter.setErrorContext(errorContext);
                errorContext.setErrorMessage(message);
                reporter.report(e);
            }

        }, this);
        request.setOrderId(orderId);
        ApiRequestQueue.getInstance().enqueue(request);

    }

    /**
     * Carries PayTask's raw result string and the page context from doInBackground to
     * onPostExecute.
     */
    private static class AlipayPayResult {
        public String payResultString;
        public String payContext;
    }

    /**
     * A non-static inner task, so it can use the activity for PayTask and call handlePayResult
     * after the payment.
     */
    private class AlipayPayTask extends ModernAsyncTask<String, String, TBSWebviewActivity.AlipayPayResult> {
        private String orderInfo;
        private String payMethodName;
        private String payContext;

        public AlipayPayTask(String orderInfo, String payMethodName, String payContext) {
            this.orderInfo = orderInfo;
            this.payMethodName = payMethodName;
            this.payContext = payContext;
        }

        @Override
        protected TBSWebviewActivity.AlipayPayResult doInBackground(String... params) {
            try {
                WeloveLog.d("TBSWebviewActivity", "orderInfo: " + orderInfo);
                PayTask alipay = new PayTask(TBSWebviewActivity.this);
                boolean rawAli = true;

                String result = alipay.pay(orderInfo, rawAli);
                WeloveLog.d("TBSWebviewActivity", "alipayResult: " + result);
                // The raw result is stored under method id 7 for shopPay or 8 otherwise before
                // returning, so onResume can also process it; handlePayResult clears the stored
                // copy.
                AppPreferences preferences = AppPreferences.getInstance();
                int methodId = payMethodName.equals("shopPay") ? 7 : 8;
                preferences.savePayResult(methodId, result, "ALIPAY_RESULT");

                AlipayPayResult payResult = new AlipayPayResult();
                payResult.payResultString = result;
                payResult.payContext = payContext;
                return payResult;
            } catch (Exception e) {
                // Any exception yields null, and onPostExecute then sends nothing to the page.
                WeloveLog.e("TBSWebviewActivity", "AlipaySecurePayAsyncTask doInBackground", e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(TBSWebviewActivity.AlipayPayResult result) {
            if (result == null) {
                return;
            }
            WeloveLog.d("TBSWebviewActivity", "After PayTask returned: " + result.payResultString + ", context: " + result.payContext);

            handlePayResult(result.payResultString, payMethodName, "ALIPAY_RESULT", result.payContext);

        }

    }

    /**
     * Clears the stored result for this method and platform first, so a later onResume does not
     * process it again. Status, memo, out_trade_no and subject are parsed from the raw string by
     * AliOrderGenerator for both platforms, and a missing out_trade_no becomes "-1". For Alipay
     * the passed context replaces subject, and onResume passes null there.
     */
    private void handlePayResult(final String result, final String methodName, String platformType, final String context) {

        if (methodName.equals("shopPay")) {
            AppPreferences.getInstance().clearPayResult(7, platformType);
        } else {
            AppPreferences.getInstance().clearPayResult(8, platformType);
        }

        int resultStatus = AliOrderGenerator.parseResultStatus(result);
        String memo = AliOrderGenerator.parseMemo(result);
        String outTradeNo = AliOrderGenerator.parseValueFromPayResult(result, "out_trade_no");
        if (outTradeNo == null) {
            outTradeNo = "-1";
        }
        String contextStr = AliOrderGenerator.parseValueFromPayResult(result, "subject");
        if (platformType.equals("ALIPAY_RESULT")) {
            contextStr = context;
        }

        WeloveLog.d("TBSWebviewActivity", "resultStatus: " + resultStatus + ", memo is " + memo + ", out_trade_no is " + outTradeNo + ", context is " + contextStr);
        // Status 9000 starts a server order query, PayOrderQueryReq for shopPay and
        // CocosPayOrderQueryReq otherwise, and payQueryCallback answers the page. Any other status
        // is reported at once with the memo as the message. The platform id is 0 for ALIPAY_RESULT
        // and 1 for anything else.
        if (resultStatus == 9000) {
            QueryOrderCookie cookie = new QueryOrderCookie();
            cookie.setOrderId(outTradeNo);
            cookie.setResultStatus(resultStatus);
            cookie.setContext(contextStr);
            cookie.setMethodName(methodName);
            cookie.setPayPlatformId(platformType.equals("ALIPAY_RESULT") ? 0 : 1);

            payQueryCallback.setCallbackObj(cookie);

            if (methodName.equals("shopPay")) {
                PayOrderQueryReq request = new PayOrderQueryReq(payQueryCallback, this);
                request.setOrderId(outTradeNo);
                ApiRequestQueue.getInstance().enqueue(request);
            } else {
                CocosPayOrderQueryReq request = new CocosPayOrderQueryReq(payQueryCallback, this);
                request.setOrderId(outTradeNo);
                ApiRequestQueue.getInstance().enqueue(request);
            }


        } else {
            sendPayResultWithError(outTradeNo, methodName, resultStatus, memo, platformType.equals("ALIPAY_RESULT") ? 0 : 1, contextStr);
        }
    }

    /**
     * Status 9000 is the value sendPayCallback turns into result 1.
     */
    private void sendPayResult(String orderId, String methodName, String context, int payPlatformId) {
        PayResult payResult = new PayResult();
        payResult.orderId = orderId;
        payResult.resultStatus = 9000;
        payResult.context = context;
        payResult.payPlatformId = payPlatformId;
        payResult.methodName = methodName;
        sendPayCallback(payResult);
    }

    private void sendPayResultWithError(String orderId, String methodName, int resultStatus, String errorMessage, int payPlatformId, String context) {
        PayResult payResult = new PayResult();
        payResult.orderId = orderId;
        payResult.resultStatus = resultStatus;
        payResult.errorMessage = errorMessage;
        payResult.payPlatformId = payPlatformId;
        payResult.context = context;
        payResult.methodName = methodName;
        sendPayCallback(payResult);
    }

    /**
     * Maps the status to the page's result: 9000 gives 1, 6001 gives -1, 4000 gives -2 and
     * anything else gives -3. errorMessage is only added when the result isn't 1, as an empty
     * string if null, and context is left out when null. dataJson.orderId is used for shopPay and
     * goodId for buyGoods; either holds out_trade_no after a payment, or the goods id when the
     * sign request failed.
     */
    private void sendPayCallback(final PayResult payResult) {
        int result = 0;
        if (payResult.resultStatus == 9000) {
            result = 1;
        } else if (payResult.resultStatus == 6001) {
            result = -1;
        } else if (payResult.resultStatus == 4000) {
            result = -2;
        } else {
            result = -3;
        }
        try {
            JSONObject jb = new JSONObject();
            jb.put("result", result);
            jb.put("methodName", payResult.methodName);
            if (result != 1) {
                jb.put("errorMessage", payResult.errorMessage == null ? "" : payResult.errorMessage);
            }
            if (payResult.context != null) {
                jb.put("context", payResult.context);
            }

            JSONObject dataJson = new JSONObject();
            dataJson.put("platform", payResult.payPlatformId);


            if (payResult.methodName.equals("shopPay")) {
                dataJson.put("orderId", payResult.orderId);
            } else if (payResult.methodName.equals("buyGoods")) {
                dataJson.put("goodId", payResult.orderId);
            }

            jb.put("dataJson", dataJson);
            String javascript = "bridgeCallback('" + jb.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(javascript, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + javascript);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }


    /**
     * goodsId and platform default to 0 through optInt, so a missing platform pays with Alipay.
     * This path does not check whether WeChat is installed.
     */
    private void handleBuyGoods(final String paramsJson, final String methodName, final String context) {
        try {
            JSONObject jb = new JSONObject(paramsJson);
            int goodsId = jb.optInt("goodsId");
            int platform = jb.optInt("platform");

            if (platform == 1) {
                payWeixinGoods(goodsId, methodName, context);
            } else if (platform == 0) {
                payAlipayGoods(goodsId, methodName, context);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }

    }

    /**
     * Signs the goods order through the HttpClient request path with the loading dialog shown. A
     * goods order gets extData context 8 for buyGoods and 7 otherwise. On failure the page gets
     * code 1 with the goods id and platform 1.
     */
    private void payWeixinGoods(final int goodsId, final String methodName, final String context) {
        showLoading();
        WXPayOrderSignSend send = new WXPayOrderSignSend();
        send.setGoodsId(goodsId);
        HttpClient.getInstance(AppContext.getInstance().getContext())
                .sendRequest(send, WeixinPayOrderSignReceive.class, new HttpClient.RequestListener() {
                    @Override
                    public void onHttpRequestSuccess(HttpResponse response) {
                        hideLoading();
                        WeixinPayOrderSignReceive receive = (WeixinPayOrderSignReceive) response;
                        IWXAPI api = WXAPIFactory.createWXAPI(TBSWebviewActivity.this, "YOUR_WEIXIN_APP_ID");
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WEIXIN_APP_ID";
                        request.partnerId = receive.getPartnerid();
                        request.prepayId = receive.getPrepayid();
                        request.nonceStr = receive.getNoncestr();
                        request.timeStamp = String.valueOf(receive.getTimestamp());
                        request.packageValue = receive.getSignPackage();
                        request.sign = receive.getSign();

                        String contextStr = methodName.equals("buyGoods") ? "8" : "7";
                        request.extData = "result={order_id=\"" + receive.getOrderId() + "\"&context=\"" + contextStr + "\"&subject=\"" + context + "\"}";
                        api.sendReq(request);
                    }

                    @Override
                    public void onHttpRequestFailed(HttpError error) {
                        hideLoading();
                        sendPayResultWithError(String.valueOf(goodsId), methodName, 1,
                                ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 1, context);
                    }
                });
    }


    /**
     * The page context also travels to the server as the client context. The returned orderInfo
     * goes through the same AlipayPayTask as shop orders.
     */
    private void payAlipayGoods(final int goodsId, final String methodName, final String context) {
        showLoading();
        PayOrderSignSend send = new PayOrderSignSend();
        send.setGoodsId(goodsId);
        send.setClientContext(context);
        HttpClient.getInstance(AppContext.getInstance().getContext())
                .sendRequest(send, PayOrderSignReceive.class, new HttpClient.RequestListener() {
                    @Override
                    public void onHttpRequestSuccess(HttpResponse response) {
                        hideLoading();
                        PayOrderSignReceive receive = (PayOrderSignReceive) response;

                        AlipayPayTask request = new AlipayPayTask(receive.getOrderInfo(), methodName, context);
                        request.execute();

                    }

                    @Override
                    public void onHttpRequestFailed(HttpError error) {
                        hideLoading();
                        sendPayResultWithError(String.valueOf(goodsId), methodName, 1,
                                ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 0, context);
                    }
                });

    }

    /**
     * Only reached when isOpenerPage holds. A null access token is sent as an empty string.
     */
    private void sendToken(final String context) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("result", 1);
            jb.put("methodName", "getToken");
            jb.put("context", context);

            JSONObject dataJson = new JSONObject();
            String token = LoverInfoManager.getInstance().getAccessToken();
            dataJson.put("token", (token == null ? "" : token));

            jb.put("dataJson", dataJson);
            String javascript = "bridgeCallback('" + jb.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(javascript, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + javascript);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }


    /**
     * Sends 1 or 0 in dataJson.weixinInstalled, taken from the same package scan that the pay
     * paths use.
     */
    private void sendWeixinInstalled(final String context) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("result", 1);
            jb.put("methodName", "isWeixinInstall");
            jb.put("context", context);

            JSONObject dataJson = new JSONObject();

            dataJson.put("weixinInstalled", (isWeixinInstalled() ? 1 : 0));

            jb.put("dataJson", dataJson);
            String javascript = "bridgeCallback('" + jb.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(javascript, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + javascript);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    /**
     * Sends the access token, the app key, the signing secret and the user agent from
     * NetworkInfo2. The bridge only calls this when isOpenerPage holds.
     */
    private void sendNetworkParam(final String context) {
        try {
            JSONObject jb = new JSONObject();
            jb.put("result", 1);
            jb.put("methodName", "getNetworkParam");
            jb.put("context", context);

            JSONObject dataJson = new JSONObject();

            String token = LoverInfoManager.getInstance().getAccessToken();
            dataJson.put("accessToken", (token == null ? "" : token));
            dataJson.put("appKey", "YOUR_APP_KEY");
            dataJson.put("sigSecret", "YOUR_SIG_SECRET");
            dataJson.put("ua", NetworkInfo2.getInstance().getUserAgent());


            jb.put("dataJson", dataJson);
            String javascript = "bridgeCallback('" + jb.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(javascript, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + javascript);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    /**
     * The imgUrl field holds encoded image data rather than a link. It is decoded, saved as
     * share_image_ followed by the Date's hashCode and .jpg in the disk data directory, and shared
     * through shareImage. Two snapshots within the same millisecond share one path.
     */
    private void shareSnapshot(final String paramsJson, final String context) {
        try {
            JSONObject jb = new JSONObject(paramsJson);
            String imageData = jb.optString("imgUrl");
            int shareType = jb.optInt("shareType");

            Bitmap bitmap = base64ToBitmap(imageData);
            String imagePath = DiskUtil.getDiskDataDir(this).toString() + "/share_image_" + new Date().hashCode() + ".jpg";
            File file = new File(imagePath);
            if (file.exists()) {
                file.delete();
            }
            BitmapUtil.saveBitmapToLocal(bitmap, imagePath, Bitmap.CompressFormat.JPEG);

            shareImage(imagePath, shareType, context);

        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }

    }


    /**
     * Drops the first 22 characters before Base64 decoding; an input shorter than 22 characters
     * throws. decodeByteArray returns null when the bytes are not an image.
     */
    public static Bitmap base64ToBitmap(String s) {
        byte[] decode = Base64.decode(s.substring(22), Base64.DEFAULT);

        return BitmapFactory.decodeByteArray(decode, 0, decode.length);
    }

    private void goMarket(final String paramsJson, final String context) {
        try {
            JSONObject jb = new JSONObject(paramsJson);
            String packageName = jb.optString("packageName");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                ResourceUtil.showMsg(R.string.str_settings_no_store);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }
    }

    /**
     * Sends a tree sign-in with isAppCall 0 and sets tree mode 0. It then closes this screen and
     * starts TreeActivity from the application context.
     */
    private void toOldLoveTree() {
        requestTreeSignIn(0);
        LoveTreeManager.getInstance().setTreeMode(0);

        finish();

        TreeActivity.launchActivity(AppContext.getInstance().getContext());
    }

    /**
     * Fire-and-forget: all three listener callbacks are empty, so the result is never checked.
     */
    private void requestTreeSignIn(int isAppCall) {
        HttpRequestSender sender = new HttpRequestSender();
        sender.setListener(new HttpListener() {

            @Override
            public void onNetworkUnavailable(int networkProblemType, int requestType, Object extra) {

            }

            @Override
            public void onRequestFailed(HttpResponse httpResponse, int requestType, Object extra) {

            }

            @Override
            public void onRequestSucceed(HttpResponse result, int requestType, Object extra) {

            }


        });

        sender.requestTreeSignIn(isAppCall);
    }

    /**
     * Cancels the pending sign-in reminder push and records the time of clearing in milliseconds.
     */
    private void clearSignInRemind() {
        PushManager.getInstance().cancelSignInRemind();
        AppPreferences appPreferences = AppPreferences.getInstance();
        appPreferences.setSignInRemindClearTime(System.currentTimeMillis());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On API 21 and later, the white-toolbar and ad types get a transparent status bar on
        // every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (webType == WEB_TYPE_WHITE_TOOBAR || webType == WEB_TYPE_AD) {
                Window window = getWindow();
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

        if (webType == WEB_TYPE_FULLSCEEN) {
            resumeTime = System.currentTimeMillis();
        }

        // Checks the four share platforms for results stored under tag 17, the tag of this
        // screen's share dialogs. Each one is forwarded as 1 for a stored result of 0, -1 for 2
        // and -2 for anything else.
        String[] platformStr = new String[]{"weibo", "wechat", "weichatFriend", "qzone"};
        for (String platform : platformStr) {
            WeloveShareResultManager.ShareResult shareResult = WeloveShareResultManager.getInstance().getShareResult(platform, 17);
            if (shareResult != null) {

                String requestCode = shareResult.getContext();
                int callbackResult = (shareResult.getResult() == 0 ? 1 : (shareResult.getResult() == 2 ? -1 : -2));
                String errorMesage = shareResult.getErrorMsg();
                sendShareResult(platform, callbackResult, errorMesage, requestCode);
            }
        }

        // A stored WeChat shopPay result (7) is handled first, and a buyGoods one (8) only if
        // there was none; Alipay follows the same order. At most one result per platform is
        // handled on each resume, always with a null context.
        String payMethodName = "shopPay";
        String wxpayResult = AppPreferences.getInstance().getPayResult(7, "WXPAY_RESULT");
        if (wxpayResult != null) {
            handlePayResult(wxpayResult, payMethodName, "WXPAY_RESULT", null);
        } else {
            wxpayResult = AppPreferences.getInstance().getPayResult(8, "WXPAY_RESULT");
            if (wxpayResult != null) {
                payMethodName = "buyGoods";
                handlePayResult(wxpayResult, payMethodName, "WXPAY_RESULT", null);
            }
        }

        String alipayResult = AppPreferences.getInstance().getPayResult(7, "ALIPAY_RESULT");
        if (alipayResult != null) {
            handlePayResult(alipayResult, "shopPay", "ALIPAY_RESULT", null);
        } else {
            alipayResult = AppPreferences.getInstance().getPayResult(8, "ALIPAY_RESULT");

            if (alipayResult != null) {
                payMethodName = "buyGoods";
                handlePayResult(alipayResult, payMethodName, "ALIPAY_RESULT", null);
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stays silent unless a full-screen resume was recorded. The value is reported as whole
        // seconds online.
        if (resumeTime != 0) {
            Analytics.trackValue("app", "online_time", "tree", String.valueOf((System.currentTimeMillis() - resumeTime) / 1000));
        }
    }

    /**
     * Maps the platform names to 1 for weibo, 2 for wechat, 3 for weichatFriend and 4 for qzone,
     * and answers as shareWebPage. errorMessage is only included for results other than 1.
     */
    private void sendShareResult(String platform, int result, String errorMsg, String context) {
        try {
            JSONObject jb = new JSONObject();
            if (platform.equals("weibo")) {
                jb.put("sharePlatform", 1);
            } else if (platform.equals("wechat")) {
                jb.put("sharePlatform", 2);

            } else if (platform.equals("weichatFriend")) {
                jb.put("sharePlatform", 3);
            } else if (platform.equals("qzone")) {
                jb.put("sharePlatform", 4);
            }

            JSONObject jbObj = new JSONObject();
            jbObj.put("methodName", "shareWebPage");
            jbObj.put("result", result);
            if (result != 1) {
                jbObj.put("errorMessage", (errorMsg == null ? "" : errorMsg));
            }
            jbObj.put("context", context);
            jbObj.put("dataJson", jb);
            String javascript = "bridgeCallback('" + jbObj.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(javascript, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {

                    }
                });
            } else {
                webView.loadUrl("javascript:" + javascript);
            }
        } catch (Exception e) {
            WeloveLog.e("TBSWebviewActivity", "", e);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history available, currentUrl is set to the previous entry before goBack, so the
        // menu actions and isOpenerPage follow the page being returned to; otherwise normal back
        // handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            WebBackForwardList history = webView.copyBackForwardList();
            currentUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Full-screen pages inflate no menu; the method still returns true.
        if (webType == WEB_TYPE_WHITE_TOOBAR) {
            getMenuInflater().inflate(R.menu.ab_common_white_webview, menu);
        } else if (webType == WEB_TYPE_RED_TOOBAR) {
            getMenuInflater().inflate(R.menu.ab_common_red_webview, menu);
        } else if (webType == WEB_TYPE_AD) {
            getMenuInflater().inflate(R.menu.ab_ad_webview, menu);
        } else if (webType == WEB_TYPE_SHOP) {
            getMenuInflater().inflate(R.menu.ab_common_shop_webview, menu);
        }
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Copy uses the text ClipboardManager. Share uses the screen title for all three texts
        // with context adShareFromMenu. Home mirrors the back key, and refresh loads currentUrl
        // again. Every item returns true.
        if (item.getItemId() == R.id.ab_common_webview_copy_url) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(currentUrl);
            ResourceUtil.showMsg(R.string.ab_common_webview_copyed_url);
        } else if (item.getItemId() == R.id.ab_common_webview_open_url) {
            Uri uri = Uri.parse(currentUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } else if (item.getItemId() == R.id.ab_common_webview_share_url) {
            String shareTitle = title;
            showShareDialog(shareTitle, shareTitle, shareTitle, currentUrl, "adShareFromMenu");

        } else if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                WebBackForwardList history = webView.copyBackForwardList();
                currentUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
                webView.goBack();
                return true;
            } else {
                finish();
            }
        } else if (item.getItemId() == R.id.ab_common_webview_close) {
            finish();
        } else if (item.getItemId() == R.id.ab_common_webview_refresh) {
            webView.loadUrl(currentUrl);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 122 answers openFileChooser. With no returned intent the camera wrote to
        // cameraImageUri. A gallery pick is looked up through MediaStore's DATA column and wrapped
        // again by UriUtil, and null is delivered when no row or path is found.
        if (requestCode == (122)) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK with no pending callback returns early, and nothing else happens.
                if (null == filePathCallback) {
                    return;
                }
                Uri result = null;

                if (intent == null) {
                    result = cameraImageUri;
                } else {
                    Uri currentUri = intent.getData();

                    ContentResolver contentResolver = getContentResolver();

                    Cursor cursor = null;

                    String[] img_proj = {MediaStore.Images.Media.DATA};

                    cursor = contentResolver.query(currentUri, img_proj, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                String img_path = cursor.getString(cursor.getColumnIndex(img_proj[0]));
                                if (img_path != null) {
                                    File tempFile = new File(img_path);
                                    result = UriUtil.getUriForFile(this, tempFile);
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }

                filePathCallback.onReceiveValue(result);

                filePathCallback = null;
            } else {
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }

                filePathCallback = null;
            }
        } else if (requestCode == (123)) {
            if (resultCode == RESULT_OK) {
                if (null == filePathsCallback) {
                    return;
                }
                Uri[] results = null;

                if (intent == null) {
                    results = new Uri[]{cameraImageUri};
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[]{Uri.parse(dataString)};
                    }

                }

                filePathsCallback.onReceiveValue(results);

                filePathsCallback = null;
            } else {
                if (filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(null);
                }

                filePathsCallback = null;
            }
        }
    }

    /**
     * Whether the page now shown is on the same scheme and authority as the page this screen was
     * opened with (as CommonWebviewActivity checks): only that site gets the user's token and keys
     * or may open the app's screens.
     */
    private boolean isOpenerPage() {
        // url stays fixed from launch while currentUrl follows navigation, so the answer can
        // change from one bridge call to the next.
        return CommonWebviewActivity.isSameSite(url, currentUrl);
    }

    /**
     * call runs on a WebView background thread. It only parses there and posts the dispatch to the
     * main looper, so every handler runs on the UI thread. Unknown method names are ignored.
     * getToken, getNetworkParam and jumpToPage also do nothing when isOpenerPage is false at
     * dispatch time.
     */
    private class JsBridge {
        @JavascriptInterface
        public void call(final String jsonString) {

            try {
                // Malformed JSON is logged and dropped without any callback; missing fields become
                // empty strings.
                JSONObject jb = new JSONObject(jsonString);
                String methodName = jb.optString("methodName");
                String paramsJson = jb.optString("paramsJson");
                String context = jb.optString("context");

                Handler handler = new Handler(getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if ("shareWebPage".equals(methodName)) {
                            shareWebPage(paramsJson, context);
                        } else if ("shopPay".equals(methodName)) {
                            handlePay(paramsJson, methodName, context);
                        } else if ("buyGoods".equals(methodName)) {
                            handleBuyGoods(paramsJson, methodName, context);
                        } else if ("getToken".equals(methodName) && isOpenerPage()) {
                            sendToken(context);
                        } else if ("isWeixinInstall".equals(methodName)) {
                            sendWeixinInstalled(context);
                        } else if ("getNetworkParam".equals(methodName) && isOpenerPage()) {
                            sendNetworkParam(context);
                        } else if ("closeWebview".equals(methodName)) {
                            finish();
                        } else if ("shareSnapshoot".equals(methodName)) {
                            shareSnapshot(paramsJson, context);
                        } else if ("goMarket".equals(methodName)) {
                            goMarket(paramsJson, context);
                        } else if ("jumpToPage".equals(methodName) && isOpenerPage()) {
                            jumpToActivity(paramsJson, context);
                        } else if ("toOldLoveTree".equals(methodName)) {
                            toOldLoveTree();
                        } else if ("clearLoveTreeSignInRemind".equals(methodName)) {
                            clearSignInRemind();
                        } else if ("webLog".equals(methodName)) {
                            logToXlog(paramsJson);
                        } else if ("playTreeAd".equals(methodName)) {

                            handleAdRequest(paramsJson, context);
                        } else if ("getAppVersion".equals(methodName)) {
                            notifyAppVersion(context);
                        }

                    }
                });
            } catch (Exception e) {
                WeloveLog.e("TBSWebviewActivity", "", e);
            }

        }
    }

    /**
     * A static class holding only a weak reference, so the WebView's listener does not keep the
     * activity alive. A download asks for confirmation and then hands the URL to whatever app
     * handles ACTION_VIEW.
     */
    static class DownloadHandler implements DownloadListener {
        private WeakReference<TBSWebviewActivity> activityRef;

        public DownloadHandler(TBSWebviewActivity activity) {
            this.activityRef = new WeakReference<TBSWebviewActivity>(activity);
        }

        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            final TBSWebviewActivity activity = activityRef.get();
            if (activity != null) {
                SimpleConfirmDialogFragment confirm = new SimpleConfirmDialogFragment();
                confirm.setContent(ResourceUtil.getStr(R.string.ab_common_webview_goto_others));
                confirm.setOnButtonClickListener(new SimpleConfirmDialogFragment.OnButtonClickListener() {
                    @Override
                    public void onConfirm(Object dialogFragment, int tag) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancel(Object dialogFragment, int tag) {
                    }
                });
                confirm.show(activity.getSupportFragmentManager());
            }

        }
    }

    /**
     * Built on first use by showLoading and cancelable by the user; hideLoading does nothing until
     * it exists.
     */
    private void createLoadingDialog() {
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true)
                .build();
    }

    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.showDialog();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * Empty hook that onCreate calls right after super.onCreate, before any intent data is read.
     */
    protected void onPreInit() {

    }

    /**
     * The view's children and the view itself are removed from the layout before destroy().
     * webView is then nulled, so a second call does nothing.
     */
    public void clearWebViewResource() {
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
}
