package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;

/**
 * Asks how to fill in the partner's phone number: pick a contact (the contacts list opens for
 * result REQUEST_PICK_CONTACT in the host activity, whose onActivityResult reads the contact's
 * number) or type it by hand (the dialog closes).
 */
public class PhoneDialog extends DialogFragment {

    /** The request code the picked contact comes back to the host activity with. */
    public static final int REQUEST_PICK_CONTACT = 100;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = {getString(R.string.str_reg_phone_contacts), getString(R.string.str_reg_phone_manual)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.invite_phone_dialog_title)
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                        requireActivity().startActivityForResult(pick, REQUEST_PICK_CONTACT);
                    }
                })
                .create();
    }
}
