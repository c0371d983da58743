package com.talvotro.welove.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;

/**
 * Asks where to share: the app's own share (position 0), WeChat (1), WeChat Moments (2), Weibo (3)
 * or Qzone (4). Share type 6 (a web page) offers only the four platforms. The listener hears the
 * chosen position; the app's own share is also reported as ShareDialogButtonDown.
 */
public class ShareDialog extends DialogFragment {

    /** Share type of a web page: platforms only. */
    public static final int SHARE_TYPE_WEB_PAGE = 6;

    /** Hears the choice; implement the form the screen uses. */
    public interface ShareDialogListener {
        default void onItemSelected(int position, Object caller) {
        }

        default void ShareDialogButtonDown() {
        }
    }

    private int shareType;
    private ShareDialogListener listener;
    private ShareChannelDialog.ShareChannelListener channelListener;
    private com.talvotro.welove.games.tree.video.BaseAnimationActivity.ShowListener showListener;

    /** Hears the dialog shown (onShowStart) and gone (onShowEnd). */
    public void setShowListener(com.talvotro.welove.games.tree.video.BaseAnimationActivity.ShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (showListener != null) {
            showListener.onShowStart();
        }
    }

    @Override
    public void onDismiss(@NonNull android.content.DialogInterface dialog) {
        super.onDismiss(dialog);
        if (showListener != null) {
            showListener.onShowEnd();
        }
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    public void setShareDialogListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    /** Hears the WeChat rows (friends: position 1, Moments: position 2) with this dialog's share type. */
    public void setShareChannelListener(ShareChannelDialog.ShareChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean platformsOnly = shareType == SHARE_TYPE_WEB_PAGE;
        String[] platforms = {
                getString(R.string.share_dialog_wechat), getString(R.string.share_dialog_moments),
                getString(R.string.share_dialog_weibo), getString(R.string.share_dialog_qzone)};
        String[] items;
        if (platformsOnly) {
            items = platforms;
        } else {
            items = new String[platforms.length + 1];
            items[0] = getString(R.string.share_dialog_app);
            System.arraycopy(platforms, 0, items, 1, platforms.length);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.share_dialog_title)
                .setItems(items, (dialog, which) -> {
                    int position = platformsOnly ? which + 1 : which;
                    if (channelListener != null && position == 1) {
                        channelListener.onShareDataToWeixinFriends(shareType);
                    } else if (channelListener != null && position == 2) {
                        channelListener.onShareDataToWeixinMoments(shareType);
                    }
                    if (listener != null) {
                        if (position == 0) {
                            listener.ShareDialogButtonDown();
                        }
                        listener.onItemSelected(position, ShareDialog.this);
                    }
                })
                .setNegativeButton(R.string.str_dialog_negative_button_text, null)
                .create();
    }
}
