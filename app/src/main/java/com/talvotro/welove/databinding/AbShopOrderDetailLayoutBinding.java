/*
 * Holds typed references to the views of the order-filling screen: one address block for him and
 * one for her, the delivery-mode selector with two check-box rows, the courier list, fee and time,
 * the goods with the chosen features, a note field, the total and the submit button. The
 * constructor looks up each view by id under the given root and stores it in a public final field.
 * It adds no listener, adapter or value, so showing blocks, linking the check boxes and reading
 * the note all happen outside this class.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;

/**
 * Binding of ab_shop_order_detail_layout (written by hand in place of the generated one): the addresses (his, or one for both; hers when sent apart), the delivery mode, couriers and time, the goods with the features chosen, the note, the total and the submit button.
 */
public class AbShopOrderDetailLayoutBinding extends ViewDataBinding {

    /**
     * Outer views: the root layout, the scroll view and its content container.
     */
    public final LinearLayout rootView;
    public final ScrollView scrollView;
    public final LinearLayout container;
    /**
     * His address block: a label, then name, phone and address texts.
     */
    public final LinearLayout maleAddressLayout;
    public final TextView maleLabel;
    public final TextView maleNameText;
    public final TextView malePhoneText;
    public final TextView maleAddressText;
    /**
     * Her address block, with the same four texts as his.
     */
    public final LinearLayout femaleAddressLayout;
    public final TextView femaleLabel;
    public final TextView femaleNameText;
    public final TextView femalePhoneText;
    public final TextView femaleAddressText;
    /**
     * The mode selector row, its current-mode text and the list that holds the mode rows.
     */
    public final LinearLayout mailSelectorRow;
    public final TextView mailModeText;
    public final LinearLayout mailListLayout;
    /**
     * Two mode rows, each with its own CheckBox; nothing here ties the boxes together, so keeping
     * only one checked is up to the caller.
     */
    public final LinearLayout togetherModeRow;
    public final CheckBox togetherCheckBox;
    public final LinearLayout partModeRow;
    public final CheckBox partCheckBox;
    /**
     * Courier part: a toggle row, the fee, the courier list and the delivery time.
     */
    public final LinearLayout mailToggle;
    public final TextView mailFeeText;
    /**
     * No adapter or layout manager is set here, and a RecyclerView shows no items until it has
     * both.
     */
    public final RecyclerView mailRecycler;
    public final TextView mailTimeText;
    /**
     * The goods: picture, name, price, count and a delivery-type image.
     */
    public final ImageView goodsImage;
    public final TextView goodsNameText;
    public final TextView priceText;
    public final TextView countText;
    public final ImageView mailTypeImage;
    /**
     * Feature text, plus a separate layout with her own feature text for two-sided goods.
     */
    public final TextView goodsDetailText;
    public final LinearLayout dualDetailLayout;
    public final TextView femaleDetailText;
    /**
     * The only editable field; its text is read from the view itself, since the binding keeps no
     * copy.
     */
    public final EditText noteEdit;
    public final TextView totalPriceText;
    public final Button submitButton;

    public AbShopOrderDetailLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // View.findViewById checks the view itself before its children, so if the root carries
        // root_view it is returned here.
        rootView = (LinearLayout) root.findViewById(R.id.root_view);
        // A missing id leaves the field null. A view of another class under that id throws
        // ClassCastException here, in the constructor.
        scrollView = (ScrollView) root.findViewById(R.id.scroll_view);
        container = (LinearLayout) root.findViewById(R.id.container);
        maleAddressLayout = (LinearLayout) root.findViewById(R.id.male_address_layout);
        maleLabel = (TextView) root.findViewById(R.id.male_label);
        maleNameText = (TextView) root.findViewById(R.id.male_name_text);
        malePhoneText = (TextView) root.findViewById(R.id.male_phone_text);
        maleAddressText = (TextView) root.findViewById(R.id.male_address_text);
        femaleAddressLayout = (LinearLayout) root.findViewById(R.id.female_address_layout);
        femaleLabel = (TextView) root.findViewById(R.id.female_label);
        femaleNameText = (TextView) root.findViewById(R.id.female_name_text);
        femalePhoneText = (TextView) root.findViewById(R.id.female_phone_text);
        femaleAddressText = (TextView) root.findViewById(R.id.female_address_text);
        mailSelectorRow = (LinearLayout) root.findViewById(R.id.mail_selector_row);
        mailModeText = (TextView) root.findViewById(R.id.mail_mode_text);
        mailListLayout = (LinearLayout) root.findViewById(R.id.mail_list_layout);
        togetherModeRow = (LinearLayout) root.findViewById(R.id.together_mode_row);
        togetherCheckBox = (CheckBox) root.findViewById(R.id.together_check_box);
        partModeRow = (LinearLayout) root.findViewById(R.id.part_mode_row);
        partCheckBox = (CheckBox) root.findViewById(R.id.part_check_box);
        mailToggle = (LinearLayout) root.findViewById(R.id.mail_toggle);
        mailFeeText = (TextView) root.findViewById(R.id.mail_fee_text);
        mailRecycler = (RecyclerView) root.findViewById(R.id.mail_recycler);
        mailTimeText = (TextView) root.findViewById(R.id.mail_time_text);
        goodsImage = (ImageView) root.findViewById(R.id.goods_image);
        goodsNameText = (TextView) root.findViewById(R.id.goods_name_text);
        priceText = (TextView) root.findViewById(R.id.price_text);
        countText = (TextView) root.findViewById(R.id.count_text);
        mailTypeImage = (ImageView) root.findViewById(R.id.mail_type_image);
        goodsDetailText = (TextView) root.findViewById(R.id.goods_detail_text);
        dualDetailLayout = (LinearLayout) root.findViewById(R.id.dual_detail_layout);
        femaleDetailText = (TextView) root.findViewById(R.id.female_detail_text);
        noteEdit = (EditText) root.findViewById(R.id.note_edit);
        totalPriceText = (TextView) root.findViewById(R.id.total_price_text);
        // The submit button is the last lookup; after it every field is fixed.
        submitButton = (Button) root.findViewById(R.id.submit_button);
    }
}
