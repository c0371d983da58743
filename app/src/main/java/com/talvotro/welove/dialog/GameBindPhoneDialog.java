package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

/**
 * Reminds a user who has bound no phone number to bind one. (The phone binding screen is not in
 * this build yet, so the dialog only reminds.)
 */
public class GameBindPhoneDialog extends DialogFragment {

    public void show(FragmentManager manager) {
        show(manager, "GameBindPhoneDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.str_game_bind_phone_title)
                .setMessage(R.string.str_game_bind_phone_content)
                .setNegativeButton(R.string.str_talk_later, null)
                .create();
    }
}
