/*
 * The builder only gathers settings; build() makes the dialog and hands them over, writing the
 * confirm action straight into the dialog's private field, which it can reach as a nested class.
 * The message comes from a fixed string resource and cannot be set.
 */
package com.talvotro.welove.views.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.R;

/**
 * Dialog that holds a screen until the user goes on: its button calls the confirm listener,
 * cancelling calls the cancel listener.
 */
public class LoadingDialog2 extends Dialog {

    /**
     * Null until a builder sets it; the button then only closes the dialog.
     */
    private Runnable onConfirmListener;

    public LoadingDialog2(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // 40 raw pixels on each side, not scaled by screen density.
        content.setPadding(40, 40, 40, 40);
        TextView message = new TextView(context);
        message.setText(R.string.surprise_record_again);
        Button confirm = new Button(context);
        // The resource id lets code holding the dialog find the button with findViewById.
        confirm.setId(R.id.btn_loading_confirm);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(v -> {
            // The dialog closes before the action runs, and closing through the button also
            // reaches the dismiss listener, the same as cancelling does.
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.run();
            }
        });
        content.addView(message);
        content.addView(confirm);
        setContentView(content);
    }

    /** Builds a LoadingDialog2. */
    public static class LoadingDialogBuilder {
        private final Context context;
        /**
         * Back cancels by default, which calls the cancel listener and then the dismiss listener.
         */
        private boolean cancelable = true;
        private DialogInterface.OnCancelListener onCancelListener;
        private Runnable onConfirmListener;
        private DialogInterface.OnDismissListener onDismissListener;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
            this.onCancelListener = onCancelListener;
            return this;
        }

        public LoadingDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
            return this;
        }

        public LoadingDialogBuilder setOnConfirmListener(Runnable onConfirmListener) {
            this.onConfirmListener = onConfirmListener;
            return this;
        }

        public LoadingDialog2 build() {
            LoadingDialog2 dialog = new LoadingDialog2(context);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(onCancelListener);
            dialog.setOnDismissListener(onDismissListener);
            dialog.onConfirmListener = onConfirmListener;
            return dialog;
        }
    }
}
