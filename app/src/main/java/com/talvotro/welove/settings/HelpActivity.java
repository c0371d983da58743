/*
 * Shows a help page in a WebView whose address is fetched from the server. onCreate sets up the
 * WebView, opens a cancelable loading dialog and asks ImageUploader for settings item 3, with this
 * activity as the RequestCallback. On success the returned URL is loaded, and the dialog closes
 * once page progress reaches 100. A request failure, an unavailable network or an onUploading call
 * closes the dialog early. Cancelling the dialog finishes the activity.
 */
package com.talvotro.welove.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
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

public class HelpActivity extends ScreenLockActivity implements RequestCallback {

    private WebView webView;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.help_fragment);

        setupToolbar();

        webView = (WebView) findViewById(R.id.help_webview);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the served page, and the wide viewport combined with overview
        // mode fits the page's width to the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Only full progress closes the dialog, so intermediate values leave it showing.
                // Because dismissLoading checks for null, repeated 100 reports are harmless.
                if (newProgress == 100) {
                    dismissLoading();
                }
            }
        });

        showLoading();
        ImageUploader imageUploader = new ImageUploader();
        imageUploader.setCallback((RequestCallback)this);
        // The 3 selects which settings URL the server returns. The reply arrives through the
        // RequestCallback methods below.
        imageUploader.requestSettingItemUrl(this, 3);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the layout has no toolbar, the title and colour are skipped and the null check below
        // covers the case where no action bar exists.
        if(toolbar != null) {
            toolbar.setTitle(R.string.str_settings_web_help);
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
            // Home finishes the screen but still falls through to super, whose return value is
            // passed back.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestSucceed(BaseReceive receive, int i, Object o) {
        // The cast assumes this request's reply is a GetSettingItemUrlReceive. The dialog stays
        // open until the page reports full progress.
        GetSettingItemUrlReceive result = (GetSettingItemUrlReceive) receive;
        webView.loadUrl(result.getUrl());
    }

    @Override
    public void onRequestFailed(BaseReceive receive, int i, Object o) {
        dismissLoading();
        ResourceUtil.showMsg(R.string.get_data_failed);
    }

    @Override
    public void onNetworkUnavailable(int i, int i2, Object o) {
        dismissLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void onUploading(int i, int i2, int i3, Object o, Object o2) {
        dismissLoading();
    }

    private void showLoading() {
        // The null check stops a second call from stacking dialogs. Cancelling the dialog finishes
        // the whole activity, because the page behind it has no content yet.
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
            // Clearing the field lets showLoading create a fresh dialog later and turns extra
            // calls into no-ops.
            loadingDialog = null;
        }
    }
}
