/*
 * Drives the older gift-shop screens under Robolectric against the test server: ordering a gift,
 * refusing incomplete forms, cancelling and tracking a parcel. openGift opens ShopDetailActivity
 * for goods 1 and waits for its layout. chooseFeature answers a feature dialog, and pick and rows
 * work the region chooser's RecyclerView. buy posts a purchase form straight to v5/shop/buy over
 * HttpURLConnection and parses the reply into ShopOrderReceive, skipping the screens. openOrder
 * shows that order in ShopOrderActivity, and cancel taps cancel and confirms.
 */
package com.talvotro.welove.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.model.receive.shop.ShopOrderReceive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gift shop jobs through the old shop screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends BackendTest {

    /**
     * Runs everything posted to the main looper, so dialogs and click results exist before they
     * are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ShopDetailActivity openGift() throws Exception {
        // The goods id extra is passed under a literal key, not a constant.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("INTENT_EXTRA_GOODS_ID", 1);
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, open).setup().get();
        waitUntil(() -> detail.findViewById(R.id.ab_shop_detail_li_layout).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Taps a feature row and picks one of its values in the dialog. */
    private static void chooseFeature(ShopDetailActivity detail, int layoutId, int value) {
        ((ViewGroup) detail.findViewById(layoutId)).getChildAt(0).performClick();
        // Idling first lets the feature dialog be created before getLatestDialog reads it.
        idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(value);
        idle();
    }

    /** Taps the row of the region picker's list. */
    private static void pick(CityChooseActivity chooser, int position) {
        RecyclerView list = chooser.findViewById(R.id.ab_city_choose_list);
        // Measuring and laying out at 480 by 1600 makes the RecyclerView bind view holders.
        // Without that, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static int rows(CityChooseActivity chooser) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) chooser.findViewById(R.id.ab_city_choose_list)).getAdapter();
        // A missing adapter counts as zero rows, so the count can be polled before the list is
        // filled.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The gift form with his and her sizes and a region from the dictionary makes an unpaid order; Alipay leaves it unpaid. */
    @Test
    public void ordersAGiftToAnAddressAndStaysUnpaid() throws Exception {
        loggedIn("ann@shop.example", "Ann");
        ShopDetailActivity detail = openGift();
        assertEquals("For him", text(detail, R.id.ab_shop_detail_male_tag));
        chooseFeature(detail, R.id.ab_shop_detail_male_feature, 2);
        chooseFeature(detail, R.id.ab_shop_detail_female_feature, 1);
        ((EditText) detail.findViewById(R.id.ab_shop_detail_send_username1)).setText("Ann");
        ((EditText) detail.findViewById(R.id.ab_shop_detail_send_tel1)).setText("13800000001");
        ((EditText) detail.findViewById(R.id.ab_shop_detail_send_addr1)).setText("1 Love Street");

        detail.findViewById(R.id.ab_shop_detail_send_province1).performClick();
        Intent choose = shadowOf(detail).getNextStartedActivityForResult().intent;
        CityChooseActivity chooser = Robolectric.buildActivity(CityChooseActivity.class, choose).setup().get();
        // The chooser goes level by level: 3 provinces, then 1 city, then 4 districts. Picking
        // district 1 gives "110105#Chaoyang" and finishes the chooser.
        waitUntil(() -> rows(chooser) == 3);
        pick(chooser, 0);
        waitUntil(() -> rows(chooser) == 1);
        pick(chooser, 0);
        waitUntil(() -> rows(chooser) == 4);
        // After two picks the header shows the province and city joined with "/".
        assertEquals("Beijing/Beijing City", text(chooser, R.id.city_choose_place_set_text));
        pick(chooser, 1);
        assertTrue(chooser.isFinishing());
        Intent region = shadowOf(chooser).getResultIntent();
        assertEquals("110105#Chaoyang", region.getStringExtra(CityChooseActivity.INTENT_EXTRA_DISTRICT));
        // The chooser's result is handed back by hand, and the form then shows the district name.
        shadowOf(detail).receiveResult(choose, Activity.RESULT_OK, region);
        assertEquals("Chaoyang", text(detail, R.id.ab_shop_detail_send_district1));

        detail.findViewById(R.id.ab_shop_detail_check_order_btn).performClick();
        // The order is created through a server round trip, so its started intent is polled for.
        waitUntil(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        Intent orderIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        ShopOrderReceive order = (ShopOrderReceive) orderIntent.getSerializableExtra("SHOP_ORDER");
        assertEquals(1, order.getStatus());
        // goodsDetail joins both parcels with "; ". Removing her part leaves his size and colour
        // to compare.
        assertEquals("Couple T-shirts for him size-L,colour-White", order.getDeliveryList().get(0).getGoodsDetail().replace("; Couple T-shirts for her size-S,colour-White", ""));

        ShopOrderActivity screen = Robolectric.buildActivity(ShopOrderActivity.class, orderIntent).setup().get();
        assertTrue(text(screen, R.id.ab_shop_order_status).startsWith("Waiting for payment"));
        screen.findViewById(R.id.ab_shop_order_paynow_btn).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage()).contains("Payment not completed"));
        assertFalse(screen.isFinishing());
        // No pending pay result is left stored for this argument.
        assertNull(com.talvotro.welove.preference.AppSettings.getInstance().getPendingPayResult(4));
    }

    /** Error: without an address the order is not sent and the form says what to fill in. */
    @Test
    public void refusesAGiftWithoutAnAddress() throws Exception {
        loggedIn("bea@shop.example", "Bea");
        ShopDetailActivity detail = openGift();
        chooseFeature(detail, R.id.ab_shop_detail_male_feature, 0);
        chooseFeature(detail, R.id.ab_shop_detail_female_feature, 0);
        detail.findViewById(R.id.ab_shop_detail_check_order_btn).performClick();
        // With no address filled in, the form shows the red-box toast and starts nothing.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ab_shop_set_red_box_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }

    /** Error, one parcel: name, phone and street without a region give the prompt, not a crash. */
    @Test
    public void refusesASingleParcelGiftWithoutARegion() throws Exception {
        loggedIn("eve@shop.example", "Eve");
        // Goods 2 goes as a single parcel, so the send-choose layout is hidden and only his
        // feature is chosen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("INTENT_EXTRA_GOODS_ID", 2);
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, open).setup().get();
        waitUntil(() -> detail.findViewById(R.id.ab_shop_detail_li_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.ab_shop_detail_send_choose_layout).getVisibility());
        chooseFeature(detail, R.id.ab_shop_detail_male_feature, 0);
        ((EditText) detail.findViewById(R.id.ab_shop_detail_send_username1)).setText("Eve");
        ((EditText) detail.findViewById(R.id.ab_shop_detail_send_tel1)).setText("13800000005");
        ((EditText) detail.findViewById(R.id.ab_shop_detail_send_addr1)).setText("5 Love Street");
        detail.findViewById(R.id.ab_shop_detail_check_order_btn).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ab_shop_set_red_box_message), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }

    private static ShopOrderReceive buy(String token) throws Exception {
        // One address, given as a JSON array with numeric region codes, is URL-encoded into the
        // form body.
        String address = "[{\"phone\":\"13800000002\",\"province\":110000,\"city\":110100,\"district\":110101,\"address\":\"2 Rose Road\",\"name\":\"Cat\"}]";
        String form = "access_token=" + token + "&goods_id=2&goods_detail=pattern-Hearts&address_detail=" + URLEncoder.encode(address, StandardCharsets.UTF_8);
        // setDoOutput makes HttpURLConnection send the form as a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "v5/shop/buy").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException on an HTTP error status, which fails the test.
        try (InputStream in = c.getInputStream()) {
            return ApiRequest.gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), ShopOrderReceive.class);
        }
    }

    private static ShopOrderActivity openOrder(ShopOrderReceive order) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopOrderActivity.class).putExtra("SHOP_ORDER", order);
        return Robolectric.buildActivity(ShopOrderActivity.class, open).setup().get();
    }

    private static void cancel(ShopOrderActivity screen) {
        screen.findViewById(R.id.ab_shop_order_cancel_btn).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** An unpaid order is cancelled; a shipped one offers no cancel and the server refuses a stale try. */
    @Test
    public void cancelsAnUnpaidOrderButNotAShippedOne() throws Exception {
        String token = loggedIn("cat@shop.example", "Cat");
        ShopOrderActivity unpaid = openOrder(buy(token));
        cancel(unpaid);
        waitUntil(unpaid::isFinishing);
        // A successful cancel finishes the screen with result code 200.
        assertEquals(200, shadowOf(unpaid).getResultCode());

        ShopOrderReceive order = buy(token);
        // Shipping on the server makes the cancel from this stale screen fail, while the screen
        // still offers it.
        server.getShop().ship(order.getPurchaseId(), "SF Express", "SF123456");
        ShopOrderActivity stale = openOrder(order);
        cancel(stale);
        String failed = RuntimeEnvironment.getApplication().getString(R.string.ab_shop_order_cancel_failed);
        waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(stale.isFinishing());

        // Flips the status by editing the JSON text. This only works if Gson writes exactly
        // "status":1.
        ShopOrderReceive shipped = new Gson().fromJson(new Gson().toJson(order).replace("\"status\":1", "\"status\":4"), ShopOrderReceive.class);
        ShopOrderActivity onItsWay = openOrder(shipped);
        assertEquals(View.GONE, onItsWay.findViewById(R.id.ab_shop_order_cancel_layout).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ab_shop_order_mailing), text(onItsWay, R.id.ab_shop_order_status));
    }

    /** A shipped parcel's route shows with its courier; an unknown parcel says the request failed. */
    @Test
    public void tracksAShippedParcel() throws Exception {
        String token = loggedIn("dan@shop.example", "Dan");
        ShopOrderReceive order = buy(token);
        server.getShop().ship(order.getPurchaseId(), "YTO", "YT778899");
        // Route lookup is keyed by mail number and courier; the package id 1L goes along
        // unchanged.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShopRouteRecordActivity.class)
                .putExtra(ShopRouteRecordActivity.PACKAGE_ID, 1L).putExtra(ShopRouteRecordActivity.MAIL_NO, "YT778899")
                .putExtra(ShopRouteRecordActivity.MAIL_COMPANY, "YTO");
        ShopRouteRecordActivity route = Robolectric.buildActivity(ShopRouteRecordActivity.class, open).setup().get();
        // One route record is expected for the shipped parcel.
        waitUntil(() -> ((RecyclerView) route.findViewById(R.id.record_list)).getAdapter().getItemCount() == 1);
        assertEquals("4008000000", text(route, R.id.company_phone_text));
        assertEquals("YT778899", text(route, R.id.mail_no_text));

        // Reuses the same intent with mail number "NONE". This gives a failure toast and an empty
        // list.
        open.putExtra(ShopRouteRecordActivity.MAIL_NO, "NONE");
        ShopRouteRecordActivity unknown = Robolectric.buildActivity(ShopRouteRecordActivity.class, open).setup().get();
        waitUntil(() -> "No such parcel".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) unknown.findViewById(R.id.record_list)).getAdapter().getItemCount());
    }
}
