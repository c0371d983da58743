package com.talvotro.welove.views.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LovespaceWebviewActivity extends CommonWebviewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWebView().setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https stay inside this web view and are recorded. Any other scheme
                // goes to an ACTION_VIEW intent.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    recordUrl(url);
                    view.loadUrl(url);
                } else {
                    // An unhandled scheme with no matching activity makes startActivity throw;
                    // the link is then ignored and the page stays open.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);

                        // The page is closed once the external app has taken over.
                        LovespaceWebviewActivity.this.finish();
                    } catch (ActivityNotFoundException e) {
                        // No app handles this scheme.
                    }
                }
                // Always returns true because every URL is handled here, either by loading it or
                // by handing it off.
                return true;
            }
        });
    }

}
