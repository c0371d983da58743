package com.talvotro.welove.views.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small modal dialog with a spinner and a message, shown while a request runs. */
public class LoadingDialog extends Dialog {

    private final TextView messageView;
    private CharSequence message;

    public LoadingDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        this.message = message;
    }

    /** Shows this dialog (if not showing yet). */
    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    /** The same as showLoading. */
    public void showDialog() {
        showLoading();
    }

    /** The same as hideLoading. */
    public void dismissDialog() {
        hideLoading();
    }

    /** Closes this dialog (if showing). */
    public void hideLoading() {
        if (isShowing()) {
            dismiss();
        }
    }

    /** Shows how far the wait has come: the message followed by the percent. */
    public void setProgress(int percent) {
        messageView.setText((message == null ? "" : message + " ") + percent + "%");
    }

    /**
     * Shows a loading dialog with the message (and the title, when not null) and returns it.
     * cancelable: back cancels it, and then cancelListener hears of it. The anchor, the view the
     * wait is for, may be null: the dialog stands over the whole window either way.
     */
    public static LoadingDialog showLoading(Context context, View anchor, CharSequence message, CharSequence title,
                                            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        LoadingDialog dialog = new LoadingDialogBuilder(context).setMessage(message).setCancelable(cancelable).build();
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /** The same as showLoading (the title may be any object; its text is shown). */
    public static LoadingDialog show(Context context, View anchor, CharSequence message, Object title,
                                     boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return showLoading(context, anchor, message, title == null ? null : title.toString(), cancelable, cancelListener);
    }

    /** Shows a loading dialog with the message; cancelable: back cancels it. */
    public static LoadingDialog show(Context context, CharSequence message, boolean cancelable) {
        return showLoading(context, null, message, null, cancelable, null);
    }

    /** The same as hideLoading. */
    public static void dismiss(LoadingDialog dialog) {
        hideLoading(dialog);
    }

    /** The same as hideLoading. */
    public static void dismissLoading(LoadingDialog dialog) {
        hideLoading(dialog);
    }

    /** Closes a dialog that showLoading returned; null or already closed is fine. */
    public static void hideLoading(LoadingDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Builds a LoadingDialog. */
    public static class LoadingDialogBuilder {
        private final Context context;
        private CharSequence message;
        private boolean cancelable = true;
        private OnCancelListener cancelListener;

        public LoadingDialogBuilder(Context context) {
            this.context = context;
        }

        public LoadingDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public LoadingDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialogBuilder setOnCancelListener(OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setOnCancelListener(cancelListener);
            dialog.setMessage(message);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }

    /** The old screens' name for hideLoading. */
    public void hideDialog() {
        hideLoading();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    /** The old screens' name for LoadingDialogBuilder. */
    public static class Builder extends LoadingDialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }
}
