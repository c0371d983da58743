/*
 * Manages the user's delivery addresses against the server and hands one back to the screen that
 * opened it. Every server call goes through request: the list load on start, the add on save, and
 * the delete after a confirmed long press. Each answer replaces the shared addresses list and the
 * adapter's rows wholesale, so the screen always shows the server's latest list rather than a
 * local edit. The region picker must answer before save will send anything, because save refuses
 * while district is null.
 */
package com.talvotro.welove.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.model.receive.shop.ShopAddressDetail;
import com.talvotro.welove.model.receive.shop.ShopAddressListReceive;
import com.talvotro.welove.model.send.shop.ShopAddressSend;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;

/**
 * The user's delivery addresses, for an order (ShopOrderDetailActivity, requests 120 and 121):
 * tap one to choose it, hold one to delete it, or fill in a new one (name, phone, region from the
 * region picker, street) and save it, which chooses it. The chosen address goes back as
 * shop_choose_address (RESULT_OK); the list as it now stands always goes back as
 * shop_choose_address_list, so the order screen drops an address deleted here.
 */
public class ShopAddrManagerActivity extends ScreenLockBaseActivity {

    /**
     * Request code for CityChooseActivity; onActivityResult reads the region extras only when this
     * code comes back with RESULT_OK.
     */
    private static final int REQUEST_REGION = 101;

    /**
     * Kept position for position with the adapter's rows, because request refills both in one
     * loop. That lets a tapped or held list position index straight into this list.
     */
    private final ArrayList<ShopAddressDetail> addresses = new ArrayList<>();
    /**
     * Holds only the display strings built in request; the address objects themselves stay in
     * addresses.
     */
    private ArrayAdapter<String> adapter;
    /**
     * The district code from the picker (the part before '#'). It stays null until a region is
     * picked, and that keeps save from sending.
     */
    private String district;
    /**
     * The picked region's display text: the province, city and district names joined by single
     * spaces. It is sent as the address prefix and shown on the region row.
     */
    private String prefix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_shop_addr_manager_layout);
        setTitle(R.string.ab_shop_addr_manager);

        ListView list = (ListView) findViewById(R.id.addr_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position equals the index in addresses, because request adds rows in
                // the same order as the list.
                choose(addresses.get(position));
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Deletion asks for confirmation first. position is final, so the OK lambda
                // deletes the row that was held, even though the dialog answers later.
                new AlertDialog.Builder(ShopAddrManagerActivity.this)
                        .setMessage(R.string.ab_shop_addr_delete_message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> delete(addresses.get(position)))
                        .setNegativeButton(R.string.str_cancel, null)
                        .show();
                // Returning true consumes the long press, so the row's click (which would choose
                // and finish) does not fire as well.
                return true;
            }
        });
        findViewById(R.id.addr_region).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ShopAddrManagerActivity.this, CityChooseActivity.class), REQUEST_REGION);
            }
        });
        findViewById(R.id.addr_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // The first load passes false because nothing new is being added, so no address is chosen
        // automatically.
        request(new ShopAddressSend("/v5/shop/address/list"), false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGION && resultCode == RESULT_OK) {
            // The picker answers "code#name" for each level.
            String[] province = data.getStringExtra(CityChooseActivity.INTENT_EXTRA_PROVINCE).split("#", 2);
            String[] city = data.getStringExtra(CityChooseActivity.INTENT_EXTRA_CITY).split("#", 2);
            String[] area = data.getStringExtra(CityChooseActivity.INTENT_EXTRA_DISTRICT).split("#", 2);
            // Index 0 is the code and index 1 the name. With split limit 2, a name that itself
            // holds '#' stays whole, e.g. "7#X#Y" gives the code "7" and the name "X#Y".
            district = area[0];
            prefix = province[1] + " " + city[1] + " " + area[1];
            ((TextView) findViewById(R.id.addr_region)).setText(prefix);
        }
    }

    @Override
    public void onBackPressed() {
        // Back still returns the list, as RESULT_CANCELED, so the order screen can drop an address
        // deleted here even though none was chosen.
        Intent data = new Intent();
        data.putExtra(ShopOrderDetailActivity.SHOP_CHOOSE_ADDRESS_LIST, addresses);
        setResult(RESULT_CANCELED, data);
        super.onBackPressed();
    }

    /**
     * Returns both the chosen address and the whole current list with RESULT_OK, then closes the
     * screen.
     */
    private void choose(ShopAddressDetail address) {
        Intent data = new Intent();
        data.putExtra(ShopOrderDetailActivity.SHOP_CHOOSE_ADDRESS, address);
        data.putExtra(ShopOrderDetailActivity.SHOP_CHOOSE_ADDRESS_LIST, addresses);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The fields are trimmed by text, so a field holding only spaces counts as empty. district and
     * prefix are set together in onActivityResult, so a non-null district means prefix is set too.
     */
    private void save() {
        String name = text(R.id.addr_name);
        String phone = text(R.id.addr_phone);
        String street = text(R.id.addr_street);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(street) || district == null) {
            ResourceUtil.showMsg(R.string.ab_shop_addr_incomplete);
            return;
        }
        ShopAddressSend send = new ShopAddressSend("/v5/shop/address/add");
        send.setName(name);
        send.setPhone(phone);
        send.setDistrict(district);
        send.setPrefix(prefix);
        send.setAddress(street);
        // true, because the add answer carries the new address, which request then chooses,
        // returning it and closing the screen.
        request(send, true);
    }

    private void delete(ShopAddressDetail address) {
        ShopAddressSend send = new ShopAddressSend("/v5/shop/address/delete");
        // Only the id is sent. The server answers with the remaining list, which request shows.
        send.setAddressId(address.getAddressId());
        request(send, false);
    }

    private String text(int id) {
        // The EditText's text with surrounding whitespace removed.
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    /** Sends the request and shows the list it answers; a new address is chosen when chooseNew. */
    private void request(ShopAddressSend send, final boolean chooseNew) {
        // All three calls (list, add and delete) are read as ShopAddressListReceive, so one
        // callback serves them all.
        HttpManager.getInstance(this).request(send, ShopAddressListReceive.class, new HttpManager.HttpCallback() {
            @Override
            public void onHttpRequestSuccess(BaseReceive receive) {
                ShopAddressListReceive answer = (ShopAddressListReceive) receive;
                // The server's list replaces the local one entirely. A null list leaves it empty,
                // and the empty hint then shows.
                addresses.clear();
                if (answer.getAddressList() != null) {
                    addresses.addAll(answer.getAddressList());
                }
                adapter.clear();
                for (ShopAddressDetail a : addresses) {
                    // Each row is "name phone" on the first line and "prefix street" on the
                    // second.
                    adapter.add(a.getName() + " " + a.getPhone() + "\n" + a.getPrefix() + " " + a.getAddress());
                }
                findViewById(R.id.addr_empty).setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
                // Only save passes chooseNew as true. If the answer has no address, the screen
                // stays open showing the refreshed list.
                if (chooseNew && answer.getAddress() != null) {
                    choose(answer.getAddress());
                }
            }

            @Override
            public void onHttpRequestFailed(HttpError error) {
                // On failure the list and rows stay as they were. The error's message is wrapped
                // in a RuntimeException for the shared handler, together with the request_error
                // string.
                ErrorHandler.handleError(new RuntimeException(error.getMessage()), ShopAddrManagerActivity.this, R.string.request_error);
            }
        });
    }
}
