/*
 * Shows one shop order, taken from the "SHOP_ORDER" intent extra, and lets the user cancel or pay
 * it while it is still unpaid. Cancelling asks for confirmation, sends a delete request and
 * finishes with result code 200. Paying first fetches a signed order string from the server, then
 * runs the Alipay PayTask in AlipayPayTask and passes the raw result to handlePayResult. That
 * method confirms success with a server order query before showing it. The raw result is saved
 * under pending key 4 before it is returned, and onCreate replays any saved result, so an outcome
 * reached while the activity was gone is still handled the next time it opens. Both result codes,
 * 200 and 201, carry the order's list position back to the caller.
 */
package com.talvotro.welove.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.MessageDialog;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.OrderQueryRequester;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.model.pay.QueryOrderCookie;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.pay.PayOrderQueryReceive;
import com.talvotro.welove.model.receive.pay.PayOrderSignReceive;
import com.talvotro.welove.model.receive.shop.ShopBuyDelivery;
import com.talvotro.welove.model.receive.shop.ShopOrderReceive;
import com.talvotro.welove.model.send.pay.PayOrderSignSend;
import com.talvotro.welove.model.send.shop.ShopOrderDelete;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ModernAsyncTask;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.TimeZoneUtil;
import com.talvotro.welove.tools.alipay.AliOrderGenerator;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.Date;
import java.util.List;

public class ShopOrderActivity extends BaseActivity {

    /**
     * The order on display. Every view, the delete request, the payment request and the success
     * message read from it.
     */
    private ShopOrderReceive order;
    /**
     * Passed back unchanged in the 200 and 201 results so the caller knows which list row this
     * order came from. It defaults to 0 when the extra is absent.
     */
    private int position;

    /**
     * Non-null only while a loading dialog is up. showLoading and hideLoading are the only methods
     * that change it.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        order = (ShopOrderReceive) getIntent().getSerializableExtra("SHOP_ORDER");
        position = getIntent().getIntExtra("SHOP_ORDER_POSITION", 0);

        setContentView(R.layout.ab_shop_order_layout);

        getTitleView().setText(R.string.ab_shop_order_detail);

        // Key 4 matches savePendingPayResult(4, ...) in pay2. The order must already be read at
        // this point, because a replayed success ends in showPaySuccess, which uses order.
        String pendingPayResult = AppSettings.getInstance().getPendingPayResult(4);
        if(pendingPayResult != null) {
            handlePayResult(pendingPayResult);
        }

        TextView idView = (TextView) findViewById(R.id.ab_shop_order_id);
        idView.setText(order.getPurchaseId());

        TextView statusView = (TextView) findViewById(R.id.ab_shop_order_status);
        int status = order.getStatus();
        if(status == 1) {
            //待付款
            String remainTime = DateUtil.formatTime(new Date(order.getRemainTime()), 12, TimeZoneUtil.getServerTimeZone());
            // Status 1 keeps the cancel and pay-now sections visible. The remaining time is turned
            // into a Date and formatted with style 12 in the server's time zone.
            statusView.setText(String.format(getResources().getString(R.string.ab_shop_order_wait_pay), remainTime));
        } else if(status == 2) {
            //已付款
            findViewById(R.id.ab_shop_order_cancel_layout).setVisibility(View.GONE);
            findViewById(R.id.ab_shop_order_paynow_layout).setVisibility(View.GONE);
            statusView.setText(R.string.ab_shop_order_pay_done);
        } else if(status == 4) {
            //派送中
            findViewById(R.id.ab_shop_order_cancel_layout).setVisibility(View.GONE);
            findViewById(R.id.ab_shop_order_paynow_layout).setVisibility(View.GONE);
            statusView.setText(R.string.ab_shop_order_mailing);
        } else if(status == 5) {
            //撤单
            findViewById(R.id.ab_shop_order_cancel_layout).setVisibility(View.GONE);
            findViewById(R.id.ab_shop_order_paynow_layout).setVisibility(View.GONE);
            statusView.setText(R.string.ab_shop_order_pay_back);
        } else {
            // Any status other than 1, 2, 4 or 5 hides both action sections and the status text
            // itself.
            findViewById(R.id.ab_shop_order_cancel_layout).setVisibility(View.GONE);
            findViewById(R.id.ab_shop_order_paynow_layout).setVisibility(View.GONE);

            statusView.setVisibility(View.GONE);
        }

        TextView createTimeView = (TextView) findViewById(R.id.ab_shop_order_create_time);
        // Creation time uses style 11 and the device's time zone, unlike the remaining time above,
        // which uses the server's zone.
        createTimeView.setText(DateUtil.formatTime(new Date(order.getPurchaseTime()), 11, TimeZoneUtil.getClientTimeZone()));

        TextView qqView = (TextView) findViewById(R.id.ab_shop_order_connect_qq);
        qqView.setText(order.getServiceQq());

        LinearLayout femaleLayout = (LinearLayout) findViewById(R.id.ab_shop_order_female_layout);
        TextView maleGoodsView = (TextView) findViewById(R.id.ab_shop_order_male_goods);
        TextView maleNameView = (TextView) findViewById(R.id.ab_shop_order_male_name);
        TextView malePhoneView = (TextView) findViewById(R.id.ab_shop_order_male_phone);
        TextView maleAddressView = (TextView) findViewById(R.id.ab_shop_order_male_address);
        TextView maleMailComView = (TextView) findViewById(R.id.ab_shop_order_male_mail_com);
        TextView maleMailNoView = (TextView) findViewById(R.id.ab_shop_order_male_mail_no);

        // With two or more entries, entry 0 fills the male block, entry 1 fills the female block,
        // and any further entries are ignored. With exactly one entry, only the male block is
        // filled and the female block is hidden. A null list leaves every delivery view as the
        // layout defines it.
        List<ShopBuyDelivery> deliveryList = order.getDeliveryList();

        if(deliveryList != null) {
            if(deliveryList.size() > 1) {
                femaleLayout.setVisibility(View.VISIBLE);

                ShopBuyDelivery maleDelivery = deliveryList.get(0);
                ShopBuyDelivery femaleDelivery = deliveryList.get(1);

                TextView femaleGoodsView = (TextView) findViewById(R.id.ab_shop_order_female_goods);
                TextView femaleNameView = (TextView) findViewById(R.id.ab_shop_order_female_name);
                TextView femalePhoneView = (TextView) findViewById(R.id.ab_shop_order_female_phone);
                TextView femaleAddressView = (TextView) findViewById(R.id.ab_shop_order_female_address);
                TextView femaleMailComView = (TextView) findViewById(R.id.ab_shop_order_female_mail_com);
                TextView femaleMailNoView = (TextView) findViewById(R.id.ab_shop_order_female_mail_no);

                maleGoodsView.setText(maleDelivery.getGoodsDetail());
                maleNameView.setText(maleDelivery.getName());
                malePhoneView.setText(maleDelivery.getPhone());
                maleAddressView.setText(maleDelivery.getAddress());

                // The courier company and tracking number go through setTextOrDefault, so a blank
                // value such as "  " shows the placeholder string instead of empty space.
                setTextOrDefault(maleMailComView, maleDelivery.getMailCompany());
                setTextOrDefault(maleMailNoView, maleDelivery.getMailNo());

                femaleGoodsView.setText(femaleDelivery.getGoodsDetail());
                femaleNameView.setText(femaleDelivery.getName());
                femalePhoneView.setText(femaleDelivery.getPhone());
                femaleAddressView.setText(femaleDelivery.getAddress());

                setTextOrDefault(femaleMailComView, femaleDelivery.getMailCompany());
                setTextOrDefault(femaleMailNoView, femaleDelivery.getMailNo());

            } else {
                femaleLayout.setVisibility(View.GONE);

                ShopBuyDelivery maleDelivery = deliveryList.get(0);
                maleGoodsView.setText(maleDelivery.getGoodsDetail());
                maleNameView.setText(maleDelivery.getName());
                malePhoneView.setText(maleDelivery.getPhone());
                maleAddressView.setText(maleDelivery.getAddress());

                setTextOrDefault(maleMailComView, maleDelivery.getMailCompany());
                setTextOrDefault(maleMailNoView, maleDelivery.getMailNo());
            }
        }

        TextView priceView = (TextView) findViewById(R.id.ab_shop_order_price);
        // The price is shown after a yuan sign and a tab.
        priceView.setText("￥\t" + order.getTotalPrice());

        TextView deliveryTypeView = (TextView) findViewById(R.id.ab_shop_order_delivery_type);
        // Only delivery type 1 shows the free-shipping text. Every other type hides the view.
        if(order.getDeliveryType() == 1) {
            deliveryTypeView.setText(R.string.ab_shop_order_mail_free);
        } else {
            deliveryTypeView.setVisibility(View.GONE);
        }

        Button cancelBtn = (Button) findViewById(R.id.ab_shop_order_cancel_btn);
        // Rebuilds the button background from its current drawable through
        // ResourceUtil.getBgDrawable. The pay-now button below does the same.
        cancelBtn.setBackgroundDrawable(ResourceUtil.getBgDrawable(cancelBtn.getBackground().getCurrent()));
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent until the user confirms. onCancel is left empty, so dismissing
                // the dialog keeps the order as it is.
                ConfirmDialog dialog = new ConfirmDialog();
                dialog.setContent(ResourceUtil.getStr(R.string.ab_shop_order_cancel_message));
                dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm(Object object, int tag) {
                        // The delete request names the order only by its purchase id.
                        ShopOrderDelete deleteOrder = new ShopOrderDelete("/v5/shop/order/delete");
                        deleteOrder.setPurchaseId(order.getPurchaseId());

                        HttpManager.getInstance(ShopOrderActivity.this).request(deleteOrder, SimpleReceive.class, new HttpManager.HttpCallback() {
                            @Override
                            public void onHttpRequestSuccess(BaseReceive result) {

                                // Result code 200 plus the position tells the caller which row was
                                // cancelled.
                                Intent returnData = new Intent();
                                returnData.putExtra("SHOP_ORDER_POSITION", position);
                                setResult(200, returnData);

                                ShopOrderActivity.this.finish();
                            }

                            @Override
                            public void onHttpRequestFailed(HttpError httpError) {
                                // On failure the activity stays open and shows a message, so the
                                // user can try again.
                                ResourceUtil.showMsg(R.string.ab_shop_order_cancel_failed);
                            }
                        });
                    }

                    @Override
                    public void onCancel(Object object, int tag) {

                    }
                });
                dialog.show(ShopOrderActivity.this.getSupportFragmentManager());
            }
        });

        TextView payPriceView = (TextView) findViewById(R.id.ab_shop_order_need_pay);
        payPriceView.setText(String.format(getResources().getString(R.string.ab_shop_order_paynow_price), order.getTotalPrice()));

        Button payNowBtn = (Button) findViewById(R.id.ab_shop_order_paynow_btn);
        payNowBtn.setBackgroundDrawable(ResourceUtil.getBgDrawable(payNowBtn.getBackground().getCurrent()));
        payNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The sign request carries the goods id and purchase id. Its reply holds the
                // order-info string that PayTask needs.
                PayOrderSignSend sendData = new PayOrderSignSend();
                sendData.setGoodsId(order.getGoodsId());
                sendData.setPurchaseId(order.getPurchaseId());

                // The loading dialog stays up through both stages. The failure callback hides it,
                // and so does onPayResult once PayTask returns. The success callback leaves it
                // showing while payment runs.
                showLoading();

                HttpManager.getInstance(AppContext.get().getContext()).request(sendData, PayOrderSignReceive.class,
                        new HttpManager.HttpCallback() {
                            @Override
                            public void onHttpRequestSuccess(BaseReceive result) {
                                PayOrderSignReceive payReceive = (PayOrderSignReceive) result;

                                // The empty array is only the execute argument. pay2 reads the
                                // order info from the task's field, not from args.
                                new AlipayPayTask(payReceive.getOrderInfo()).execute(new String[0]);
                            }

                            @Override
                            public void onHttpRequestFailed(HttpError error) {
                                hideLoading();
                                // An error code of -1 is reported as the network being
                                // unavailable. Any other code, such as 500, is shown as an unknown
                                // service error. The first argument of showPayFailed does not
                                // change what the user sees.
                                if(error.getErrorCode(1) != -1) {
                                    showPayFailed(0, ResourceUtil.getStr(R.string.game_love_tree_res_service_failed_unknown_error), 0);
                                } else {
                                    showPayFailed(1, ResourceUtil.getStr(R.string.game_house_pay_error_network_unavailable), 0);
                                }
                            }
                        });
            }
        });
    }

    /**
     * The text must not be null, because it is trimmed before the emptiness check. Non-blank text
     * is shown trimmed, so " SF " becomes "SF".
     */
    private void setTextOrDefault(TextView textView, String text) {
        if(TextUtils.isEmpty(text.trim())) {
            textView.setText(R.string.ab_shop_order_null);
        } else {
            textView.setText(text.trim());
        }
    }

    /**
     * Only msg reaches the user, after a fixed "payment failed" prefix. errorType and
     * payPlatformId are accepted but not used.
     */
    private void showPayFailed(int errorType, String msg, int payPlatformId) {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setMessage("支付失败：" + msg);
        messageDialog.show(getSupportFragmentManager());
    }

    /**
     * Clears the saved result first, so the next onCreate does not replay the same result and show
     * its dialog a second time.
     */
    private void handlePayResult(String result) {
        AppSettings.getInstance().clearPendingPayResult(4);

        int resultStatus = AliOrderGenerator.parseResultStatus(result);
        String memo = AliOrderGenerator.parseMemo(result);

        String orderCode = AliOrderGenerator.parseValueFromPayResult(result, "out_trade_no");
        // The trade number becomes the order id for the query. If the trade number is missing, the
        // id is -1.
        int payOrderId = orderCode != null ? Integer.valueOf(orderCode) : -1;

        String subject = AliOrderGenerator.parseValueFromPayResult(result, "subject");

        // Only status 9000 moves on to a server check. Any other status, for example 4000, goes
        // straight to showPayFailed with Alipay's memo text.
        if(resultStatus == 9000) {
            final OrderQueryRequester requester = new OrderQueryRequester();

            // If the server reports status 2, payment succeeded. Otherwise the decision falls back
            // to the Alipay status carried in the cookie. Because this branch runs only when that
            // status is 9000, a server status of 1 still ends in showPaySuccess.
            requester.setListener(new RequestListener() {
                @Override
                public void onRequestSucceed(BaseReceive result, int actionType, Object cookie) {
                    PayOrderQueryReceive queryReceive = (PayOrderQueryReceive)result;
                    QueryOrderCookie queryOrderCookie = (QueryOrderCookie)cookie;
                    int resultStatus = queryOrderCookie.getResultStatus();
                    String subject = queryOrderCookie.getSubject();
                    int payPlatformId = queryOrderCookie.getPayPlatformId();

                    if(queryReceive.getStatus() == 2) {
                        //支付成功
                        showPaySuccess();

                    } else {
                        if(payPlatformId == 0) {
                            //支付宝
                            if(resultStatus == 9000) {
                                showPaySuccess();
                            } else {
                                showPayFailed(2, ResourceUtil.getStr(R.string.game_house_alipay_error), payPlatformId);
                            }
                        }
                    }
                }

                @Override
                public void onRequestFailed(BaseReceive result, int actionType, Object cookie) {
                    QueryOrderCookie queryOrderCookie = (QueryOrderCookie)cookie;
                    int resultStatus = queryOrderCookie.getResultStatus();
                    String subject = queryOrderCookie.getSubject();
                    int payPlatformId = queryOrderCookie.getPayPlatformId();

                    handlePayError(resultStatus, subject, "onRequestFailed", payPlatformId);

                }

                @Override
                public void onNetworkUnavailable(int actionType, int what, Object cookie) {
                    QueryOrderCookie queryOrderCookie = (QueryOrderCookie)cookie;
                    int resultStatus = queryOrderCookie.getResultStatus();
                    String subject = queryOrderCookie.getSubject();
                    int payPlatformId = queryOrderCookie.getPayPlatformId();

                    handlePayError(resultStatus, subject, "onNetworkUnavailable", payPlatformId);

                }

                @Override
                public void onUploading(int actionType, int what, int total, Object cookie, Object object) {

                }
            });

            // The callbacks read status, subject and platform from this cookie rather than from
            // local variables. The platform is fixed at 0, which is the only platform the
            // callbacks act on.
            QueryOrderCookie queryOrderCookie = new QueryOrderCookie();
            queryOrderCookie.setResultStatus(resultStatus);
            queryOrderCookie.setSubject(subject);
            queryOrderCookie.setPayPlatformId(0);

            requester.setCookie(queryOrderCookie);

            // The query is started last, after the listener and cookie are attached, so every
            // callback finds them set.
            requester.start(this, payOrderId);
        } else {
            //支付失败
            showPayFailed(resultStatus, memo, 0);
        }
    }

    /**
     * Only platform 0 is handled, so any other id shows nothing. subject and stateMsg do not
     * affect the outcome. For example, resultStatus 9000 shows success, while 6001 shows the
     * generic Alipay error.
     */
    private void handlePayError(int resultStatus, String subject, String stateMsg, int payPlatformId) {
        if(payPlatformId == 0) {
            if(resultStatus == 9000) {
                showPaySuccess();
            } else {
                showPayFailed(2, ResourceUtil.getStr(R.string.game_house_alipay_error), payPlatformId);
            }
        }
    }

    /**
     * Shows the order's reward text. Confirming it finishes with result 201 and the row position.
     */
    private void showPaySuccess() {
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setMessage(order.getGoodsReward());

        messageDialog.show(getSupportFragmentManager());
        messageDialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Object object, int tag) {

                Intent data = new Intent();
                data.putExtra("SHOP_ORDER_POSITION", position);
                setResult(201, data);
                ShopOrderActivity.this.finish();
            }
        });
    }

    /**
     * Follows the AsyncTask split: pay2 runs in doInBackground, and its string is handed to
     * onPostExecute, which calls onPayResult.
     */
    private class AlipayPayTask extends ModernAsyncTask {

        private String orderInfo;

        public AlipayPayTask(String orderInfo) {
            this.orderInfo = orderInfo;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return pay2((String[])params);
        }

        @Override
        protected void onPostExecute(Object s) {
            onPayResult((String)s);
        }

        protected String pay2(String... args) {
            try {
                // PayTask.pay blocks until the Alipay flow returns, which is why it runs in the
                // background step and not on the UI thread.
                PayTask task = new PayTask(ShopOrderActivity.this);
                String result = task.pay(this.orderInfo);

                // The result is saved before it is returned, so it can be replayed by onCreate if
                // this activity is recreated. handlePayResult removes it again.
                AppSettings.getInstance().savePendingPayResult(4, result);
                return result;
            } catch (Exception e) {
                // Any exception turns into a null result, which still passes through onPayResult,
                // so the loading dialog is dismissed either way.
                return null;
            }
        }

        protected void onPayResult(String result) {
            hideLoading();
            handlePayResult(result);
        }
    }

    /**
     * Dismisses the dialog and clears the field, so the next showLoading can create a new one.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Creates at most one dialog at a time. When the user cancels it, a network-exception message
     * is shown.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.show(this, null, ResourceUtil.getStr(R.string.str_loading), null, true, new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    ResourceUtil.showMsg(R.string.ab_life_detail_v2_network_exception);
                }
            });
        }
    }

}
