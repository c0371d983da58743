/*
 * Shows a two-item menu that copies the text of one timeline feed item to the clipboard, or
 * cancels. The item is looked up in the adapter by the stored position when the user clicks, and
 * its text is read through the subclass that matches its layout type. Non-empty text goes to the
 * clipboard and a confirmation message is shown. The adapter and position come only from the
 * three-argument constructor, so a fragment recreated by the system has neither and closes itself
 * in onCreate.
 */
package com.talvotro.welove.timeline.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.timeline.TimelineAdapter;
import com.talvotro.welove.timeline.TimelineItems;
import com.talvotro.welove.tools.ResourceUtil;

public class TimelineFeedCopyOptDialog extends DialogFragment {

    private View view;

    private TimelineAdapter timelineFeedListAdapter;

    /**
     * This is an index into the adapter, resolved when the user clicks rather than when the dialog
     * is built. If the list shifts in between, the item now at this index is the one that gets
     * copied.
     */
    private int position;

    /** For the fragment manager, which recreates the dialog after a rotation or restore. */
    public TimelineFeedCopyOptDialog() {
    }

    public TimelineFeedCopyOptDialog(View view,TimelineAdapter timelineFeedListAdapter, int position){
        this.view = view;
        this.timelineFeedListAdapter = timelineFeedListAdapter;
        this.position = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the fragment manager, the dialog has no feed list to copy from and closes.
        if (timelineFeedListAdapter == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] items = {
                getResources().getString(R.string.str_feed_opt_copy), getResources().getString(R.string.str_feed_opt_cancel)
        };

        AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

        b.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                // This runs for every menu click, before the switch, whichever item is chosen.
                resetBackground();

                switch (item) {
                    case 0:
                    {
                        // Dismissing first closes the dialog even when one of the early returns
                        // below leaves nothing to copy.
                        dismiss();

                        String copyText = "";

                        TimelineItems.BaseItem feedItem = timelineFeedListAdapter.getItem(position);
                        if(feedItem == null){
                            return;
                        }

                        // layout types: 1 text, 2 single photo, 3 multi photo, 4 anniversary
                        if (feedItem.getLayoutType() == 1) {
                            // Each layout type is cast to its matching item class. Any other
                            // layout type leaves copyText as "", so the check below returns
                            // without copying.
                            copyText = ((TimelineItems.TextItem) feedItem).getText();
                        } else if (feedItem.getLayoutType() == 2) {
                            copyText = ((TimelineItems.SinglePhotoItem) feedItem).getText();
                        } else if (feedItem.getLayoutType() == 3) {
                            copyText = ((TimelineItems.MultiPhotoItem) feedItem).getText();
                        } else if (feedItem.getLayoutType() == 4) {
                            copyText = ((TimelineItems.SharedItem) feedItem).getText();
                        }

                        if(copyText == null || "".equals(copyText)){
                            return;
                        }

                        // The clipboard service is taken from the adapter's fragment activity
                        // rather than from this dialog.
                        ClipboardManager cm = (ClipboardManager) timelineFeedListAdapter.getFragmentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(copyText);
                        ResourceUtil.showMsg(R.string.str_feed_opt_copy_succ_info);
                    }
                    break;

                    case 1:
                        dismiss();
                        break;
                }
            }
        });
        // Returning false keeps the default back handling, so the dialog still closes. The
        // listener sees both key-down and key-up events, so resetBackground can run twice for one
        // press.
        b.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    resetBackground();
                }
                return false;
            }
        });
        return b.create();
    }

    private void resetBackground() {
        TimelineItems.BaseItem feedItem = timelineFeedListAdapter.getItem(position);
        if(feedItem == null){
            return;
        }
    }

}
