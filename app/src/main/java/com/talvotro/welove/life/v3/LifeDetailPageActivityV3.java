/*
 * Shows the page named by the JUMP_URL intent extra in a WebView that is created in code and
 * placed in the webview_holder layout, with JavaScript enabled and followed links kept inside the
 * same view. A loading dialog is shown before the load starts and is dismissed by a fixed
 * five-second timer, not by any page event. onDestroy detaches and destroys the WebView, and the
 * toolbar's up arrow finishes the activity.
 */
package com.talvotro.welove.life.v3;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

public class LifeDetailPageActivityV3 extends ScreenLockActivity {

    private WebView webView;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_life_detail_v2_page_layout);

        initToolbar();

        Intent intent = getIntent();
        String jumpUrl = intent.getStringExtra("JUMP_URL");

        // Built with the application context rather than the activity and added to holderLayout by
        // hand, so onDestroy has to remove it from that parent itself.
        webView = new WebView(getApplicationContext());

        RelativeLayout holderLayout = (RelativeLayout)findViewById(R.id.webview_holder);
        holderLayout.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        showLoading();
        webView.loadUrl(jumpUrl);
        // Loading the url into the same view and returning true keeps followed links inside this
        // WebView instead of handing them to another app.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //如果返回false，则webview自动加载Url进行显示；返回true，则需要调用view.loadUrl(url)函数进行手动加载Url。
                view.loadUrl(url);
                return true;
            }
        });

        // Dismisses the dialog 5000 ms after onCreate whether or not the page has finished; the
        // dialog is built cancelable, so the user can close it sooner.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        },5000);
    }

    @Override
    public void onDestroy() {
        // Removing the view from its parent before stopLoading and destroy leaves no destroyed
        // WebView in the layout, and nulling the field turns any later pass through this block
        // into a no-op.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            //设置支持actionbar
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            //设置返回图标
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            //设置可返回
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

    private void initLoadingDialog(){
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
    }

    /**
     * Builds the dialog lazily on first use; hideLoading checks for null, so it does nothing if
     * the dialog was never built.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            initLoadingDialog();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
