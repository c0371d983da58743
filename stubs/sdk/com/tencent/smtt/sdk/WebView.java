/*
 * Each setter wraps the X5-side client or listener in an Android one that hands the calls on with
 * this frame, not the inner renderer, as the view argument.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

/**
 * Stand-in for the Tencent X5 (TBS) web engine's WebView (no registry serves the TBS SDK): like X5's,
 * a frame around the view that renders the page, here Android's own WebView. Loads, scripts and the
 * page's "talvotro"-style interfaces go to it; its navigation, errors, title, progress, dialogs and
 * file choosers reach the X5 clients.
 */
public class WebView extends FrameLayout {

    private final android.webkit.WebView renderer;
    private final WebSettings settings;

    public WebView(Context context) {
        super(context);
        renderer = new android.webkit.WebView(context);
        settings = new WebSettings(renderer.getSettings());
        addView(renderer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebSettings getSettings() {
        return settings;
    }

    /**
     * Only URL overrides and load errors reach the X5 client; unlike X5, which also reports page
     * start and finish, those calls keep Android's default handling here.
     */
    public void setWebViewClient(final WebViewClient client) {
        renderer.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, final android.webkit.WebResourceRequest request,
                                        final android.webkit.WebResourceError error) {
                client.onReceivedError(WebView.this, new WebResourceRequest() {
                    public Uri getUrl() { return request.getUrl(); }
                    public boolean isForMainFrame() { return request.isForMainFrame(); }
                }, new WebResourceError() {
                    public int getErrorCode() { return error.getErrorCode(); }
                    public CharSequence getDescription() { return error.getDescription(); }
                });
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        // Callbacks not overridden here, such as onJsPrompt, keep Android's default handling
        // instead of reaching the X5 client.
        renderer.setWebChromeClient(new android.webkit.WebChromeClient() {
            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, android.webkit.ValueCallback<Uri[]> callback,
                                             final FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, callback::onReceiveValue, new WebChromeClient.FileChooserParams() {
                    public String[] getAcceptTypes() { return params.getAcceptTypes(); }
                });
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, x5(result));
            }

            @Override
            public boolean onJsConfirm(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsConfirm(WebView.this, url, message, x5(result));
            }

            @Override
            public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, android.webkit.JsResult result) {
                return client.onJsBeforeUnload(WebView.this, url, message, x5(result));
            }
        });
    }

    private static JsResult x5(final android.webkit.JsResult result) {
        return new JsResult() {
            public void confirm() { result.confirm(); }
            public void cancel() { result.cancel(); }
        };
    }

    public void setDownloadListener(DownloadListener listener) {
        renderer.setDownloadListener(listener::onDownloadStart);
    }

    public void addJavascriptInterface(Object object, String name) {
        renderer.addJavascriptInterface(object, name);
    }

    public void loadUrl(String url) {
        renderer.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> extraHeaders) {
        renderer.loadUrl(url, extraHeaders);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        renderer.evaluateJavascript(script, callback);
    }

    public boolean canGoBack() {
        return renderer.canGoBack();
    }

    public void goBack() {
        renderer.goBack();
    }

    public WebBackForwardList copyBackForwardList() {
        return new WebBackForwardList(renderer.copyBackForwardList());
    }

    public String getOriginalUrl() {
        return renderer.getOriginalUrl();
    }

    public void clearHistory() {
        renderer.clearHistory();
    }

    public void destroy() {
        renderer.destroy();
    }
}
