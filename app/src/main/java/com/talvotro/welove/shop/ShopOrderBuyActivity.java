/*
 * Shows one shop order passed in by the launching intent: its delivery addresses, goods details,
 * prices and status. It also lets an unpaid order be cancelled or paid through WeChat or Alipay.
 * onCreate reads the order and fills the screen through the bind methods, which all read the
 * shared order and deliveries fields. A payment first asks the server to sign the order and
 * records the order id against the purchase id in PendingShopOrderCache, then hands off to the
 * payment SDK. The result string, stored in AppSettings or returned by the Alipay task, reaches
 * handlePayResult, which queries the server and ends in onPaySucceeded or showPayFailure. Leaving
 * the screen returns the possibly updated order and its list position.
 */
package com.talvotro.welove.shop;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.databinding.AbShopOrderBuyLayoutBinding;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.dialog.SimplePayDialog;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.pay.PayOrderQueryReceive;
import com.talvotro.welove.model.receive.pay.PayOrderSignReceive;
import com.talvotro.welove.model.receive.pay.weixin.WeixinPayOrderSignReceive;
import com.talvotro.welove.model.receive.shop.Delivery;
import com.talvotro.welove.model.receive.shop.ShopOrderBuyReceive;
import com.talvotro.welove.model.send.pay.PayOrderSignSend;
import com.talvotro.welove.model.send.pay.weixin.WXPayOrderSignSend;
import com.talvotro.welove.model.send.shop.ShopOrderDelete;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.api.ApiRequestListener;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.service.ReportManager;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.shop.cache.PendingShopOrderCache;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.alipay.AliOrderGenerator;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.mta.MTAReportUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Expects the SHOP_ORDER_BUY extra to hold a ShopOrderBuyReceive. Status 1 is the only state that
 * shows the pay bar and cancel button. Each status change made here (3 after cancel, 2 after
 * payment) is written into the same order object that finishWithResult hands back.
 */
public class ShopOrderBuyActivity extends ScreenLockBaseActivity{
    private static final String TAG = "ShopOrderBuyActivity";

    /**
     * Key of the list index extra; it is read on start and copied into the result unchanged, and
     * is -1 when the caller gave none.
     */
    public static final String SHOP_LIST_POSITION = "shop_list_position";
    /**
     * Key used both for the incoming serialized order and for the order returned in the result
     * bundle.
     */
    public static final String SHOP_ORDER_BUY = "shop_order_buy";

    private AbShopOrderBuyLayoutBinding binding;

    /**
     * Shared by every bind method and payment callback; its status is changed in place, so the
     * result intent carries the latest state.
     */
    private ShopOrderBuyReceive order;
    /**
     * Delivery list taken once from the order; the bind code reads index 0 unconditionally and
     * index 1 whenever the size is not 1.
     */
    private List<Delivery> deliveries;
    /**
     * Created lazily by showLoading and reused for every request; it stays null until the first
     * request starts.
     */
    private LoadingDialog loadingDialog;
    private int listPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.ab_shop_order_buy_layout);

        setupToolbar();

        // The bind methods below dereference order, so the launching intent must supply this
        // extra.
        order = (ShopOrderBuyReceive) getIntent().getSerializableExtra(SHOP_ORDER_BUY);
        listPosition = getIntent().getIntExtra(SHOP_LIST_POSITION, -1);

        // Assigned before the bind calls because bindDeliveryInfo and bindOrderStatus read this
        // field rather than asking the order again.
        deliveries = order.getDeliveryList();

        bindDeliveryInfo();
        bindOrderStatus();
        bindGoodsInfo();
        bindPrices();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Payment results are kept in AppSettings under context 4 and a per-platform key, so a
        // result stored while this activity was in the background is picked up when it returns.
        // handlePayResult clears the stored value first, so each stored result is processed once.
        String payResult = AppSettings.getInstance().getPayResult(4, "WXPAY_RESULT");
        if (payResult != null) {
            handlePayResult(payResult, "WXPAY_RESULT");
        }

        payResult = AppSettings.getInstance().getPayResult(4, "ALIPAY_RESULT");
        if (payResult != null) {
            handlePayResult(payResult, "ALIPAY_RESULT");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The result is set before finish so the caller receives the current order; super is still
        // called afterwards.
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // setResult must come before super.onBackPressed, which finishes the activity; a result
        // set after that would not reach the caller.
        finishWithResult();
        super.onBackPressed();
    }

    /**
     * Packs the order, with any status change made on this screen, and the unchanged list position
     * under the same keys used by the launching intent. It always reports RESULT_OK.
     */
    private void finishWithResult() {
        Intent mIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SHOP_ORDER_BUY, order);
        bundle.putInt(SHOP_LIST_POSITION, listPosition);
        mIntent.putExtras(bundle);

        setResult(RESULT_OK, mIntent);
    }

    private void setupToolbar() {
        // The toolbar lookup is optional; when the layout has none, whatever support action bar
        // exists still gets the back arrow below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.ab_shop_order_detail);
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void bindDeliveryInfo() {
        // Exactly one delivery hides the second block. Any other size fills two blocks from
        // indices 0 and 1, so entries past the second are not shown and that branch needs at least
        // two entries.
        if (deliveries.size() == 1) {
            binding.secondDeliveryLayout.setVisibility(View.GONE);
            Delivery delivery = deliveries.get(0);
            binding.firstReceiverName.setText(delivery.getName());
            binding.firstReceiverAddress.setText(delivery.getAddress());
            binding.firstReceiverPhone.setText(delivery.getPhone());
        } else {
            binding.secondDeliveryLayout.setVisibility(View.VISIBLE);
            Delivery delivery1 = deliveries.get(0);
            Delivery delivery2 = deliveries.get(1);

            binding.firstReceiverName.setText(delivery1.getName());
            binding.firstReceiverAddress.setText(delivery1.getAddress());
            binding.firstReceiverPhone.setText(delivery1.getPhone());

            binding.secondReceiverName.setText(delivery2.getName());
            binding.secondReceiverAddress.setText(delivery2.getAddress());
            binding.secondReceiverPhone.setText(delivery2.getPhone());
        }
    }

    private void bindOrderStatus() {
        // Status 1 is the unpaid state: it shows the countdown, the cancel button and the pay bar,
        // and it wires their listeners. Every other status takes the else branch, which hides them
        // and shows tracking details instead.
        if (order.getStatus() == 1) {
            binding.orderStatus.setText(R.string.ab_shop_wait_pay);
            binding.orderNumber.setText(order.getPurchaseId());
            binding.remainTimeLayout.setVisibility(View.VISIBLE);

            // The remaining time is turned into a Date, printed with DateUtil format 12 in the
            // server time zone, then inserted into the ab_shop_order_wait_pay template.
            String remainTime = DateUtil.formatTime(new Date(order.getRemainTime()), 12, TimeZoneUtil.getServerTimeZone());
            binding.remainTimeText.setText(String.format(getResources().getString(R.string.ab_shop_order_wait_pay), remainTime));

            String purchaseTime = DateUtil.formatTime(new Date(order.getPurchaseTime()), 11, TimeZoneUtil.getServerTimeZone());
            binding.purchaseTime.setText(purchaseTime);

            // Both tracking rows are hidden in the unpaid state.
            binding.firstMailLayout.setVisibility(View.GONE);
            binding.secondMailLayout.setVisibility(View.GONE);

            binding.cancelOrderButton.setVisibility(View.VISIBLE);
            binding.cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimpleConfirmDialogFragment confirmDialog = new SimpleConfirmDialogFragment();
                    confirmDialog.setContent(ResourceUtil.getStr(R.string.ab_shop_order_cancel_message));
                    confirmDialog.setListener(new SimpleConfirmDialogFragment.ConfirmListener() {
                        @Override
                        public void onConfirm(Object cookie, int resultCode) {
                            // Runs only after the user confirms; the server request identifies the
                            // order by its purchase id.
                            ShopOrderDelete orderDelete = new ShopOrderDelete("/v5/shop/order/delete");
                            orderDelete.setPurchaseId(order.getPurchaseId());
                            HttpManager.getInstance(ShopOrderBuyActivity.this).request(orderDelete, SimpleReceive.class, new HttpManager.HttpCallback() {
                                @Override
                                public void onHttpRequestSuccess(BaseReceive receiveData) {
                                    // Status 3 is stored in the shared order so the result
                                    // returned to the caller reflects the cancellation. The views
                                    // are hidden by hand here instead of calling bindOrderStatus
                                    // again.
                                    order.setStatus(3);
                                    binding.orderStatus.setText(R.string.ab_shop_cancel_pay);
                                    binding.cancelOrderButton.setVisibility(View.GONE);
                                    binding.remainTimeLayout.setVisibility(View.GONE);
                                    binding.payBar.setVisibility(View.GONE);
                                    binding.payLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onHttpRequestFailed(HttpError error) {
                                    // On failure the order and the screen stay unchanged and only
                                    // a message is shown.
                                    ResourceUtil.showMsg(R.string.ab_shop_order_cancel_failed);
                                }
                            });
                        }

                        @Override
                        public void onCancel(Object cookie, int resultCode) {

                        }
                    });
                    confirmDialog.showDialog(getSupportFragmentManager());
                }
            });
            binding.payLayout.setVisibility(View.VISIBLE);

            binding.payBar.setVisibility(View.VISIBLE);
            // The bar shows the order total, joined by plain string concatenation after the
            // currency sign.
            binding.payTotalPrice.setText("￥ " + order.getTotalPrice());
            binding.payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SimplePayDialog payDialog = new SimplePayDialog();
                    // The dialog offers only the platforms listed on the order. The chosen id
                    // picks a branch below: 1 goes to WeChat, 2 to Alipay, and any other id starts
                    // nothing.
                    payDialog.setPayPlatforms(order.getPayPlatforms());
                    payDialog.setPayPlatformListener(new SimplePayDialog.PayPlatformListener() {
                        @Override
                        public void onPlatformSelected(int platformId, Object cookie) {
                            String purchaseId = order.getPurchaseId();
                            // A stored time of 0 or less skips the guard. Otherwise a record
                            // younger than 600000 ms, for example one 300000 ms old, shows the
                            // already-paid prompt instead of starting another payment.
                            long lastPayTime = PendingShopOrderCache.getInstance().getOrderTime(purchaseId);
                            // an order paid within the last ten minutes may still be processing
                            if (lastPayTime > 0 && System.currentTimeMillis() - lastPayTime < 600000) {
                                SimplePromptDialogFragment promptDialog = new SimplePromptDialogFragment();
                                promptDialog.setContent(ResourceUtil.getStr(R.string.already_pay_message));
                                // The prompt replaces the payment for this selection; no sign
                                // request is sent.
                                promptDialog.show(ShopOrderBuyActivity.this.getSupportFragmentManager(), "shopPurchase");
                            } else {
                                switch (platformId) {
                                    case 1: {
                                        // The loading dialog stays up until either callback runs,
                                        // and both callbacks call hideLoading first.
                                        showLoading();
                                        // The server signs a WeChat order for this goods id and
                                        // purchase id and returns the prepay fields the SDK
                                        // request is built from.
                                        WXPayOrderSignSend send = new WXPayOrderSignSend();
                                        send.setGoodsId(order.getGoodsId());
                                        send.setPurchaseId(purchaseId);
                                        HttpManager.getInstance(AppContext.getInstance()
                                                .getContext())
                                                .request(send, WeixinPayOrderSignReceive.class,
                                                        new HttpManager.HttpCallback() {

                                                            @Override
                                                            public void onHttpRequestSuccess(BaseReceive receiveData) {
                                                                hideLoading();
                                                                WeixinPayOrderSignReceive receive = (WeixinPayOrderSignReceive) receiveData;

                                                                // The order id is cached against the purchase id
                                                                // before the SDK starts, so onPaySucceeded can later
                                                                // go from the order id in the result back to the
                                                                // purchase.
                                                                PendingShopOrderCache.getInstance()
                                                                        .save(receive.getOrderId(), purchaseId);

                                                                // The API handle and PayReq use the same app id
                                                                // string; the remaining PayReq fields are copied
                                                                // from the signed server reply without change.
                                                                IWXAPI api = WXAPIFactory.createWXAPI(ShopOrderBuyActivity.this, "your_weixin_app_id");

                                                                PayReq req = new PayReq();
                                                                req.appId = String.valueOf("your_weixin_app_id");
                                                                req.partnerId = receive.getPartnerid();
                                                                req.prepayId = receive.getPrepayid();
                                                                req.nonceStr = receive.getNoncestr();
                                                                req.timeStamp = String.valueOf(receive.getTimestamp());
                                                                req.packageValue = receive.getSignPackage();
                                                                req.sign = receive.getSign();
                                                                // For order id 42 and goods name Rose this builds
                                                                // result={order_id="42"&context="4"&subject="Rose"}.
                                                                req.extData = "result={order_id=\"" + receive.getOrderId()
                                                                        + "\"&context=\"4\""
                                                                        + "&subject=\"" + receive.getGoodsName() + "\"}";
                                                                api.sendReq(req);
                                                            }

                                                            @Override
                                                            public void onHttpRequestFailed(HttpError error) {
                                                                hideLoading();
                                                                // Integer.MIN_VALUE as order id tells showPayFailure
                                                                // that no payment order exists yet, so nothing is
                                                                // removed from the cache. Code -10 gets the
                                                                // network-unavailable text. Other errors show the
                                                                // request_error text with code and message appended,
                                                                // e.g. "[500 Server Error]".
                                                                if (error == null) {
                                                                    showPayFailure(
                                                                            Integer.MIN_VALUE,
                                                                            0,
                                                                            "inconceivable error",
                                                                            1);
                                                                } else if (error.getCode() == -10) {
                                                                    showPayFailure(
                                                                            Integer.MIN_VALUE,
                                                                            1,
                                                                            ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable),
                                                                            1);
                                                                } else {
                                                                    showPayFailure(
                                                                            Integer.MIN_VALUE,
                                                                            0,
                                                                            ResourceUtil
                                                                                    .getStr(R.string.request_error)
                                                                                    + " ["
                                                                                    + error.getCode()
                                                                                    + " "
                                                                                    + error.getMessage()
                                                                                    + "]",
                                                                            1);
                                                                }
                                                            }
                                                        });
                                        break;
                                    }
                                    case 2: {
                                        showLoading();
                                        // Same sign-then-pay flow as WeChat, but the reply carries
                                        // an order string that AlipayPayTask hands to the Alipay
                                        // SDK off the main thread. Failures here pass platform 0
                                        // instead of 1.
                                        PayOrderSignSend orderSignSend = new PayOrderSignSend();
                                        orderSignSend.setGoodsId(order.getGoodsId());
                                        orderSignSend.setPurchaseId(purchaseId);
                                        HttpManager.getInstance(AppContext.getInstance().getContext()).request(orderSignSend,
                                                PayOrderSignReceive.class,
                                                new HttpManager.HttpCallback() {
                                                    @Override
                                                    public void onHttpRequestSuccess(BaseReceive receiveData) {
                                                        hideLoading();
                                                        PayOrderSignReceive receive = (PayOrderSignReceive) receiveData;
                                                        // The purchase id and server order id travel with
                                                        // the task so they can be cached once the SDK
                                                        // returns.
                                                        new AlipayPayTask(receive.getOrderInfo(), purchaseId, receive.getOrderId()).execute(new String[0]);
                                                    }

                                                    @Override
                                                    public void onHttpRequestFailed(HttpError error) {
                                                        hideLoading();
                                                        if (error == null) {
                                                            showPayFailure(
                                                                    Integer.MIN_VALUE,
                                                                    0,
                                                                    "inconceivable error", 0);
                                                        } else if (error.getCode() == -10) {
                                                            showPayFailure(
                                                                    Integer.MIN_VALUE,
                                                                    1,
                                                                    ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable),
                                                                    0);
                                                        } else {
                                                            showPayFailure(
                                                                    Integer.MIN_VALUE,
                                                                    0,
                                                                    ResourceUtil
                                                                            .getStr(R.string.request_error)
                                                                            + " ["
                                                                            + error.getCode()
                                                                            + " "
                                                                            + error.getMessage()
                                                                            + "]",
                                                                    0);
                                                        }
                                                    }
                                                });
                                        break;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onDismiss() {

                        }
                    });
                    payDialog.show(getFragmentManager());
                }
            });
        } else {
            // Statuses 2, 4 and 5 each set their own label. Any other value, including 3, leaves
            // the status text as the layout or an earlier bind left it.
            if (order.getStatus() == 2) {
                binding.orderStatus.setText(R.string.ab_shop_pay_state_success);
            } else if (order.getStatus() == 4) {
                binding.orderStatus.setText(R.string.ab_shop_order_mailing);
            } else if (order.getStatus() == 5) {
                binding.orderStatus.setText(R.string.ab_shop_order_pay_back);
            }

            binding.orderNumber.setText(order.getPurchaseId());
            binding.remainTimeLayout.setVisibility(View.GONE);

            String purchaseTime = DateUtil.formatTime(new Date(order.getPurchaseTime()), 11, TimeZoneUtil.getServerTimeZone());
            binding.purchaseTime.setText(purchaseTime);

            // The first delivery is always read for tracking, so the list must not be empty here.
            // A row is hidden when its mail number is null or empty.
            final Delivery delivery = deliveries.get(0);
            String mailNo1 = delivery.getMailNo();
            if (TextUtils.isEmpty(mailNo1)) {
                binding.firstMailLayout.setVisibility(View.GONE);
            } else {
                binding.firstMailLayout.setVisibility(View.VISIBLE);
                binding.firstMailCompany.setText(delivery.getMailCompany());
                binding.firstMailNoLayout.setVisibility(View.VISIBLE);
                binding.firstMailNo.setText(mailNo1);
                // The delivery is captured as final so the click opens the route screen with that
                // package's id, mail number and company.
                binding.firstMailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ShopOrderBuyActivity.this, ShopRouteRecordActivity.class);
                        intent.putExtra(ShopRouteRecordActivity.PACKAGE_ID, delivery.getPackageId());
                        intent.putExtra(ShopRouteRecordActivity.MAIL_NO, delivery.getMailNo());
                        intent.putExtra(ShopRouteRecordActivity.MAIL_COMPANY, delivery.getMailCompany());
                        startActivity(intent);
                    }
                });
            }

            // The row is made visible first, then hidden again below if the second delivery has no
            // mail number.
            if (deliveries.size() > 1) {
                binding.secondMailLayout.setVisibility(View.VISIBLE);
                final Delivery delivery1 = deliveries.get(1);
                String mailNo2 = delivery1.getMailNo();
                if (TextUtils.isEmpty(mailNo2)) {
                    binding.secondMailLayout.setVisibility(View.GONE);
                } else {
                    binding.secondMailLayout.setVisibility(View.VISIBLE);
                    binding.secondMailCompany.setText(delivery1.getMailCompany());
                    binding.secondMailNoLayout.setVisibility(View.VISIBLE);
                    binding.secondMailNo.setText(mailNo2);
                    binding.secondMailLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(ShopOrderBuyActivity.this, ShopRouteRecordActivity.class);
                            intent.putExtra(ShopRouteRecordActivity.PACKAGE_ID, delivery1.getPackageId());
                            intent.putExtra(ShopRouteRecordActivity.MAIL_NO, delivery1.getMailNo());
                            intent.putExtra(ShopRouteRecordActivity.MAIL_COMPANY, delivery1.getMailCompany());
                            startActivity(intent);
                        }
                    });
                }
            }

            // Orders past the unpaid state get no cancel or pay controls. This branch also runs
            // when onPaySucceeded rebinds with status 2, which hides the controls that were shown
            // earlier.
            binding.cancelOrderButton.setVisibility(View.GONE);
            binding.payLayout.setVisibility(View.GONE);
            binding.payBar.setVisibility(View.GONE);
        }

        // The note row does not depend on status; it is shown only for a non-empty note.
        String note = order.getNote();
        if (TextUtils.isEmpty(note)) {
            binding.noteLayout.setVisibility(View.GONE);
        } else {
            binding.noteLayout.setVisibility(View.VISIBLE);
            binding.noteText.setText(note);
        }
    }

    private void bindGoodsInfo() {
        // Only the first URL from the image list is loaded, so the list must not be empty.
        ImageLoaderManager.get().displayImage(ProxyServerUtils.getImageUrls(order.getGoodsImage()).get(0), binding.goodsImage, 0, 0);
        binding.goodsName.setText(order.getGoodsName());
        // Unit price and count both end with the order's price unit, e.g. "￥ 20/box" and "x3/box".
        binding.singlePrice.setText("￥ " + order.getSinglePrice() + "/" + order.getPriceUnit());
        binding.goodsNum.setText("x" + order.getGoodsNum() + "/" + order.getPriceUnit());

        // This local re-reads the order's delivery list and shadows the field of the same name.
        List<Delivery> deliveries = order.getDeliveryList();
        if (deliveries.size() == 1) {
            // Each delivery's detail is a JSON object with optional male, female and total
            // strings. optString yields an empty string for a missing key, so formatDetailValue
            // receives no null from these reads.
            String goodscaption = deliveries.get(0).getGoodsDetailN();
            try {
                JSONObject jsonObject = new JSONObject(goodscaption);
                String male = jsonObject.optString("male");
                String female = jsonObject.optString("female");
                String total = jsonObject.optString("total");
                // A non-empty total wins: the female row is hidden, and the male row, with the
                // default icon, shows the total instead.
                if (!TextUtils.isEmpty(total)) {
                    binding.femaleDetailLayout.setVisibility(View.GONE);
                    binding.detailIcon.setImageResource(R.drawable.ab_shop_order_detail_default);
                    binding.maleDetail.setText(":" + formatDetailValue(total));
                } else {
                    binding.femaleDetailLayout.setVisibility(View.VISIBLE);
                    binding.maleDetail.setText(":" + formatDetailValue(male));
                    binding.femaleDetail.setText(":" + formatDetailValue(female));
                }
            } catch (Exception e) {
                // Malformed JSON is only logged, and the detail views keep whatever the layout
                // gives them.
                WeloveLog.e(TAG, "", e);
            }
        } else {
            // With two deliveries, male and female come from the first delivery, and any empty
            // value is filled from the second.
            String male = null;
            String female = null;

            String goodsCaption1 = deliveries.get(0).getGoodsDetailN();
            String goodsCaption2 = deliveries.get(1).getGoodsDetailN();

            try {
                JSONObject detail = new JSONObject(goodsCaption1);
                male = detail.optString("male");
                female = detail.optString("female");
                detail.optString("total");

                detail = new JSONObject(goodsCaption2);
                String male2 = detail.optString("male");
                String female2 = detail.optString("female");
                detail.optString("total");

                male = TextUtils.isEmpty(male) ? male2 : male;
                female = TextUtils.isEmpty(female) ? female2 : female;
                binding.femaleDetailLayout.setVisibility(View.VISIBLE);
                binding.maleDetail.setText(":" + formatDetailValue(male));
                binding.femaleDetail.setText(":" + formatDetailValue(female));
            } catch (Exception e) {
                WeloveLog.e(TAG, "", e);
            }
        }
    }

    /**
     * Turns stored separators into display ones: commas become semicolons and hyphens become
     * colons, so "S-2,M-1" becomes "S:2;M:1".
     */
    private String formatDetailValue(String value) {
        return value.replaceAll(",", ";").replaceAll("-", ":");
    }

    private void bindPrices() {
        // The goods price is computed here as unit price times count, e.g. 20 and 3 give 60, while
        // the total price is shown as stored on the order.
        binding.goodsPrice.setText("￥" + order.getSinglePrice() * order.getGoodsNum());
        binding.mailFee.setText("￥" + order.getMailFee());
        binding.totalPrice.setText("￥" + order.getTotalPrice());
    }

    /**
     * Handles one stored payment result string. The from key is both the AppSettings key to clear
     * and the platform indicator: ALIPAY_RESULT gives platform 0 and any other key gives 1.
     */
    private void handlePayResult(String handleResult, String from) {
        // Clearing first makes the result one-shot, so onResume will not process the same stored
        // value again.
        AppSettings.getInstance().clearPayResult(4, from);

        int resultStatus = AliOrderGenerator.parseResultStatus(handleResult);
        String memo = AliOrderGenerator.parseMemo(handleResult);
        // out_trade_no must be numeric when present. When it is absent the order id becomes -1,
        // which showPayFailure treats as having no cache entry to remove.
        String orderIdStr = AliOrderGenerator.parseValueFromPayResult(handleResult, "out_trade_no");
        int orderId;
        if (orderIdStr != null) {
            orderId = Integer.valueOf(orderIdStr);
        } else {
            orderId = -1;
        }

        String subject = AliOrderGenerator.parseValueFromPayResult(handleResult, "subject");

        // Only result status 9000 leads to a server query; every other status goes straight to
        // showPayFailure with the parsed memo as the message.
        if (resultStatus == 9000) {
            showLoading();
            ApiRequest queryRequest = new ApiRequest();
            // Copied to a final local so the anonymous listener can use it.
            final int queryOrderId = orderId;
            ApiRequestListener listener = new ApiRequestListener() {

                @Override
                public void onRequestSucceed(BaseReceive baseReceive, int httpErrorCode, Object cookie) {
                    hideLoading();
                    PayOrderQueryReceive queryReceive = (PayOrderQueryReceive) baseReceive;
                    QueryOrderCookie queryOrderCookie = (QueryOrderCookie) cookie;

                    int resultStatus = queryOrderCookie.getResultStatus();
                    queryOrderCookie.getSubject();
                    int payPlatformId = queryOrderCookie.getPayPlatformId();
                    // Server status 2 counts as paid; otherwise the client status carried in the
                    // cookie decides.
                    if (queryReceive.getStatus() == 2) {
                        onPaySucceeded(queryOrderId, payPlatformId);
                    } else if (resultStatus == 9000) {
                        onPaySucceeded(queryOrderId, payPlatformId);
                    } else {
                        showPayFailure(queryOrderId,
                                2,
                                ResourceUtil.getStr(R.string.game_house_alipay_error),
                                payPlatformId);
                    }
                }

                @Override
                public void onRequestFailed(BaseReceive baseReceive, int httpErrorCode, Object cookie) {
                    hideLoading();
                    // When the query fails or the network is unavailable, handleAlipayStatus
                    // decides from the client status kept in the cookie.
                    QueryOrderCookie queryOrderCookie = (QueryOrderCookie) cookie;

                    int resultStatus = queryOrderCookie.getResultStatus();
                    String subject = queryOrderCookie.getSubject();
                    handleAlipayStatus(queryOrderId, resultStatus,
                            subject, "onRequestFailed",
                            queryOrderCookie.getPayPlatformId());

                }

                @Override
                public void onNetworkUnavailable(int errorType, int errorCode, Object cookie) {
                    hideLoading();
                    QueryOrderCookie queryOrderCookie = (QueryOrderCookie) cookie;
                    int resultStatus = queryOrderCookie.getResultStatus();
                    String subject = queryOrderCookie.getSubject();
                    handleAlipayStatus(queryOrderId, resultStatus,
                            subject, "onNetworkUnavailable",
                            queryOrderCookie.getPayPlatformId());

                }
            };
            queryRequest.setListener(listener);
            // The cookie carries the client result status, subject and platform through ApiRequest
            // so each callback can read them back.
            QueryOrderCookie queryOrderCookie = new QueryOrderCookie();
            queryOrderCookie.setResultStatus(resultStatus);
            queryOrderCookie.setSubject(subject);
            queryOrderCookie.setPayPlatformId(!from.equals("ALIPAY_RESULT") ? 1 : 0);
            queryRequest.setExtra(queryOrderCookie);
            // The query is keyed by the parsed order id.
            queryRequest.queryPayOrder(orderId);
        } else {
            showPayFailure(orderId, resultStatus, memo, !from.equals("ALIPAY_RESULT") ? 1 : 0);
        }
    }


    /**
     * Decides from the client status alone: 9000 means success, and anything else shows the
     * generic Alipay error with code 2.
     */
    private void handleAlipayStatus(int orderId, int resultStatus, String subject, String errorMsg, int payPlatformId) {
        if (resultStatus == 9000) {
            onPaySucceeded(orderId, payPlatformId);
        } else {
            showPayFailure(orderId, 2,
                    ResourceUtil.getStr(R.string.game_house_alipay_error),
                    payPlatformId);
        }
    }

    /**
     * Reports the platform, clears this payment's cache entries, marks the order paid and rebinds,
     * then opens the success screen with request code 140. onActivityResult only passes that code
     * on to super.
     */
    private void onPaySucceeded(int orderId, int payPlatformId) {
        reportPayPlatform(payPlatformId);

        // The purchase id must be looked up before the entries are removed, because the lookup
        // goes through the order id.
        String purchaseId = PendingShopOrderCache.getInstance().getPurchaseId(orderId);
        PendingShopOrderCache.getInstance().removeByPurchaseId(purchaseId);
        PendingShopOrderCache.getInstance().removeByOrderId(orderId);

        // Status 2 sends bindOrderStatus into the paid branch, hiding the pay and cancel controls.
        // The same order object then goes to the success screen and later back to the caller.
        order.setStatus(2);
        bindOrderStatus();
        bindGoodsInfo();

        Intent intent = new Intent(this, ShopBuySucceedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("SHOP_ORDER", order);
        intent.putExtras(bundle);
        startActivityForResult(intent, 140);
    }

    private void showPayFailure(int orderId, int errorCode, String errorMsg, int payPlatformId) {
        // Integer.MIN_VALUE and -1 mark failures with no known payment order; only other ids drop
        // their pending cache entry.
        if (orderId != Integer.MIN_VALUE && orderId != -1) {
            PendingShopOrderCache.getInstance().removeByOrderId(orderId);
        }
        SimplePromptDialogFragment promptDialog = new SimplePromptDialogFragment();
        // The message is the failure title followed directly by the given text.
        promptDialog.setContent(ResourceUtil.getStr(R.string.ab_pay_failed_title) + errorMsg);
        // Showing a dialog after the activity has saved its state throws IllegalStateException;
        // catching it means a late callback only logs instead of ending the activity.
        try {
            promptDialog.showDialog(getSupportFragmentManager());
        } catch (IllegalStateException e) {
            WeloveLog.e(TAG, "", e);
        }
    }

    private void reportPayPlatform(int payPlatformId) {
        // Pending reports are flushed before the shop_pay event. That event carries the platform
        // id (1 for WeChat, 0 for Alipay as handlePayResult derives it) and the current user id.
        ReportManager.getInstance().flush();

        Properties properties = new Properties();
        properties.setProperty("platform_id", String.valueOf(payPlatformId));
        properties.setProperty("user_id", String.valueOf(UserManager.getInstance().getUserId()));

        MTAReportUtil.getInstance().reportKVEvent("shop_pay", properties);
    }

    private void createLoadingDialog() {
        loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                .setMessage(ResourceUtil.getStr(R.string.str_loading))
                .setCancelable(true)
                .build();
    }

    /**
     * Builds the dialog on first use and reuses it afterwards.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        // The null check lets callbacks hide the dialog even if it was never created.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Runs the Alipay SDK pay call, which returns its result string directly, in doInBackground,
     * then handles that string on the main thread in onPostExecute.
     */
    private class AlipayPayTask extends ModernAsyncTask {
        private String orderInfo;
        private int orderId;
        private String purchaseId;

        /**
         * The arguments come in the order orderInfo, purchaseId, orderId, which differs from the
         * field order.
         */
        public AlipayPayTask(String orderInfo, String purchaseId, int orderId) {
            this.orderInfo = orderInfo;
            this.orderId = orderId;
            this.purchaseId = purchaseId;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The params array is passed through, but pay reads only the orderInfo field; the
            // caller executes with an empty array.
            return pay((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onAlipayResult((String) result);
        }

        protected String pay(String... params) {
            String result = null;
            try {
                PayTask alipay = new PayTask(ShopOrderBuyActivity.this);
                result = alipay.pay(orderInfo, true);
                // The result is also stored under ALIPAY_RESULT, the key onResume checks.
                // handlePayResult clears it, so whichever path reaches it first processes it.
                AppSettings.getInstance().setPayResult(4, result, "ALIPAY_RESULT");
            } catch (Exception e) {
                // Any SDK exception yields a null result, which still goes on to onAlipayResult.
                result = null;
            }
            return result;
        }

        protected void onAlipayResult(String result) {
            // The cache entry is written after the SDK returns and before the result is handled,
            // so onPaySucceeded can map the order id back to the purchase id.
            PendingShopOrderCache.getInstance().save(orderId, purchaseId);
            handlePayResult(result, "ALIPAY_RESULT");
        }
    }

}
