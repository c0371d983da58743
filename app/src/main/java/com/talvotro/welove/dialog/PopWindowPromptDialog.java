package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A server pop-up notice shown as a prompt (window type 2): its title and content with one OK
 * button. OK reports onConfirm, dismissing it with back reports onCancel, both with the data set
 * here (the notice).
 */
public class PopWindowPromptDialog extends DialogFragment {

    /** Hears the answer to the prompt, with the data set on the dialog. */
    public interface PopWindowPromptDialogListener {
        void onConfirm(Object data, int type);

        void onCancel(Object data, int type);
    }

    private CharSequence title;
    private CharSequence content;
    private PopWindowPromptDialogListener listener;
    private Object data;

    public PopWindowPromptDialog() {
    }

    /** A prompt showing the content (no title). */
    public PopWindowPromptDialog(CharSequence content) {
        this.content = content;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setListener(PopWindowPromptDialogListener listener) {
        this.listener = listener;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** Shows the prompt in the fragment manager. */
    public void show(androidx.fragment.app.FragmentManager manager) {
        show(manager, "pop_window_prompt_dialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) {
                        listener.onConfirm(data, 2);
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancel(data, 2);
        }
    }
}
