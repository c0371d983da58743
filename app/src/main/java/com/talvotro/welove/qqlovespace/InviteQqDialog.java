package com.talvotro.welove.qqlovespace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Asks the user to tell the partner on QQ that their love space is waiting: "Share to QQ" shares
 * an invitation naming the peer id (share scene 19, whose result the cover notice page reads).
 */
public class InviteQqDialog extends DialogFragment {

    /** The share scene of the QQ cover invitation. */
    public static final int SHARE_SCENE = 19;

    private long peerId;

    public void setPeerId(long peerId) {
        this.peerId = peerId;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getSimpleName());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.qq_invite_dialog_title)
                .setMessage(R.string.qq_invite_dialog_message)
                .setPositiveButton(R.string.qq_invite_dialog_share, (dialog, which) ->
                        ShareManager.getInstance().shareText(
                                String.format(ResourceUtil.getStr(R.string.qq_invite_dialog_text), peerId),
                                String.valueOf(peerId), SHARE_SCENE))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
