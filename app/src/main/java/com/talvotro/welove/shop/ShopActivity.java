/*
 * Shows one shop item: it fetches the goods detail for the id in the launch intent, loads the
 * returned goods page into a WebView, and wires the bottom bar's buy and customer-service buttons
 * to that detail. Buying opens ShopOrderDetailActivity directly when each checked feature list has
 * a single value, and otherwise opens ShopPurchaseDialog to choose. Page script can call back
 * through a JavaScript object named "talvotro", whose "shopGoodsJump" message fetches another
 * item's detail and opens its order screen. One lazily built LoadingDialog is shown and hidden by
 * both the network callbacks and page load progress, and onDestroy tears down the WebView.
 */
package com.talvotro.welove.shop;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorContent;
import com.talvotro.welove.rxnetwork.base.exception.handler.ActivityErrorContext;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.model.receive.shop.ShopDetailFeature;
import com.talvotro.welove.model.receive.shop.ShopGoodsDetailReceive;
import com.talvotro.welove.model.send.shop.ShopDetailSend;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.shop.dialog.ShopPurchaseDialog;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.List;

import org.json.JSONObject;

public class ShopActivity extends ScreenLockBaseActivity {

    /**
     * Int extra carrying the goods id to show.
     */
    public static final String INTENT_EXTRA_GOODS_ID = "INTENT_EXTRA_GOODS_ID";

    /**
     * Created in code with the application context and added to the webview_holder layout rather
     * than inflated; clearWebViewResource detaches it and sets it to null.
     */
    private WebView webView;
    private RelativeLayout contentLayout;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_shop_home_layout);

        initToolbar();

        contentLayout = (RelativeLayout) findViewById(R.id.ab_shop_home_re_layout);
        // Kept invisible until the detail request completes, whether it succeeds or fails, so the
        // bottom bar is not shown with no data behind it.
        contentLayout.setVisibility(View.INVISIBLE);

        initWebView();
        showLoading();
        // Defaults to 0 when the extra is absent, and the request is still sent with that id.
        final int goodsId = getIntent().getIntExtra(INTENT_EXTRA_GOODS_ID, 0);
        ShopDetailSend shopDetailSend = new ShopDetailSend("/v5/shop/goods/detail");
        shopDetailSend.setGoodsId(goodsId);

        HttpManager.getInstance(this).request(shopDetailSend, ShopGoodsDetailReceive.class, new HttpManager.HttpCallback() {

            @Override
            public void onHttpRequestSuccess(BaseReceive baseReceive) {
                hideLoading();
                contentLayout.setVisibility(View.VISIBLE);

                final ShopGoodsDetailReceive data = (ShopGoodsDetailReceive) baseReceive;
                String goodsUrl = data.getGoodsUrl();
                // Page content comes from the server-given URL; later navigation stays inside this
                // WebView through shouldOverrideUrlLoading.
                webView.loadUrl(goodsUrl);

                RelativeLayout bottomLayout =(RelativeLayout) findViewById(R.id.ab_shop_bottom_layout);
                // Status 1 shows the bottom bar and its divider line; any other value hides both,
                // so the buy button cannot be reached. handleJump applies the same status 1 test
                // before opening an order screen.
                if (data.getStatus() == 1) {
                    findViewById(R.id.ab_shop_bottom_above_line).setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.ab_shop_bottom_above_line).setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                }

                // The listener captures data, so the popup shows the service numbers and hours
                // from this response.
                LinearLayout xiaoWeiQQLayout = (LinearLayout) findViewById(R.id.ab_shop_ask_xiaowei_layout);
                xiaoWeiQQLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showServiceQq(v, data.getServiceQq(), data.getServiceStartTime(), data.getServiceEndTime());
                    }
                });

                final Button buyNowButton = (Button) findViewById(R.id.ab_shop_buy_now_button);
                buyNowButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(buyNowButton.getBackground().getCurrent()));
                buyNowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: an item with mailType 1 and one feature valued "Red" goes
                        // straight to the order screen with the label "tag-Red"; a value
                        // "Red,Blue" opens the purchase dialog instead.
                        if(canBuyNow(data)){
                            Intent intent = new Intent(ShopActivity.this, ShopOrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The order screen gets the whole detail, a quantity of 1 and one
                            // label per feature list; a label is null when its list is null.
                            bundle.putSerializable("shop_goods_detail", data);
                            bundle.putInt("shop_buy_count", 1);
                            bundle.putString("goods_detail", formatFeatureTag(data.getGoodsFeatureTag(), data.getGoodsFeature()));
                            bundle.putString("male_goods_detail", formatFeatureTag(data.getGoodsMaleFeatureTag(), data.getGoodsMaleFeature()));
                            bundle.putString("female_goods_detail", formatFeatureTag(data.getGoodsFemaleFeatureTag(), data.getGoodsFemaleFeature()));
                            intent.putExtras(bundle);
                            ShopActivity.this.startActivity(intent);
                        }else{
                            ShopPurchaseDialog shopPurchaseDialog = new ShopPurchaseDialog();
                            shopPurchaseDialog.setGoodsDetail(data);
                            shopPurchaseDialog.show(getSupportFragmentManager());
                        }

                    }
                });

                // The loading layout covers the content until success; on failure it stays and its
                // text is changed to the network error message.
                ShopActivity.this.findViewById(R.id.shop_loading_layout).setVisibility(View.GONE);
            }

            @Override
            public void onHttpRequestFailed(HttpError httpError) {
                hideLoading();
                // Error handling chain: handler, activity context, content and a default message
                // from request_error, linked in that order with setNext before the error is handed
                // to the first one.
                ErrorHandler errorHandler = new ErrorHandler();
                ActivityErrorContext errorContext = new ActivityErrorContext(ShopActivity.this);
                ErrorContent errorContent = new ErrorContent();
                ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.request_error));
                errorHandler.setNext(errorContext);
                errorContext.setNext(errorContent);
                errorContent.setNext(errorMessage);
                errorHandler.handleError(httpError);

                // After a failure the content area shows only the loading layout with its error
                // text; the WebView and the bottom bar are hidden.
                contentLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                findViewById(R.id.ab_shop_bottom_layout).setVisibility(View.GONE);
                findViewById(R.id.ab_shop_bottom_above_line).setVisibility(View.GONE);

                TextView loadingDes = (TextView) findViewById(R.id.shop_loading_des);
                loadingDes.setText(R.string.life_loading_network_wrong);
            }
        });
    }

    /**
     * super runs first, then the WebView is detached and destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearWebViewResource();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.ab_shop_love_gift);
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * JavaScript and DOM storage are enabled so the goods page can run and reach JSBridge; file
     * access is also allowed.
     */
    private void initWebView() {
        webView = new WebView(getApplicationContext());
        RelativeLayout webholder = (RelativeLayout) findViewById(R.id.webview_holder);
        webholder.addView(webView);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress below 100 shows the same dialog again and 100 dismisses it, so page
                // loads and the detail request share one indicator.
                if(newProgress < 100){
                    showLoading();
                }else{
                    hideLoading();
                }
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(url.startsWith("weixin://")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                    }
                }else{
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // Exposed to page script as window.talvotro; only methods marked @JavascriptInterface,
        // here call, are reachable from it.
        webView.addJavascriptInterface(new JSBridge(), "talvotro");
    }

    /**
     * With jump 1 and goodsStatus 1 it fetches that goods id's detail and opens the order screen;
     * jump 1 with any other status shows the not-selling message; other jump values do nothing.
     * Missing keys read as 0 or "" through optInt and optString, and a malformed JSON string is
     * only logged.
     */
    private void handleJump(String json, String context){
        try {
            JSONObject jsonObject = new JSONObject(json);
            final int jump = jsonObject.optInt("jump");
            int goodId = jsonObject.optInt("goodsId");
            String goodsUrl = jsonObject.optString("goodsUrl");
            int status = jsonObject.optInt("goodsStatus");

            if(jump == 1){
                if(status == 1){
                    ShopDetailSend shopDetailSend = new ShopDetailSend("/v5/shop/goods/detail");
                    shopDetailSend.setGoodsId(goodId);

                    HttpManager.getInstance(this).request(shopDetailSend, ShopGoodsDetailReceive.class, new HttpManager.HttpCallback() {
                        @Override
                        public void onHttpRequestSuccess(BaseReceive baseReceive) {
                            hideLoading();
                            ShopGoodsDetailReceive data = (ShopGoodsDetailReceive) baseReceive;

                            Intent intent = new Intent(ShopActivity.this, ShopOrderDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("shop_goods_detail", data);
                            bundle.putInt("shop_buy_count", 1);
                            // On this path every label comes from formatFeatures, which lists
                            // every feature by name with its first value, unlike the buy button
                            // path.
                            bundle.putString("goods_detail", formatFeatures(data.getGoodsFeature()));
                            bundle.putString("male_goods_detail", formatFeatures(data.getGoodsMaleFeature()));
                            bundle.putString("female_goods_detail", formatFeatures(data.getGoodsFemaleFeature()));
                            intent.putExtras(bundle);
                            ShopActivity.this.startActivity(intent);
                        }

                        @Override
                        public void onHttpRequestFailed(HttpError httpError) {
                            hideLoading();

                            ErrorHandler errorHandler = new ErrorHandler();
                            ActivityErrorContext errorContext = new ActivityErrorContext(ShopActivity.this);
                            ErrorContent errorContent = new ErrorContent();
                            ErrorMessage errorMessage = new ErrorMessage(ResourceUtil.getStr(R.string.request_error));
                            errorHandler.setNext(errorContext);
                            errorContext.setNext(errorContent);
                            errorContent.setNext(errorMessage);
                            errorHandler.handleError(httpError);
                        }
                    });
                }else{
                    ResourceUtil.showMsg(R.string.ab_shop_not_selling);
                }


            }
        } catch (Exception e) {
            WeloveLog.e("ShopActivity", "", e);
        }
    }

    /**
     * Builds "name-value" pairs joined by commas, keeping only the text before the first comma of
     * each value; returns null for a null or empty list. Example: Size "S,M" and Color "Red" give
     * "Size-S,Color-Red". The final substring drops the trailing comma, which always exists
     * because the list is non-empty.
     */
    private String formatFeatures(List<ShopDetailFeature> features){
        if (features == null || features.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for(ShopDetailFeature feature : features){
            String featureValues = feature.getFeatureValues();
            if(featureValues.contains(",")){
                featureValues = featureValues.substring(0, featureValues.indexOf(","));
            }

            sb.append(feature.getFeatureName()).append("-").append(featureValues).append(",");
        }

        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Message format: a JSON object with methodName, paramsJson (itself a JSON string) and
     * context; only "shopGoodsJump" is acted on, and any parse error is logged instead of reaching
     * the page.
     */
    private class JSBridge{
        @JavascriptInterface
        public void call(String param){
            try {
                JSONObject jsonObject = new JSONObject(param);
                String methodName = jsonObject.optString("methodName");
                String json  = jsonObject.optString("paramsJson");
                String context = jsonObject.optString("context");

                if("shopGoodsJump".equals(methodName)){
                    handleJump(json, context);
                }

            } catch (Exception e) {
                WeloveLog.e("ShopActivity", "", e);
            }
        }

    }

    /**
     * Builds the popup text: the ab_shop_add_xiaowei_qq text, each comma-separated number on its
     * own line, then the service hours. For example, "111,222" gives two lines.
     */
    private void showServiceQq(View view, String qq, String serviceStartTime, String serviceEndTime){
        View contentView = LayoutInflater.from(this).inflate(R.layout.ab_shop_home_xiaowei_qq_layout, null);
        TextView qqText = (TextView) contentView.findViewById(R.id.ab_shop_xiaowei_qq_content);
        StringBuilder sb = new StringBuilder();
        if(qq.contains(",")){
            String [] qqArra = qq.split(",");
            for(String s : qqArra){
                sb.append(s).append("\n");
            }
        }else{
            sb.append(qq).append("\n");
        }

        qqText.setText(ResourceUtil.getStr(R.string.ab_shop_add_xiaowei_qq)
                + sb.toString()
                + ResourceUtil.getStr(R.string.ab_shop_xiaowei_service_time)
                + serviceStartTime + " - " + serviceEndTime);

        // Focusable popup; the background drawable is set so a touch outside can dismiss it.
        PopupWindow pop = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Placed at the tapped view's screen position, moved up by 80dp converted to pixels.
        pop.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - DensityUtil.dip2px(80));
    }

    /**
     * For mailType 1 only the main feature list is checked; for any other value both the male and
     * the female lists must pass.
     */
    private boolean canBuyNow(ShopGoodsDetailReceive data){
        boolean canBuy = false;

        //检查是否只有一个属性，一个值，没有都代表可以购买
        if(data.getMailType() == 1){
            //中性商品
            canBuy = isSingleFeature(data.getGoodsFeature());
        }else{
            //男女商品
            canBuy = isSingleFeature(data.getGoodsMaleFeature()) & isSingleFeature(data.getGoodsFemaleFeature());
        }

        return canBuy;
    }

    /**
     * True only for a non-null list of exactly one feature whose value string has no comma; null,
     * empty, two features, or a value like "S,M" all give false.
     */
    private boolean isSingleFeature(List<ShopDetailFeature> featureList){
        boolean isSingle = false;
        if(featureList != null){
            if (featureList.size() == 1) {
                if (!featureList.get(0).getFeatureValues().contains(",")) {
                    isSingle = true;
                }
            }
        }
        return isSingle;
    }

    /**
     * Returns the tag, a dash, and the first feature's full value string, or null when the list is
     * null. On the buy path canBuyNow has already required a single comma-free value in the lists
     * it checks, so that string is the one choice.
     */
    private String formatFeatureTag(String featuerTag,List<ShopDetailFeature> shopDetailFeatures){
        if(shopDetailFeatures == null) return null;
        return featuerTag+"-"+shopDetailFeatures.get(0).getFeatureValues();
    }

    /**
     * super runs first and true is always returned, so the item is reported handled; home finishes
     * the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        return true;
    }

    /**
     * Built on the first showLoading and then reused; cancelable, so the back key can dismiss it.
     */
    private void initLoading(){
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true)
                .build();
    }

    private void showLoading(){
        if(loadingDialog == null){
            initLoading();
        }
        loadingDialog.show();
    }

    /**
     * Does nothing before the first showLoading, since the dialog is only built there.
     */
    private void hideLoading(){
        if(loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Detaches the WebView from its holder before destroy, then nulls the field, so a second call
     * does nothing.
     */
    public void clearWebViewResource() {
        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
}
