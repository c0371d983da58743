/*
 * Holds typed references to the views of a placed order's screen: status, number and purchase
 * time, a remaining-time row, two sets of receiver and courier views, the goods and their
 * features, the price breakdown, the note, and the cancel and pay controls. Each view is looked up
 * once by id under the given root and kept in a public final field. The class only resolves views.
 * It sets no text or visibility and attaches no listener, so that work lies with the code that
 * holds the binding.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.R;

/**
 * Binding of ab_shop_order_buy_layout (written by hand in place of the generated one): the order's status, number and times, the parcels (receivers, couriers), the goods and features, the prices, the note, cancel and the pay bar.
 */
public class AbShopOrderBuyLayoutBinding extends ViewDataBinding {

    /**
     * The order's header: its status, its number and when it was bought.
     */
    public final TextView orderStatus;
    public final TextView orderNumber;
    public final TextView purchaseTime;
    /**
     * A layout and a text for the remaining time; the layout field allows the whole row to be
     * handled apart from its text.
     */
    public final LinearLayout remainTimeLayout;
    public final TextView remainTimeText;
    /**
     * The first parcel: receiver name, phone and address, then courier and parcel-number rows,
     * each with its own layout so it can be handled separately.
     */
    public final TextView firstReceiverName;
    public final TextView firstReceiverPhone;
    public final TextView firstReceiverAddress;
    public final LinearLayout firstMailLayout;
    public final TextView firstMailCompany;
    public final LinearLayout firstMailNoLayout;
    public final TextView firstMailNo;
    /**
     * The second parcel's block, with the same fields as the first, reached through its own outer
     * layout.
     */
    public final LinearLayout secondDeliveryLayout;
    public final TextView secondReceiverName;
    public final TextView secondReceiverPhone;
    public final TextView secondReceiverAddress;
    public final LinearLayout secondMailLayout;
    public final TextView secondMailCompany;
    public final LinearLayout secondMailNoLayout;
    public final TextView secondMailNo;
    /**
     * The goods: picture, name, unit price and count.
     */
    public final ImageView goodsImage;
    public final TextView goodsName;
    public final TextView singlePrice;
    public final TextView goodsNum;
    /**
     * Feature details, one text per partner; only the female one has its own layout.
     */
    public final ImageView detailIcon;
    public final TextView maleDetail;
    public final LinearLayout femaleDetailLayout;
    public final TextView femaleDetail;
    /**
     * Price breakdown: goods, mail fee and total.
     */
    public final TextView goodsPrice;
    public final TextView mailFee;
    public final TextView totalPrice;
    public final LinearLayout noteLayout;
    public final TextView noteText;
    /**
     * Bottom controls; payTotalPrice is a separate field from totalPrice above, so each needs its
     * own value.
     */
    public final LinearLayout payLayout;
    public final Button cancelOrderButton;
    public final LinearLayout payBar;
    public final TextView payTotalPrice;
    public final Button payButton;

    public AbShopOrderBuyLayoutBinding(DataBindingComponent bindingComponent, View root) {
        // ViewDataBinding receives the component and root first, as Java requires the super call
        // before any field is assigned.
        super(bindingComponent, root);
        // findViewById searches the root and all views below it. If no view has the id, the field
        // stays null. If the view there is of another class, the cast throws ClassCastException
        // here, so the layout's ids and view types must match these fields.
        orderStatus = (TextView) root.findViewById(R.id.order_status);
        orderNumber = (TextView) root.findViewById(R.id.order_number);
        purchaseTime = (TextView) root.findViewById(R.id.purchase_time);
        remainTimeLayout = (LinearLayout) root.findViewById(R.id.remain_time_layout);
        remainTimeText = (TextView) root.findViewById(R.id.remain_time_text);
        firstReceiverName = (TextView) root.findViewById(R.id.first_receiver_name);
        firstReceiverPhone = (TextView) root.findViewById(R.id.first_receiver_phone);
        firstReceiverAddress = (TextView) root.findViewById(R.id.first_receiver_address);
        firstMailLayout = (LinearLayout) root.findViewById(R.id.first_mail_layout);
        firstMailCompany = (TextView) root.findViewById(R.id.first_mail_company);
        firstMailNoLayout = (LinearLayout) root.findViewById(R.id.first_mail_no_layout);
        firstMailNo = (TextView) root.findViewById(R.id.first_mail_no);
        secondDeliveryLayout = (LinearLayout) root.findViewById(R.id.second_delivery_layout);
        secondReceiverName = (TextView) root.findViewById(R.id.second_receiver_name);
        secondReceiverPhone = (TextView) root.findViewById(R.id.second_receiver_phone);
        secondReceiverAddress = (TextView) root.findViewById(R.id.second_receiver_address);
        secondMailLayout = (LinearLayout) root.findViewById(R.id.second_mail_layout);
        secondMailCompany = (TextView) root.findViewById(R.id.second_mail_company);
        secondMailNoLayout = (LinearLayout) root.findViewById(R.id.second_mail_no_layout);
        secondMailNo = (TextView) root.findViewById(R.id.second_mail_no);
        goodsImage = (ImageView) root.findViewById(R.id.goods_image);
        goodsName = (TextView) root.findViewById(R.id.goods_name);
        singlePrice = (TextView) root.findViewById(R.id.single_price);
        goodsNum = (TextView) root.findViewById(R.id.goods_num);
        detailIcon = (ImageView) root.findViewById(R.id.detail_icon);
        maleDetail = (TextView) root.findViewById(R.id.male_detail);
        femaleDetailLayout = (LinearLayout) root.findViewById(R.id.female_detail_layout);
        femaleDetail = (TextView) root.findViewById(R.id.female_detail);
        goodsPrice = (TextView) root.findViewById(R.id.goods_price);
        mailFee = (TextView) root.findViewById(R.id.mail_fee);
        totalPrice = (TextView) root.findViewById(R.id.total_price);
        noteLayout = (LinearLayout) root.findViewById(R.id.note_layout);
        noteText = (TextView) root.findViewById(R.id.note_text);
        payLayout = (LinearLayout) root.findViewById(R.id.pay_layout);
        // The cast accepts any subclass of Button, so a styled button subclass in the layout still
        // binds.
        cancelOrderButton = (Button) root.findViewById(R.id.cancel_order_button);
        payBar = (LinearLayout) root.findViewById(R.id.pay_bar);
        payTotalPrice = (TextView) root.findViewById(R.id.pay_total_price);
        // Once this last lookup runs, all fields are final and the binding holds no further state.
        payButton = (Button) root.findViewById(R.id.pay_button);
    }
}
