/*
 * Shows the join-us page in a WebView, using the same flow as the help screen but with settings
 * item 6. onCreate configures the WebView, opens a cancelable loading dialog and requests the page
 * URL from ImageUploader, with this activity as the RequestCallback. A successful reply loads the
 * URL, and the dialog closes at full page progress or on a request or network failure. The back
 * key first steps back through the WebView's history before normal back handling applies.
 */
package com.talvotro.welove.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvotro.welove.R;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.network.ImageUploader;
import com.talvotro.welove.network.RequestCallback;
import com.talvotro.welove.model.receive.setting.GetSettingItemUrlReceive;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

public class JoinUsActivity extends ScreenLockActivity implements RequestCallback {

    private WebView webView;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This reuses the help layout, so the view ids match those used by HelpActivity.
        setContentView(R.layout.help_fragment);

        setupToolbar();

        webView = (WebView) findViewById(R.id.help_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is on for the served page, and the wide viewport with overview mode fits the
        // page's width to the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Only full progress closes the dialog. dismissLoading's null check makes repeated
                // reports harmless.
                if (newProgress == 100) {
                    dismissLoading();
                }
            }
        });

        showLoading();
        ImageUploader imageUploader = new ImageUploader();
        imageUploader.setCallback((RequestCallback)this);
        // The 6 selects which settings URL the server returns. The reply comes back through the
        // RequestCallback methods below.
        imageUploader.requestSettingItemUrl(this, 6);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the layout has no toolbar, title and colour are skipped, and the action bar null
        // check below still applies.
        if(toolbar != null) {
            toolbar.setTitle(R.string.ab_str_setting_join_us_title);
            toolbar.setBackgroundColor(ResourceUtil.getColor(ThemeManager.getInstance().getActionBarColor()));
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ab_actionbar_back_icon);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key while there are earlier pages. Only when the history is
        // exhausted does back reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestSucceed(BaseReceive receive, int requestCode, Object data) {
        // The cast assumes this request's reply is a GetSettingItemUrlReceive. The dialog stays
        // open until the page reports full progress.
        GetSettingItemUrlReceive result = (GetSettingItemUrlReceive) receive;
        webView.loadUrl(result.getUrl());
    }

    @Override
    public void onRequestFailed(BaseReceive receive, int requestCode, Object data) {
        dismissLoading();
        ResourceUtil.showMsg(R.string.get_data_failed);
    }

    @Override
    public void onNetworkUnavailable(int requestCode, int i2, Object data) {
        dismissLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void onUploading(int requestCode, int i2, int i3, Object data, Object data2) {
    }

    private void showLoading() {
        // The null check prevents stacked dialogs. Cancelling the dialog finishes the activity.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this, null, ResourceUtil.getStr(R.string.str_loading), null, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            LoadingDialog.dismiss(loadingDialog);
            // Clearing the field lets showLoading open a fresh dialog and makes extra calls
            // no-ops.
            loadingDialog = null;
        }
    }
}
