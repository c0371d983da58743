/*
 * Shows a web page whose address arrives in the "BANNER_URL" intent extra, inside a WebView with
 * JavaScript and wide-viewport, zoomed-out layout turned on. A WebChromeClient watches load
 * progress and switches a loading dialog on and off, so the spinner stays up until the page
 * reports full progress. The loadingDialog field holds at most one dialog, which keeps repeated
 * progress callbacks from stacking dialogs.
 */
package com.talvotro.welove.games;

import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

public class GameBannerWebviewActivity extends BaseActivity{

    private WebView webView;
    private String bannerUrl;

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ab_common_webview_fragment);
        getTitleView().setText(R.string.ab_game_banner_detail_str);

        bannerUrl = getIntent().getStringExtra("BANNER_URL");
        webView = (WebView) this.findViewById(R.id.ab_common_webview);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100. Any value below 100, such as 35, asks for the
                // dialog, and exactly 100 dismisses it.
                if (newProgress < 100) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
        webView.loadUrl(bannerUrl);

    }

    private void showLoading() {
        // Progress fires many times per load, so the null check creates the dialog only on the
        // first low value. Later calls while it is showing do nothing.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.showLoading(this, null, ResourceUtil.getStr(R.string.str_loading), null, true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    LoadingDialog.hideLoading(loadingDialog);
                }
            });
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            LoadingDialog.hideLoading(loadingDialog);
            // Clearing the field lets a later load that drops below 100 open a fresh dialog.
            loadingDialog = null;
        }
    }
}
