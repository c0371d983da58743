package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talvotro.welove.R;

/**
 * Binding of not_registered_notice_layout (written by hand in place of the generated one): the
 * notice, the hint and the register and cancel buttons.
 */
public class NotRegisteredBinding extends ViewDataBinding {

    public final TextView noticeText;
    public final TextView hintText;
    public final Button registerButton;
    public final Button cancelButton;

    public NotRegisteredBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        noticeText = (TextView) root.findViewById(R.id.notice_text);
        hintText = (TextView) root.findViewById(R.id.hint_text);
        registerButton = (Button) root.findViewById(R.id.register_button);
        cancelButton = (Button) root.findViewById(R.id.cancel_button);
    }
}
