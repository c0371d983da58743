package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

/**
 * Lets the user choose how to share: as a text message (platform 1) or as a link (platform 5);
 * a picture (share type 4) goes to WeChat (2) or Weibo (3) instead.
 * The share type says what is shared (12: the invitation code) and sets the dialog's title. The
 * choice goes to the listener with this dialog as its data.
 */
public class SharePlatformDialog extends DialogFragment {

    public static final int PLATFORM_TEXT = 1;
    public static final int PLATFORM_LINK = 5;
    public static final int PLATFORM_WECHAT = 2;
    public static final int PLATFORM_WEIBO = 3;

    /** The share type of a rendered picture (e.g. the sleep records), offered to WeChat and Weibo. */
    public static final int SHARE_TYPE_IMAGE = 4;

    /** The share type of the invitation code. */
    public static final int SHARE_TYPE_INVITE = 12;

    /** Hears the chosen platform. */
    public interface OnPlatformSelectedListener {

        void onPlatformSelected(int platform, Object data);
    }

    private static final int[] PLATFORMS = {PLATFORM_TEXT, PLATFORM_LINK};
    private static final int[] IMAGE_PLATFORMS = {PLATFORM_WECHAT, PLATFORM_WEIBO};

    private int shareType;
    private OnPlatformSelectedListener listener;

    /** Hears the platform a web page's share goes to: 1 WeChat, 2 WeChat Moments, 3 Weibo, 4 QQ. */
    public interface OnShareItemClickListener {

        void onShareDialogItem(int itemType, Object dialogFragment);
    }

    private int platforms;
    private OnShareItemClickListener itemListener;

    /** A web page's share (6 with the page's picture, 7 with the app's icon): offers WeChat, Moments, Weibo and QQ. */
    public void setPlatforms(int platforms) {
        this.platforms = platforms;
    }

    public void setOnShareItemClickListener(OnShareItemClickListener listener) {
        this.itemListener = listener;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setOnPlatformSelectedListener(OnPlatformSelectedListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "SharePlatformDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (platforms != 0) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.share_title)
                    .setItems(new String[]{getString(R.string.share_platform_wechat), getString(R.string.share_platform_moments),
                            getString(R.string.share_platform_weibo), getString(R.string.share_platform_qq)}, (dialog, which) -> {
                        if (itemListener != null) {
                            itemListener.onShareDialogItem(which + 1, SharePlatformDialog.this);
                        }
                    })
                    .create();
        }
        final boolean image = shareType == SHARE_TYPE_IMAGE;
        final int[] platforms = image ? IMAGE_PLATFORMS : PLATFORMS;
        String[] items = image ? new String[]{getString(R.string.share_platform_wechat), getString(R.string.share_platform_weibo)}
                : new String[]{getString(R.string.share_platform_text), getString(R.string.share_platform_link)};
        return new AlertDialog.Builder(getActivity())
                .setTitle(shareType == SHARE_TYPE_INVITE ? R.string.share_title_invite : R.string.share_title)
                .setItems(items, (dialog, which) -> {
                    if (listener != null) {
                        listener.onPlatformSelected(platforms[which], SharePlatformDialog.this);
                    }
                })
                .create();
    }
}
