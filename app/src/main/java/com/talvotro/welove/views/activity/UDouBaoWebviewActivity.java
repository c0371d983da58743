package com.talvotro.welove.views.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.PayTask;
import com.talvotro.welove.R;
import com.talvotro.welove.shop.ShopUrlRecorder;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class UDouBaoWebviewActivity extends CommonWebviewActivity{

    /**
     * The camera is asked to write its photo here. If building the file path throws, this stays
     * null.
     */
    private Uri cameraImageUri;

    // Callback used by onShowFileChooser
    private ValueCallback<Uri[]> filePathsCallback;

    // Callback used by openFileChooser
    private ValueCallback<Uri> filePathCallback;

    private String currentUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            File f = new File(DiskUtil.getExternalDataDir(this).getAbsolutePath() + File.separator + "common_webview_upload.jpg");
            cameraImageUri = UriUtil.getUriForFile(this, f);
        } catch (Exception ignored) {

        }

        this.getWebView().setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                //这里是拦截页面上所有的url请求地址，

                if(!currentUrl.equals(url)){
                    currentUrl = url;
                    ShopUrlRecorder.record(UDouBaoWebviewActivity.this, currentUrl);
                }

                if(url.startsWith("weixin://")){
                    //超链接跳转到微信
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                    try {
                        // If no app handles the weixin link, the exception is dropped and nothing
                        // happens.
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }else if(url.startsWith("http://") || url.startsWith("https://")){

                    final PayTask payTask = new PayTask(UDouBaoWebviewActivity.this);
                    final String orderInfo = payTask.fetchOrderInfoFromH5PayUrl(url);
                    // Non-empty order info marks the URL as an Alipay H5 pay request. h5Pay
                    // blocks, so it runs on its own thread, and loadUrl is posted back to the UI
                    // thread because the WebView must be used there.
                    if ( !TextUtils.isEmpty( orderInfo ) ) {
                        Thread thread = new Thread( new Runnable() {
                            @Override
                            public void run() {
                                final com.alipay.sdk.util.H5PayResultModel h5Result = payTask.h5Pay(orderInfo, true);
                                if ( !TextUtils.isEmpty( h5Result.getReturnUrl()) ) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.loadUrl(h5Result.getReturnUrl());
                                        }
                                    });
                                }
                            }
                        } );
                        thread.start();
                    }else{
                        setCurrentUrl(url);
                        view.loadUrl(url);
                    }
                }
                // Returning true for every URL means the WebView never navigates on its own. Links
                // that are neither weixin nor http(s) are dropped.
                return true;
            }

        });

        this.getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (getToolbar() != null) {
                    getToolbar().setTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            // These overloads have no @Override because they are not in the public WebChromeClient
            // API. Older platform WebViews find them by name, and all of them end in the
            // one-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                filePathCallback = uploadMsg;

                final List<Intent> cameraIntents = new ArrayList<Intent>();
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                final PackageManager packageManager = getPackageManager();
                final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
                for(ResolveInfo res : listCam) {
                    final String packageName = res.activityInfo.packageName;
                    final Intent i = new Intent(captureIntent);
                    i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    i.setPackage(packageName);
                    // Each camera activity gets its own explicit intent that writes the photo to
                    // cameraImageUri.
                    i.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    cameraIntents.add(i);
                }

                final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                final Intent chooserIntent = Intent.createChooser(i, ResourceUtil.getStr(R.string.activity_webview_choose_intent));
                // Camera apps are listed next to the image pickers that ACTION_GET_CONTENT finds.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
                // Request code 122 sends the result to the single-Uri branch of onActivityResult.
                startActivityForResult(chooserIntent, 122);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // A callback still pending is answered with null before it is replaced, since the
                // WebView waits for each callback to be answered.
                if(filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(null);
                }
                filePathsCallback = filePathCallback;

                final List<Intent> cameraIntents = new ArrayList<Intent>();
                final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                final PackageManager packageManager = getPackageManager();
                final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
                for(ResolveInfo res : listCam) {
                    final String packageName = res.activityInfo.packageName;
                    final Intent i = new Intent(captureIntent);
                    i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    i.setPackage(packageName);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    cameraIntents.add(i);
                }

                final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");

                final Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, ResourceUtil.getStr(R.string.activity_webview_choose_intent));
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));
                startActivityForResult(chooserIntent, 123);

                // Returning true tells the WebView that this activity will answer
                // filePathCallback.
                return true;
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( (requestCode == 122) ) {
            if(resultCode == RESULT_OK) {
                if(filePathCallback != null) {
                    Uri result = null;
                    // A null result intent is taken to mean the camera wrote the photo straight to
                    // cameraImageUri.
                    if(data == null){
                        result = cameraImageUri;
                    }else{
                        Uri uri = data.getData();
                        ContentResolver cr = getContentResolver();
                        String[] projection = {
                                MediaStore.MediaColumns.DATA
                        };
                        // The picked content URI is resolved to a file path through the DATA
                        // column and turned back into a URI with UriUtil, or passed on as is
                        // when no path is available.
                        Cursor cursor = cr.query(uri,
                                projection, null, null, null);
                        String data0 = null;
                        if (cursor != null) {
                            try {
                                int index = cursor.getColumnIndex(projection[0]);
                                // An empty cursor or a missing DATA column leaves data0 null, so
                                // the picked URI is passed on unchanged.
                                if (cursor.moveToFirst() && index >= 0) {
                                    data0 = cursor.getString(index);
                                }
                            } finally {
                                cursor.close();
                            }
                        }
                        result = data0 != null ? UriUtil.getUriForFile(this, new File(data0)) : uri;
                    }

                    filePathCallback.onReceiveValue(result);
                    // The callback is cleared so that it is answered only once.
                    filePathCallback = null;
                }
            }else{
                if(filePathCallback != null) {
                    // Cancelling or failing answers null, so the page sees no file.
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = null;
            }
        }else if(requestCode == 123){
            if(resultCode == RESULT_OK) {
                if(filePathsCallback != null) {
                    Uri[] results = null;
                    if(data == null){
                        results = new Uri[]{cameraImageUri};
                    }else{
                        String dataString = data.getDataString();
                        // A result with no data string leaves results null, which the page
                        // receives the same way as a cancel.
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }

                    filePathsCallback.onReceiveValue(results);
                    filePathsCallback = null;
                }
            }else{
                if(filePathsCallback != null) {
                    filePathsCallback.onReceiveValue(null);
                }
                filePathsCallback = null;
            }
        }
    }
}
