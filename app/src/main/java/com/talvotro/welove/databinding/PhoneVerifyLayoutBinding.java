package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotro.welove.R;

/**
 * Binding of phone_verify_layout (written by hand in place of the generated one): the number and
 * code fields, the send-code, submit and cancel buttons, the loading view and the two texts.
 */
public class PhoneVerifyLayoutBinding extends ViewDataBinding {

    public final Button sendCodeButton;
    public final EditText phoneEditText;
    public final EditText verifyCodeEditText;
    public final Button submitButton;
    public final ProgressBar loadingView;
    public final Button cancelButton;
    public final TextView verifyText1;
    public final TextView verifyText2;

    public PhoneVerifyLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        sendCodeButton = (Button) root.findViewById(R.id.send_code_button);
        phoneEditText = (EditText) root.findViewById(R.id.phone_edit_text);
        verifyCodeEditText = (EditText) root.findViewById(R.id.verify_code_edit_text);
        submitButton = (Button) root.findViewById(R.id.submit_button);
        loadingView = (ProgressBar) root.findViewById(R.id.loading_view);
        cancelButton = (Button) root.findViewById(R.id.cancel_button);
        verifyText1 = (TextView) root.findViewById(R.id.verify_text1);
        verifyText2 = (TextView) root.findViewById(R.id.verify_text2);
    }
}
