package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;

import com.talvotro.welove.R;

/**
 * Binding of lover_space_notify_layout (written by hand in place of the generated one): the share
 * to QQ and start buttons.
 */
public class LoverSpaceNotifyBinding extends ViewDataBinding {

    public final Button btnShareQq;
    public final Button btnStart;

    public LoverSpaceNotifyBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        btnShareQq = (Button) root.findViewById(R.id.btn_share_qq);
        btnStart = (Button) root.findViewById(R.id.btn_start);
    }
}
