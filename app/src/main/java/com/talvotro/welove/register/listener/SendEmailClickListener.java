package com.talvotro.welove.register.listener;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

/**
 * The "send e-mail" button of the forgotten-password screen: asks the server to mail a password
 * reset to the e-mail typed in the screen's e-mail field (R.id.forgot_pwd_email). When the mail is
 * on its way the user is told so and the screen closes; a refusal (e.g. an unknown e-mail) is
 * shown and the screen stays.
 */
public class SendEmailClickListener implements View.OnClickListener, RequestListener {

    private final Activity activity;
    private LoadingDialog loadingDialog;
    /** The e-mail of the request under way. */
    private String email;

    public SendEmailClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText emailInput = (EditText) activity.findViewById(R.id.forgot_pwd_email);
        email = emailInput.getText().toString().trim();
        if (email.isEmpty()) {
            ResourceUtil.showMsg(R.string.str_forgot_pwd_empty_email);
            return;
        }
        showLoading();
        ApiRequest request = new ApiRequest();
        request.setListener(this);
        request.sendResetPasswordMail(activity.getApplicationContext(), email);
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
        hideLoading();
        ResourceUtil.showMsg(activity.getString(R.string.str_forgot_pwd_mail_sent, email));
        activity.finish();
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
        hideLoading();
        if (baseReceive == null) {
            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error));
        } else {
            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error) + baseReceive.getErrorMsg());
        }
    }

    @Override
    public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
        hideLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(activity)
                    .setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
