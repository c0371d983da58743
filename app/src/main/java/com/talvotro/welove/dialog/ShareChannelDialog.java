package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;

/**
 * Asks which WeChat channel to share to: a friend's chat or the user's Moments; the
 * ShareChannelListener hears the choice with the share type it was given. ShareDialog reports its
 * WeChat rows to the same listener.
 */
public class ShareChannelDialog extends DialogFragment {

    /** Hears a WeChat share choice; type is the share type of the dialog. */
    public interface ShareChannelListener {
        void onShareDataToWeixinFriends(int type);

        void onShareDataToWeixinMoments(int type);
    }

    private int shareType;
    private ShareChannelListener listener;

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setShareChannelListener(ShareChannelListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = {getString(R.string.share_channel_friends), getString(R.string.share_channel_moments)};
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.share_channel_title)
                .setItems(items, (dialog, which) -> {
                    if (listener == null) {
                        return;
                    }
                    if (which == 0) {
                        listener.onShareDataToWeixinFriends(shareType);
                    } else {
                        listener.onShareDataToWeixinMoments(shareType);
                    }
                })
                .create();
    }
}
