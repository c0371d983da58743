package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A notice with a title, a content text and one OK button. The OK goes, with the dialog's request
 * code and user data, to its listener, or, when none is set, to the activity that shows it if that
 * is a {@link PromptConfirmListener}.
 */
public class SimplePromptDialogFragment extends DialogFragment {

    /** Hears the OK: data is the dialog's user data, button its request code. */
    public interface PromptConfirmListener {

        void onConfirm(Object data, int button);
    }

    private CharSequence title;
    private CharSequence content;
    private CharSequence confirmText;
    private PromptConfirmListener listener;
    private int requestCode;
    private Object userData;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    /** The OK button's text (OK when none is set). */
    public void setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
    }

    /** PromptConfirmListener under the name the web pages use. */
    public interface OnConfirmListener extends PromptConfirmListener {
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        setListener(listener);
    }

    /** The same as showDialog. */
    public void show(FragmentManager manager) {
        showDialog(manager);
    }

    public void setListener(PromptConfirmListener listener) {
        this.listener = listener;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirmText != null ? confirmText : getString(android.R.string.ok), (dialog, which) -> {
                    PromptConfirmListener target = listener;
                    if (target == null && getActivity() instanceof PromptConfirmListener) {
                        target = (PromptConfirmListener) getActivity();
                    }
                    if (target != null) {
                        target.onConfirm(userData, requestCode);
                    }
                })
                .create();
    }
}
