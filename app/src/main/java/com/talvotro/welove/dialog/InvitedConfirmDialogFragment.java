package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;

/**
 * Asks whether to open a love space with the sender of an invitation code: the sender's head
 * picture (a placeholder by gender), name and the question, with confirm and cancel buttons that
 * report to the listener.
 */
public class InvitedConfirmDialogFragment extends DialogFragment {

    /** Hears the answer; this dialog has no user data or request code, so both are null / 0. */
    public interface InvitedConfirmListener {

        void onConfirm(Object data, int button);

        void onCancel(Object data, int button);
    }

    private CharSequence title;
    private CharSequence message;
    private String userName;
    private int gender;
    private InvitedConfirmListener listener;

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * The sender: name, head picture URL and gender (1 male). The app has no image loader yet, so
     * the head shows the placeholder of the gender instead of the picture.
     */
    public void setUserInfo(String userName, String headUrl, int gender) {
        this.userName = userName;
        this.gender = gender;
    }

    public void setListener(InvitedConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.invited_confirm_dialog, null);
        ImageView head = view.findViewById(R.id.invited_confirm_head);
        head.setImageResource(gender == 1 ? R.drawable.invite_head_male : R.drawable.invite_head_female);
        ((TextView) view.findViewById(R.id.invited_confirm_name)).setText(userName);
        ((TextView) view.findViewById(R.id.invited_confirm_message)).setText(message);
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.invited_confirm_ok, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm(null, 0);
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel(null, 0);
                    }
                })
                .create();
    }
}
