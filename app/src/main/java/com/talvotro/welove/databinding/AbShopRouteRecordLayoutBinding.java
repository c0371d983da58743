package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvotro.welove.R;

/**
 * Binding of ab_shop_route_record_layout (written by hand in place of the generated one): the
 * route list and the courier's name, parcel number, icon and phone.
 */
public class AbShopRouteRecordLayoutBinding extends ViewDataBinding {

    public final RecyclerView recordList;
    public final TextView mailCompanyText;
    public final TextView mailNoText;
    public final ImageView companyIcon;
    public final TextView companyPhoneText;

    public AbShopRouteRecordLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        recordList = (RecyclerView) root.findViewById(R.id.record_list);
        mailCompanyText = (TextView) root.findViewById(R.id.mail_company_text);
        mailNoText = (TextView) root.findViewById(R.id.mail_no_text);
        companyIcon = (ImageView) root.findViewById(R.id.company_icon);
        companyPhoneText = (TextView) root.findViewById(R.id.company_phone_text);
    }
}
