package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** A dialog with a title, a message and confirm / cancel buttons that report to a listener. */
public class ConfirmDialog extends DialogFragment {

    public interface ConfirmListener {
        void onConfirm(Object data, int requestCode);

        void onCancel(Object data, int requestCode);
    }

    /** The listener of the tab homes' dialogs (same answers as ConfirmListener). */
    public interface Listener extends ConfirmListener {
    }

    /** The listener of the old screens' dialogs (same answers as ConfirmListener). */
    public interface ConfirmDialogListener extends ConfirmListener {
    }

    private CharSequence title;
    private CharSequence content;
    private CharSequence confirmText;
    private CharSequence cancelText;
    private ConfirmListener confirmListener;
    private Object data;
    private int requestCode;

    public ConfirmDialog() {
    }

    /** A dialog asking to confirm the content. */
    public ConfirmDialog(CharSequence content) {
        this.content = content;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    /** The same as setContent. */
    public void setMessage(CharSequence message) {
        setContent(message);
    }

    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void setConfirmListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setListener(ConfirmListener listener) {
        this.confirmListener = listener;
    }

    /** The object handed back to the listener with the answer. */
    public void setData(Object data) {
        this.data = data;
    }

    /** Shows the dialog in the fragment manager. */
    public void show(androidx.fragment.app.FragmentManager manager) {
        show(manager, "confirm_dialog");
    }

    /** Shows the dialog in the fragment manager (the old screens' name for show). */
    public void showDialog(androidx.fragment.app.FragmentManager manager) {
        show(manager);
    }

    /** Shows the dialog over the activity. */
    public void show(androidx.fragment.app.FragmentActivity activity) {
        show(activity.getSupportFragmentManager());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirmText != null ? confirmText : getText(android.R.string.ok), (d, which) -> {
                    if (confirmListener != null) {
                        confirmListener.onConfirm(data, requestCode);
                    }
                })
                .setNegativeButton(cancelText != null ? cancelText : getText(android.R.string.cancel), (d, which) -> {
                    if (confirmListener != null) {
                        confirmListener.onCancel(data, requestCode);
                    }
                });
        return builder.create();
    }

    /** The same as setContent. */
    public void setContentText(CharSequence content) {
        setContent(content);
    }

    /** The id handed back to the listener with the answer (the request code). */
    public void setDialogId(int dialogId) {
        this.requestCode = dialogId;
    }

    /** The same as setData. */
    public void setTag(Object tag) {
        setData(tag);
    }
}
