/*
 * Shows the service agreement in a WebView whose address is fetched from the server. onCreate
 * issues one ApiRequest for a setting-item URL with this activity as listener. When that request
 * succeeds, onRequestSucceed loads the returned URL into the WebView found during onCreate. The up
 * button simply finishes the screen.
 */
package com.talvotro.welove.register;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.setting.GetSettingItemUrlReceive;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * 服务协议界面
 *
 */
public class PrivacyPolicyActivity extends ScreenLockBaseActivity implements RequestListener {

    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_common_webview_fragment);
        setupToolbar();
        // Must be looked up before the request is sent, since the success callback dereferences
        // this field.
        webView = (WebView)findViewById(R.id.ab_common_webview);

        ApiRequest imageUploader = new ApiRequest();
        imageUploader.setListener(this);
        // The argument 8 selects which setting item's URL the server returns.
        imageUploader.requestSettingItemUrl(this, 8);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.str_agreement);
            toolbar.setTitleTextColor(ResourceUtil.getColor(R.color.white));
            toolbar.setBackgroundColor(ResourceUtil.getColor(ThemeManager.getInstance().getThemeColorRes()));
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setHomeAsUpIndicator(R.drawable.ab_actionbar_back_icon);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int broadCastRequestCode, Object obj) {
        // The cast holds because this activity is listener for this single request, whose reply is
        // a GetSettingItemUrlReceive.
        GetSettingItemUrlReceive getSettingItemUrlReceive = (GetSettingItemUrlReceive)baseReceive;
        webView.loadUrl(getSettingItemUrlReceive.getUrl());
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int broadCastRequestCode, Object obj) {

    }

    @Override
    public void onNetworkUnavailable(int i, int broadCastRequestCode, Object obj) {

    }

    @Override
    public void onUploading(int i, int percent, int group, Object obj, Object errorMsg) {

    }
}
