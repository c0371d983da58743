/*
 * Shows the page URL of an Entrance passed in the launching Intent inside an in-app WebView,
 * keeping link navigation in the view and tracking the current URL so the options menu can change.
 * When a page asks for a file, a chooser combines image picking with every camera app, each told
 * to write to one fixed file. The result returns through onActivityResult under request code 120
 * for the single-Uri callback or 121 for the array callback, and the stored callback field is
 * cleared once answered. Load progress shows or hides one loading dialog, and downloads are
 * confirmed before the URL is handed to another app. The menu copies or opens the current URL and,
 * on one event home page, builds share and thumbnail URLs from its uid and passes them to
 * ShareManager.
 */
package com.talvotro.welove.games;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talvotro.welove.R;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.ShareDialog;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.imageLoader.FileNameGenerator;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityWebview extends ScreenLockActivity {
    private Toolbar toolbar;
    private WebView webView;
    /**
     * Set once in onCreate, so every camera capture overwrites the same activity.jpg;
     * cameraImageUri is its file Uri, sent as EXTRA_OUTPUT and returned when a result carries no
     * Uri.
     */
    private String cameraImagePath;
    private Uri cameraImageUri;
    /**
     * Pending callback from the openFileChooser overloads; answered in the request 120 branch of
     * onActivityResult and then set back to null.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending callback from onShowFileChooser; answered in the request 121 branch and then set
     * back to null.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;

    /**
     * Fallback toolbar title, used whenever the page reports an empty title.
     */
    private String title;
    private Entrance entrance;
    private String initialUrl;
    /**
     * Starts equal to initialUrl, is updated by the WebViewClient on each navigation and history
     * change, and is read by the menu methods.
     */
    private String currentUrl;

    /**
     * Non-null only while a dialog is shown, so repeated progress updates below 100 never open a
     * second one.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_common_webview_fragment);
        initToolbar();

        // The launching Intent must carry the Entrance as a Serializable extra "ENTRANCE"; its URL
        // is read here and its share info objects are read later when sharing.
        entrance = (Entrance) getIntent().getSerializableExtra("ENTRANCE");
        title = ResourceUtil.getStr(R.string.str_ab_game_activity_title);
        initialUrl = entrance.getEntranceUrl();
        currentUrl = initialUrl;

        if (TextUtils.isEmpty(title)) {
            title = ResourceUtil.getStr(R.string.str_app_name);
        }

        webView = (WebView) findViewById(R.id.ab_common_webview);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webViewSetting = webView.getSettings();
        webViewSetting.setJavaScriptEnabled(true);
        //设置缓存
        webViewSetting.setAppCacheEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MiB cap on the app cache kept in the app's cache
        // directory.
        webViewSetting.setAppCacheMaxSize(8 * 1024 * 1024);
        webViewSetting.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webViewSetting.setDomStorageEnabled(true);
        webViewSetting.setAllowFileAccess(true);


        // Built before the clients are attached because both chooser callbacks read
        // cameraImageUri; for example "<external data dir>/activity.jpg".
        cameraImagePath = DiskUtil.getExternalDataDir(this).getAbsolutePath() + File.separator + "activity.jpg";
        cameraImageUri = Uri.fromFile(new File(cameraImagePath));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title)) {
                    if (toolbar != null) {
                        toolbar.setTitle(ActivityWebview.this.title);
                    }
                } else {
                    if (toolbar != null) {
                        toolbar.setTitle(title);
                    }
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);

                if (progress < 100) {
                    showLoadingDialog();
                } else {
                    hideLoadingDialog();
                }
            }

            // This overload and the next carry no @Override because they are not declared on the
            // public WebChromeClient; both ignore the accept type and capture hint and always
            // offer images.
            public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType, String capture) {
                openFileChooser(uploadCallback);
            }

            public void openFileChooser(ValueCallback<Uri> uploadCallback, String acceptType) {
                openFileChooser(uploadCallback);
            }

            public void openFileChooser(ValueCallback<Uri> uploadCallback) {
                ActivityWebview.this.uploadCallback = uploadCallback;

                List<Intent> cameraIntents = new ArrayList<Intent>();
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                // With no camera app installed the list is empty and the chooser offers only
                // content picking.
                final List<ResolveInfo> camList = getPackageManager().queryIntentActivities(captureIntent, 0);
                for (ResolveInfo res : camList) {
                    final String packageName = res.activityInfo.packageName;
                    final Intent intent = new Intent(captureIntent);
                    intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    intent.setPackage(packageName);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    cameraIntents.add(intent);
                }

                final Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                Intent chooseIntent = Intent.createChooser(contentSelectionIntent, ResourceUtil.getStr(R.string.activity_webview_choose_intent));
                chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

                // Request code 120 routes the result to the single-Uri branch of onActivityResult.
                startActivityForResult(chooseIntent, 120);
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // An earlier callback still waiting is answered with null before being replaced,
                // so that file input gets an empty reply instead of none.
                if (uploadCallbackArray != null) {
                    uploadCallbackArray.onReceiveValue((Uri[]) null);
                }

                ActivityWebview.this.uploadCallbackArray = filePathCallback;

                List<Intent> cameraIntents = new ArrayList<Intent>();
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                final List<ResolveInfo> camList = getPackageManager().queryIntentActivities(captureIntent, 0);
                for (ResolveInfo res : camList) {
                    final String packageName = res.activityInfo.packageName;
                    final Intent intent = new Intent(captureIntent);
                    intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                    intent.setPackage(packageName);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    cameraIntents.add(intent);
                }

                final Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                contentSelectionIntent.setType("image/*");

                // Builds the same chooser as Intent.createChooser by hand, giving the target and
                // title as extras.
                Intent chooseIntent = new Intent(Intent.ACTION_CHOOSER);
                chooseIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                chooseIntent.putExtra(Intent.EXTRA_TITLE, ResourceUtil.getStr(R.string.activity_webview_choose_intent));
                chooseIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

                // Request code 121 routes the result to the array branch of onActivityResult.
                startActivityForResult(chooseIntent, 121);

                // Returning true tells the WebView that the result will arrive through
                // filePathCallback.
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Invalidating the menu makes onPrepareOptionsMenu run again, so the share item
                // follows the new URL.
                invalidateOptionsMenu();
                currentUrl = url;
                // Loading the URL here and returning true keeps every link inside this WebView.
                // currentUrl is also updated in doUpdateVisitedHistory for history moves and redirects.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Also runs for back and forward moves and redirects, which never reach
                // shouldOverrideUrlLoading.
                super.doUpdateVisitedHistory(view, url, isReload);
                currentUrl = url;
                invalidateOptionsMenu();
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setContent(ResourceUtil.getStr(R.string.ab_common_webview_goto_others));
                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Object caller, int id) {
                        Uri pageUri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, pageUri);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel(Object caller, int id) {

                    }
                });
                confirmDialog.show(getSupportFragmentManager(), null);
            }
        });

        // Loaded only after all clients and the download listener are attached, so the first page
        // already goes through them.
        webView.loadUrl(initialUrl);

        // Request code 4 is the one matched in onRequestPermissionsResult.
        PermissionManager.checkPermissions(new String[]{Manifest.permission.CAMERA}, 4, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 4 is handled here: if any requested permission was denied, the
        // missing-permission dialog is shown; other codes go to the superclass.
        switch (requestCode) {
            case 4: {
                if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                    PermissionManager.showMissingPermissionDialog(permissions, this);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The layout may lack a toolbar; when present it takes the theme color and becomes the
        // action bar, and the cross-shaped up indicator then leads to finish through
        // android.R.id.home.
        if (toolbar != null) {
            toolbar.setBackgroundColor(ResourceUtil.getColor(ThemeManager.getInstance().getThemeColorRes()));
            setSupportActionBar(toolbar);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ab_chat_nav_cross_icon);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches depend on the request codes given to startActivityForResult by the two
        // chooser paths.
        if (requestCode == 120) {
            if (resultCode == Activity.RESULT_OK) {

                if (uploadCallback == null) {
                    return;
                }
                Uri result = null;
                // Camera apps that honour EXTRA_OUTPUT write to cameraImageUri and often return no
                // data Intent or one without a Uri, so a missing Uri is read as a camera capture
                // rather than a gallery pick.
                Uri fileUri = data == null ? null : data.getData();
                if (fileUri == null) {
                    result = cameraImageUri;
                } else {

                    String filePath;
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Asks for the DATA column to turn a content Uri into a file path; when the
                    // resolver returns no cursor, the content Uri is passed on unchanged.
                    Cursor cursor = getContentResolver().query(fileUri, filePathColumn, null, null, null);
                    if (cursor == null) {
                        result = fileUri;
                    } else {
                        try {
                            //返回一个游标。使用前，请先调用moveToFirst（）方法。
                            cursor.moveToFirst();
                            //取得图片路径列
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            //从游标当前行获取字符串类型的值
                            filePath = cursor.getString(columnIndex);
                            result = Uri.fromFile(new File(filePath));
                        } finally {
                            cursor.close();
                        }
                    }

                }

                // Answers the page and clears the field, so the next file request starts with no
                // pending callback.
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;

            } else {
                // A non-OK result, such as the user backing out of the chooser, answers with null,
                // meaning no file was chosen.
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            }
        } else if (requestCode == 121) {

            if (resultCode == Activity.RESULT_OK) {

                if (uploadCallbackArray == null) {
                    return;
                }
                Uri[] results = null;
                // As with request 120, a missing data Intent or data string means the camera
                // wrote its image to cameraImageUri.
                String filePath = data == null ? null : data.getDataString();
                if (filePath == null) {
                    results = new Uri[]{cameraImageUri};
                } else {
                    // Unlike request 120, the data string is parsed directly without a DATA
                    // lookup, so a content Uri reaches the page as it is.
                    results = new Uri[]{Uri.parse(filePath)};
                }

                uploadCallbackArray.onReceiveValue(results);
                uploadCallbackArray = null;

            } else {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            }
        }
        // The superclass sees every result, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first; only with no history left does the default
        // back handling run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.ab_activity_webview, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem item = menu.findItem(R.id.ab_common_webview_share_url);
        // Only an event home page shows the share item; a null currentUrl hides it.
        item.setVisible(currentUrl != null && currentUrl.startsWith("http://event.couples.example/showlove/home.php?uid="));
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.ab_common_webview_copy_url) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies whatever currentUrl holds at the moment of the tap, then shows a confirmation
            // message.
            cmb.setText(currentUrl);
            ResourceUtil.showMsg(R.string.ab_common_webview_copyed_url);
        } else if (item.getItemId() == R.id.ab_common_webview_open_url) {
            // Hands the current page to any app that can view the URL, leaving the WebView as it
            // is.
            Uri pageUri = Uri.parse(this.currentUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, pageUri);
            startActivity(intent);
        } else if (item.getItemId() == R.id.ab_common_webview_share_url) {
            // Re-checks the same prefix used for the item's visibility before deriving share data.
            if (currentUrl.startsWith("http://event.couples.example/showlove/home.php?uid=")) {
                Uri uri = Uri.parse(currentUrl);
                // For example, currentUrl "...home.php?uid=42" gives shareUrl
                // "...detail.php?uid=42" and thumbUrl "...thumb.php?uid=42&share=weibo".
                String uid = uri.getQueryParameter("uid");

                final String shareUrl = "http://event.couples.example/showlove/detail.php?uid=" + uid;
                final String thumbUrl = "http://event.couples.example/showlove/thumb.php?uid=" + uid + "&share=weibo";

                final ShareDialog shareDialog = new ShareDialog();
                shareDialog.setShareType(6);
                shareDialog.setListener(new ShareDialog.ShareDialogListener() {
                    @Override
                    public void onItemSelected(int position, Object caller) {
                        // Positions 1 to 4 pick a share target and any other position does
                        // nothing; 1 and 2 download the thumbnail bitmap and share only once it
                        // loads, so a failed download ends the share silently.
                        switch (position) {
                            case 1:
                                HttpManager.getInstance(ActivityWebview.this).loadBitmap(thumbUrl, new HttpManager.BitmapLoadListener() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap) {
                                        // Title and content come from the Entrance's WeChat share
                                        // info; the bitmap is the downloaded thumbnail.
                                        ShareManager.getInstance().shareToWechat(shareUrl, bitmap, entrance.getWechatShareInfo().getTitle(), entrance.getWechatShareInfo().getContent(), "400", 16, Bitmap.CompressFormat.JPEG);
                                    }

                                    @Override
                                    public void onBitmapFailed() {

                                    }
                                }, "activity_share_tag");
                                break;
                            case 2:
                                HttpManager.getInstance(ActivityWebview.this).loadBitmap(thumbUrl, new HttpManager.BitmapLoadListener() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap) {
                                        // Same flow as position 1, using the friend share info and
                                        // shareToWechatTimeline.
                                        ShareManager.getInstance().shareToWechatTimeline(shareUrl, bitmap, entrance.getFriendShareInfo().getTitle(), entrance.getFriendShareInfo().getContent(), "401", 16, Bitmap.CompressFormat.JPEG);
                                    }

                                    @Override
                                    public void onBitmapFailed() {

                                    }
                                }, "activity_share_tag");
                                break;
                            case 3:
                                HashMap<String, String[]> params = new HashMap<String, String[]>();
                                // Loads the thumbnail through ImageLoader with the WebView as
                                // target; the share starts only on completion, and failure or
                                // cancellation does nothing.
                                ImageLoader.getInstance().displayImage(ProxyServerUtils.getImageUrls(thumbUrl, params), thumbUrl, webView, null, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingWillStart(List<String> urlList, String imageUri, View view, Object caller) {

                                    }

                                    @Override
                                    public void onLoadingPublishing(List<String> urlList, String imageUri, View view, long total, long current, Object caller) {

                                    }

                                    @Override
                                    public void onLoadingFailed(List<String> urlList, String imageUri, View view, Object caller) {

                                    }

                                    @Override
                                    public void onLoadingComplete(List<String> urlList, String imageUri, View loadedImage, Bitmap loadedBitmap, Object caller) {
                                        // The post text is the Weibo share content with shareUrl
                                        // appended, and the image is the local file that
                                        // FileNameGenerator derives from the image URI.
                                        ShareManager.getInstance().shareToWeibo(ActivityWebview.this, entrance.getWeiboShareInfo().getContent() + shareUrl, FileNameGenerator.generate(imageUri).getAbsolutePath(), "403", 16);
                                    }

                                    @Override
                                    public void onLoadingCancelled(List<String> urlList, String imageUri, View view, Object caller) {

                                    }
                                });
                                break;
                            case 4:
                                // Position 4 needs no download, since thumbUrl itself is passed
                                // along with the Qzone title, content and shareUrl.
                                ShareManager.getInstance().shareToQzone(ActivityWebview.this, entrance.getQzoneShareInfo().getTitle(), entrance.getQzoneShareInfo().getContent(), shareUrl,
                                        thumbUrl, "402", 16);
                                break;
                        }
                    }
                });
                // The dialog calls onItemSelected above with the position the user picks.
                shareDialog.show(getSupportFragmentManager(), "activityShare");
            }
        } else if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the activity directly, bypassing WebView history.
            finish();
        }

        // Returns true for every item, including ids not matched above.
        return true;
    }

    /**
     * Cancelling hides the dialog but leaves loadingDialog set, so progress below 100 shows
     * nothing new until hideLoadingDialog clears the field at 100.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.showLoading(this, null, ResourceUtil.getStr(R.string.str_loading), null, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    LoadingDialog.hideLoading(loadingDialog);
                }
            });
        }
    }

    /**
     * Clearing the field after hiding lets the next page load create a fresh dialog.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            LoadingDialog.hideLoading(loadingDialog);
            loadingDialog = null;
        }
    }
}
