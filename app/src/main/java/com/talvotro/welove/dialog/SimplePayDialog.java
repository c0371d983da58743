package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.talvotro.welove.R;

/**
 * Lets the user choose how to pay: one row per platform the order offers (1 WeChat Pay, 2 Alipay).
 * The listener hears the platform chosen, that the user backed out without choosing, and that the
 * dialog closed.
 */
public class SimplePayDialog extends DialogFragment {

    public static final int PLATFORM_WEIXIN = 1;
    public static final int PLATFORM_ALIPAY = 2;

    /** Hears the choice. */
    public interface PayPlatformListener {
        void onPlatformSelected(int payPlatform, Object cookie);

        /** The user closed the dialog without choosing. */
        default void onPlatformCancelled() {
        }

        /** The dialog closed (after a choice or not). */
        default void onDismiss() {
        }
    }

    private int[] payPlatforms = {PLATFORM_WEIXIN, PLATFORM_ALIPAY};
    private PayPlatformListener listener;
    private boolean chosen;

    /** The platforms to offer, in order; null or empty offers both. */
    public void setPayPlatforms(int[] payPlatforms) {
        if (payPlatforms != null && payPlatforms.length > 0) {
            this.payPlatforms = payPlatforms;
        }
    }

    public void setPayPlatformListener(PayPlatformListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "SimplePayDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[payPlatforms.length];
        for (int i = 0; i < payPlatforms.length; i++) {
            names[i] = getString(payPlatforms[i] == PLATFORM_WEIXIN ? R.string.pay_platform_weixin : R.string.pay_platform_alipay);
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.pay_platform_choose)
                .setItems(names, (dialog, which) -> {
                    chosen = true;
                    if (listener != null) {
                        listener.onPlatformSelected(payPlatforms[which], this);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (!chosen && listener != null) {
            listener.onPlatformCancelled();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
