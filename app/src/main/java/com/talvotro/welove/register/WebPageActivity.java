/*
 * Shows a single web page in a WebView, taking its address from the "url" extra of the starting
 * intent; the left top-bar button closes the activity.
 */
package com.talvotro.welove.register;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.webkit.WebView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;

/**
 * Web页面
 */
public class WebPageActivity extends BaseActivity {
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // Requires the intent to carry extras; without a "url" key, the field stays null.
        url = bundle.getString("url");
    }

    @Override
    protected int getMainLayoutId() {

        return R.layout.webpage_fragment;
    }

    @Override
    public void onFragmentInit() {
        super.onFragmentInit();

        setLogoImage(R.drawable.weiai_logo);
        setLeftBtnImage(R.drawable.back_btn_style);
        // Only the logo and the back button remain on the top bar.
        setRightBtnVisibility(false);

        WebView webView = (WebView) findViewById(R.id.webpage_webview);
        webView.loadUrl(url);
    }

    @Override
    public void onFragmentBarLeftBtnClicked(Fragment fragment) {
        // The base handling runs first, then the activity finishes.
        super.onFragmentBarLeftBtnClicked(fragment);

        finish();
    }
}
