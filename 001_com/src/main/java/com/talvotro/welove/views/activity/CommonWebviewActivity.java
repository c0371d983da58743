package com.talvotro.welove.views.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.talvotro.welove.R;

/**
 * The app's common web page: shows WEB_URL in a web view under a title (TITLE, else the app's
 * name). WEB_TYPE tells what kind of page the caller opens (3: a game page).
 */
public class CommonWebviewActivity extends Activity {

    public static final String WEB_URL = "WEB_URL";
    public static final String WEB_TYPE = "WEB_TYPE";
    public static final String TITLE = "TITLE";

    private WebView webView;
    /** The pages opened in this screen, newest last (back goes to the one before). */
    private final java.util.ArrayList<String> history = new java.util.ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_webview_layout);

        String title = getIntent().getStringExtra(TITLE);
        ((TextView) findViewById(R.id.common_webview_title)).setText(title != null ? title : getString(R.string.app_name));
        findViewById(R.id.common_webview_back).setOnClickListener(v -> finish());

        webView = findViewById(R.id.common_webview);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        String url = getIntent().getStringExtra(WEB_URL);
        if (url != null) {
            recordUrl(url);
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    /** Notes a page opened in this screen. */
    protected void recordUrl(String url) {
        history.add(url);
    }

    /** Back goes to the page before, and closes the screen from the first one. */
    @Override
    public void onBackPressed() {
        if (history.size() > 1) {
            history.remove(history.size() - 1);
            webView.loadUrl(history.get(history.size() - 1));
        } else {
            super.onBackPressed();
        }
    }
}
