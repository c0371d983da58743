package com.talvotro.welove.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.shop.ShopOrderBuyReceive;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

/**
 * Tells the buyer the order is paid (SHOP_ORDER, a ShopOrderBuyReceive): its goods and number.
 * "View order" closes it; the screen that paid then shows the order.
 */
public class ShopBuySucceedActivity extends ScreenLockBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_shop_buy_succeed_layout);
        setTitle(R.string.ab_shop_pay_state_success);
        ShopOrderBuyReceive order = (ShopOrderBuyReceive) getIntent().getSerializableExtra("SHOP_ORDER");
        ((TextView) findViewById(R.id.succeed_goods_name)).setText(order.getGoodsName());
        ((TextView) findViewById(R.id.succeed_order_number)).setText(order.getPurchaseId());
        findViewById(R.id.succeed_view_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
