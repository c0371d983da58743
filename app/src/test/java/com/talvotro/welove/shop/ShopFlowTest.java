/*
 * Drives the newer shop screens under Robolectric against the test server, from the goods page
 * through ordering, payment, cancelling and tracking. waitForMessage and pickItem poll the latest
 * AlertDialog through Robolectric's dialog shadows, and confirm presses its OK and then drains the
 * main looper. order places an unpaid mug order directly through server.getShop(), bypassing the
 * screens. It converts the map reply into ShopOrderBuyReceive by writing it with plain Gson and
 * reading it with ApiRequest.gson(), and openOrder shows that order in ShopOrderBuyActivity. Each
 * test logs in its own user, so orders and addresses from one test never show in another.
 */
package com.talvotro.welove.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.model.receive.shop.ShopGoodsDetailReceive;
import com.talvotro.welove.model.receive.shop.ShopOrderBuyReceive;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The newer shop: goods page, features, addresses, order, payment, the order's screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopFlowTest extends BackendTest {

    /**
     * Casts the view to TextView, so an id of another view type throws ClassCastException, and a
     * missing id throws NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the app's own string resources, so assertions keep matching if the wording changes.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Waits for a dialog whose message holds the text. */
    private static void waitForMessage(String text) throws Exception {
        // Type and message are checked in one condition, so a non-alert dialog or an earlier alert
        // does not satisfy the wait. String.valueOf turns a null message into "null" instead of
        // throwing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains(text));
    }

    /** Picks the item of the latest list dialog (a feature value, a pay platform). */
    private static void pickItem(int index) throws Exception {
        // Waits until the dialog is actually showing before clicking. The index is zero-based.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
    }

    /** Taps the latest dialog's OK. */
    private static void confirm() {
        // button1 is the positive button. Idling afterwards lets the click's posted work run
        // before the caller asserts.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOn(android.R.id.button1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Reads the varargs as alternating key and value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key. For example, form("t", "goods_id", "2")
     * gives {access_token=t, goods_id=2}. A pair keyed access_token would replace the token.
     */
    private static Map<String, String> form(String token, String... pairs) {
        Map<String, String> p = new HashMap<>();
        p.put("access_token", token);
        for (int i = 0; i < pairs.length; i += 2) {
            p.put(pairs[i], pairs[i + 1]);
        }
        return p;
    }

    /** An unpaid order of the mug to a new address of the user, as the order screen places it. */
    private static ShopOrderBuyReceive order(String token) {
        Map<String, Object> added = server.getShop().addressAdd(form(token, "name", "Cat", "phone", "13800000003",
                "district", "110105", "prefix", "Beijing Beijing City Chaoyang", "address", "3 Rose Road"));
        // The add reply nests the new address under "address". Its address_id becomes the order's
        // address_ids.
        Object id = ((Map<?, ?>) added.get("address")).get("address_id");
        Map<String, Object> order = server.getShop().orderBuy(form(token, "goods_id", "2", "num", "1",
                "address_ids", String.valueOf(id), "goods_detail", "pattern-Hearts", "mail_company", "YTO"));
        // The JSON round trip turns the server's plain map into the app's model class.
        return ApiRequest.gson().fromJson(new Gson().toJson(order), ShopOrderBuyReceive.class);
    }

    private static ActivityController<ShopOrderBuyActivity> openOrder(ShopOrderBuyReceive order) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopOrderBuyActivity.class).putExtra(ShopOrderBuyActivity.SHOP_ORDER_BUY, order);
        // setup drives the activity through creation to resumed and visible, so its views can be
        // read at once.
        return Robolectric.buildActivity(ShopOrderBuyActivity.class, open).setup();
    }

    /** From the goods page the features for him and her, an address added, postage, note; Alipay leaves it unpaid and the unpaid order shows. */
    @Test
    public void ordersFromTheGoodsPageAndStaysUnpaid() throws Exception {
        loggedIn("ann@shop2.example", "Ann");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopActivity.class).putExtra(ShopActivity.INTENT_EXTRA_GOODS_ID, 1);
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, open).setup().get();
        // The bottom bar becoming visible marks the goods as loaded, so the buy button can be
        // used.
        waitUntil(() -> shop.findViewById(R.id.ab_shop_bottom_layout).getVisibility() == View.VISIBLE);
        shop.findViewById(R.id.ab_shop_buy_now_button).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.purchase_features) != null);
        Dialog purchase = ShadowDialog.getLatestDialog();
        purchase.findViewById(R.id.purchase_buy).performClick();
        // Buying with nothing chosen is refused with a toast naming the first feature still
        // missing.
        assertEquals("Please choose His size", ShadowToast.getTextOfLatestToast());
        ViewGroup rows = purchase.findViewById(R.id.purchase_features);
        // Each pair is {row index in purchase_features, item index in that row's dialog}. The
        // MALE_GOODS_DETAIL assertion below checks what these picks produced.
        int[][] picks = {{1, 2}, {2, 0}, {4, 1}, {5, 0}};
        for (int[] pick : picks) {
            rows.getChildAt(pick[0]).performClick();
            pickItem(pick[1]);
        }
        purchase.findViewById(R.id.purchase_buy).performClick();
        // getNextStartedActivity removes intents in the order they were started, so this is the
        // first one after the buy.
        Intent orderIntent = shadowOf(shop).getNextStartedActivity();
        assertEquals("size-L,colour-White", orderIntent.getStringExtra(ShopOrderDetailActivity.MALE_GOODS_DETAIL));

        ShopOrderDetailActivity detail = Robolectric.buildActivity(ShopOrderDetailActivity.class, orderIntent).setup().get();
        detail.findViewById(R.id.submit_button).performClick();
        assertEquals(str(R.string.ab_shop_order_choose_address_first), ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.male_address_layout).performClick();
        // The address book is started for a result. The test builds that activity from the same
        // intent and later feeds its result back with receiveResult.
        Intent manage = shadowOf(detail).getNextStartedActivityForResult().intent;
        ShopAddrManagerActivity addresses = Robolectric.buildActivity(ShopAddrManagerActivity.class, manage).setup().get();
        // The empty view showing means the new user has no addresses yet, so the add form is used.
        waitUntil(() -> addresses.findViewById(R.id.addr_empty).getVisibility() == View.VISIBLE);
        ((EditText) addresses.findViewById(R.id.addr_name)).setText("Ann");
        ((EditText) addresses.findViewById(R.id.addr_phone)).setText("13800000001");
        ((EditText) addresses.findViewById(R.id.addr_street)).setText("1 Love Street");
        addresses.findViewById(R.id.addr_save).performClick();
        // Saving with name, phone and street but no region is refused.
        assertEquals(str(R.string.ab_shop_addr_incomplete), ShadowToast.getTextOfLatestToast());
        addresses.findViewById(R.id.addr_region).performClick();
        Intent region = shadowOf(addresses).getNextStartedActivityForResult().intent;
        // Region extras are given in "code#name" form. Only the names reach the address text,
        // giving "Beijing Beijing City Chaoyang 1 Love Street".
        shadowOf(addresses).receiveResult(region, Activity.RESULT_OK, new Intent()
                .putExtra(CityChooseActivity.INTENT_EXTRA_PROVINCE, "110000#Beijing")
                .putExtra(CityChooseActivity.INTENT_EXTRA_CITY, "110100#Beijing City")
                .putExtra(CityChooseActivity.INTENT_EXTRA_DISTRICT, "110105#Chaoyang"));
        addresses.findViewById(R.id.addr_save).performClick();
        waitUntil(addresses::isFinishing);
        shadowOf(detail).receiveResult(manage, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("Beijing Beijing City Chaoyang 1 Love Street", text(detail, R.id.male_address_text));
        // The total is polled rather than read once, because it may be filled in after the address
        // text.
        waitUntil(() -> "￥111.00".equals(text(detail, R.id.total_price_text)));

        ((EditText) detail.findViewById(R.id.note_edit)).setText("Gift wrap please");
        detail.findViewById(R.id.submit_button).performClick();
        // Picks the second entry of the platform list, which ends in the "Payment not completed"
        // dialog.
        pickItem(1);
        waitForMessage("Payment not completed");
        confirm();
        Intent unpaid = shadowOf(detail).getNextStartedActivity();
        // Skips any activities started before the order screen and keeps popping until
        // ShopOrderBuyActivity turns up. This throws NullPointerException if none was started.
        while (!unpaid.getComponent().getClassName().equals(ShopOrderBuyActivity.class.getName())) {
            unpaid = shadowOf(detail).getNextStartedActivity();
        }
        ShopOrderBuyActivity screen = openOrder((ShopOrderBuyReceive) unpaid.getSerializableExtra(ShopOrderBuyActivity.SHOP_ORDER_BUY)).get();
        assertEquals(str(R.string.ab_shop_wait_pay), text(screen, R.id.order_status));
        assertEquals("Gift wrap please", text(screen, R.id.note_text));
        // The order screen shows the detail as ":size:L;colour:White", unlike the
        // "size-L,colour-White" form passed in.
        assertEquals(":size:L;colour:White", text(screen, R.id.male_detail));
    }

    /** Error: an address deleted in the address book no longer stands on the order, which asks for one again. */
    @Test
    public void dropsADeletedAddressFromTheOrder() throws Exception {
        String token = loggedIn("eve@shop2.example", "Eve");
        // Placing an order first gives the user an address named Cat, which the detail screen then
        // preselects.
        order(token);
        // The mug's goods detail comes from the server map through the same Gson round trip as
        // order.
        ShopGoodsDetailReceive mug = ApiRequest.gson().fromJson(new Gson().toJson(server.getShop().goodsDetail(form(token, "goods_id", "2"))),
                ShopGoodsDetailReceive.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopOrderDetailActivity.class)
                .putExtra(ShopOrderDetailActivity.SHOP_GOODS_DETAIL, mug).putExtra(ShopOrderDetailActivity.SHOP_BUY_COUNT, 1)
                .putExtra(ShopOrderDetailActivity.GOODS_DETAIL, "pattern-Stars");
        ShopOrderDetailActivity detail = Robolectric.buildActivity(ShopOrderDetailActivity.class, open).setup().get();
        assertEquals("Cat", text(detail, R.id.male_name_text));
        detail.findViewById(R.id.male_address_layout).performClick();
        Intent manage = shadowOf(detail).getNextStartedActivityForResult().intent;
        // A cancelled result carrying an empty address list stands for the address having been
        // deleted in the book. The screen must clear it, so submitting asks for an address again.
        shadowOf(detail).receiveResult(manage, Activity.RESULT_CANCELED,
                new Intent().putExtra(ShopOrderDetailActivity.SHOP_CHOOSE_ADDRESS_LIST, new java.util.ArrayList<>()));
        detail.findViewById(R.id.submit_button).performClick();
        assertEquals(str(R.string.ab_shop_order_choose_address_first), ShadowToast.getTextOfLatestToast());
    }

    /** WeChat Pay from the order's screen comes back not completed; the order is then cancelled. */
    @Test
    public void weixinPayLeavesTheOrderUnpaidAndItIsCancelled() throws Exception {
        String token = loggedIn("bea@shop2.example", "Bea");
        ActivityController<ShopOrderBuyActivity> controller = openOrder(order(token));
        ShopOrderBuyActivity screen = controller.get();
        screen.findViewById(R.id.pay_button).performClick();
        // Item 0 of the platform list leads to WXPayEntryActivity.
        pickItem(0);
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent answer = shadowOf(screen).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        // The entry activity finishes as soon as it is set up.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        // Pausing and resuming stands for returning from the payment app. The failure dialog is
        // awaited after this.
        controller.pause().resume();
        waitForMessage(str(R.string.ab_pay_failed_title) + "Payment not completed");
        // No pay result is left stored for these arguments.
        assertNull(AppSettings.getInstance().getPayResult(4, "WXPAY_RESULT"));

        screen.findViewById(R.id.cancel_order_button).performClick();
        waitForMessage(str(R.string.ab_shop_order_cancel_message));
        confirm();
        // After the confirmed cancel, the status switches to the cancelled text and the pay bar is
        // hidden.
        waitUntil(() -> str(R.string.ab_shop_cancel_pay).equals(text(screen, R.id.order_status)));
        assertEquals(View.GONE, screen.findViewById(R.id.pay_bar).getVisibility());
    }

    /** Error: a shipped order is not cancelled (the server refuses a stale screen's try); its screen shows the parcel. */
    @Test
    public void doesNotCancelAShippedOrder() throws Exception {
        String token = loggedIn("cat@shop2.example", "Cat");
        ShopOrderBuyReceive order = order(token);
        // The server ships the order while this screen is still built from the unpaid copy, so it
        // offers cancel.
        server.getShop().ship(order.getPurchaseId(), "YTO", "YT5566");
        ShopOrderBuyActivity stale = openOrder(order).get();
        stale.findViewById(R.id.cancel_order_button).performClick();
        waitForMessage(str(R.string.ab_shop_order_cancel_message));
        confirm();
        waitUntil(() -> str(R.string.ab_shop_order_cancel_failed).equals(ShadowToast.getTextOfLatestToast()));
        // A refused cancel leaves the stale status unchanged.
        assertEquals(str(R.string.ab_shop_wait_pay), text(stale, R.id.order_status));

        // A second buy with address_ids "0" and goods_detail "x" is parsed the same way, and its
        // result code is asserted.
        ShopOrderBuyReceive shipped = ApiRequest.gson().fromJson(new Gson().toJson(server.getShop().orderBuy(form(token,
                "goods_id", "2", "num", "1", "address_ids", "0", "goods_detail", "x"))), ShopOrderBuyReceive.class);
        assertEquals(193, shipped.getResult());
        order.setStatus(4);
        // Status 4 and the mail_no text swap build a shipped copy locally. The replace only
        // matches if ApiRequest.gson() writes mail_no as exactly an empty string.
        ShopOrderBuyActivity onItsWay = openOrder(ApiRequest.gson().fromJson(ApiRequest.gson().toJson(order)
                .replace("\"mail_no\":\"\"", "\"mail_no\":\"YT5566\""), ShopOrderBuyReceive.class)).get();
        assertEquals(View.GONE, onItsWay.findViewById(R.id.cancel_order_button).getVisibility());
        assertEquals("YT5566", text(onItsWay, R.id.first_mail_no));
        onItsWay.findViewById(R.id.first_mail_layout).performClick();
        // Tapping the first parcel opens its route record screen.
        assertEquals(ShopRouteRecordActivity.class.getName(), shadowOf(onItsWay).getNextStartedActivity().getComponent().getClassName());
    }

    /** A payment the server has received shows the success screen and the order as paid. */
    @Test
    public void showsThePurchaseSucceeded() throws Exception {
        String token = loggedIn("dan@shop2.example", "Dan");
        ShopOrderBuyReceive order = order(token);
        // The signing reply's order_id is a Long payment id. paymentMade then records it as paid
        // on the server.
        Map<String, Object> signed = server.getShop().alipaySign(form(token, "goods_id", "2", "purchase_id", order.getPurchaseId()));
        long paymentId = (Long) signed.get("order_id");
        server.getShop().paymentMade(paymentId);
        // Stores a result string in Alipay's result format, whose out_trade_no carries the payment
        // id. The order screen picks it up when opened.
        AppSettings.getInstance().setPayResult(4, "resultStatus={9000};memo={};result={out_trade_no=\"" + paymentId
                + "\"&subject=\"Love mug\"}", "ALIPAY_RESULT");
        ShopOrderBuyActivity screen = openOrder(order).get();
        // With that stored result, opening the screen starts ShopBuySucceedActivity without any
        // tap.
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent succeed = shadowOf(screen).getNextStartedActivity();
        ShopBuySucceedActivity done = Robolectric.buildActivity(ShopBuySucceedActivity.class, succeed).setup().get();
        assertEquals(order.getPurchaseId(), text(done, R.id.succeed_order_number));
        assertEquals(str(R.string.ab_shop_pay_state_success), text(screen, R.id.order_status));
        assertFalse(screen.findViewById(R.id.pay_bar).getVisibility() == View.VISIBLE);
    }
}
