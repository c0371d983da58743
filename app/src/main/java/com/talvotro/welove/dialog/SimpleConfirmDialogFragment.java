package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A dialog with a title, a content text and confirm / cancel buttons. The answer goes, with the
 * dialog's request code and user data, to its listener, or, when none is set, to the activity that
 * shows it if that is a {@link ConfirmListener}.
 */
public class SimpleConfirmDialogFragment extends DialogFragment {

    private int confirmTextColorRes;

    /** Hears the answer: data is the dialog's user data, button its request code. */
    public interface ConfirmListener {

        void onConfirm(Object data, int button);

        void onCancel(Object data, int button);
    }

    private CharSequence title;
    private CharSequence content;
    private CharSequence confirmText;
    private CharSequence cancelText;
    private ConfirmListener listener;
    private int requestCode;
    private Object userData;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    /** The confirm button's text (OK when none is set). */
    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
    }

    /** The cancel button's text (Cancel when none is set). */
    public void setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /** ConfirmListener under the name the web pages use. */
    public interface OnButtonClickListener extends ConfirmListener {
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        setListener(listener);
    }

    /** The same as showDialog. */
    public void show(FragmentManager manager) {
        showDialog(manager);
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /** The colour resource of the confirm button's text. */
    public void setConfirmTextColor(int confirmTextColorRes) {
        this.confirmTextColorRes = confirmTextColorRes;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirmText != null ? confirmText : getString(android.R.string.ok), (dialog, which) -> {
                    ConfirmListener target = target();
                    if (target != null) {
                        target.onConfirm(userData, requestCode);
                    }
                })
                .setNegativeButton(cancelText != null ? cancelText : getString(android.R.string.cancel), (dialog, which) -> {
                    ConfirmListener target = target();
                    if (target != null) {
                        target.onCancel(userData, requestCode);
                    }
                })
                .create();
        if (confirmTextColorRes != 0) {
            alertDialog.setOnShowListener(d -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(getResources().getColor(confirmTextColorRes, null)));
        }
        return alertDialog;
    }

    private ConfirmListener target() {
        if (listener != null) {
            return listener;
        }
        return getActivity() instanceof ConfirmListener ? (ConfirmListener) getActivity() : null;
    }
}
