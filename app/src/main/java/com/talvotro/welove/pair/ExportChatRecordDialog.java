/*
 * Builds a yes/no alert that quotes the item count and, on yes, writes one line per item into a
 * UTF-8 text file named with the current time, then shows the file's path or a failure message.
 * The setters are read when the dialog is built, so they must be called before it is shown; items
 * starts as an empty list. Each line comes from line(), which looks up the sender's name in
 * UserSession. A set listener hears onExportCanceled from the negative button or a cancel, and
 * onExportFinished after every export attempt, written or not.
 */
package com.talvotro.welove.pair;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.adapter.ChatItemList;
import com.talvotro.welove.chat.model.Location;
import com.talvotro.welove.chat.model.Text;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Asks whether to export the chosen chat messages and, on yes, writes them (oldest first: time,
 * sender, content) to a text file in the app's files folder and says where; the listener hears
 * the export finish, or the dialog being cancelled.
 */
public class ExportChatRecordDialog extends DialogFragment {

    /** Hears the export end. */
    public interface ExportListener {
        void onExportFinished();

        void onExportCanceled();
    }

    private ChatItemList items = new ChatItemList();
    private Activity activity;
    private ExportListener exportListener;

    public void setItems(ChatItemList items) {
        this.items = items;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setExportListener(ExportListener exportListener) {
        this.exportListener = exportListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // An activity given through setActivity is used before the one the fragment is attached
        // to.
        Activity host = activity != null ? activity : getActivity();
        return new AlertDialog.Builder(host)
                .setTitle(R.string.chat_export_title)
                .setMessage(host.getString(R.string.chat_export_message, items.size()))
                .setPositiveButton(R.string.chat_export_ok, (dialog, which) -> export(host))
                .setNegativeButton(R.string.chat_export_cancel, (dialog, which) -> {
                    if (exportListener != null) {
                        exportListener.onExportCanceled();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the dialog, for example with back, is reported the same way as the negative
        // button.
        if (exportListener != null) {
            exportListener.onExportCanceled();
        }
    }

    private void export(Activity host) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the app's
        // internal files folder is used instead.
        File dir = host.getExternalFilesDir(null);
        if (dir == null) {
            dir = host.getFilesDir();
        }
        // The millisecond time in the name keeps exports apart, e.g.
        // chat_export_1700000000000.txt.
        File file = new File(dir, "chat_export_" + System.currentTimeMillis() + ".txt");
        // try-with-resources closes the writer even when a write throws; the catch then shows the
        // failure message instead of the path.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            // the list holds the newest first
            for (int i = items.size() - 1; i >= 0; i--) {
                // With 3 items the loop writes index 2, then 1, then 0, so the file reads oldest
                // first.
                BaseItem item = (BaseItem) items.get(i);
                out.write(line(item));
                out.write('\n');
            }
            ResourceUtil.showMsg(host.getString(R.string.chat_export_done, file.getAbsolutePath()));
        } catch (IOException e) {
            ResourceUtil.showMsg(R.string.chat_export_failed);
        }
        // Runs after success and after an IOException alike.
        if (exportListener != null) {
            exportListener.onExportFinished();
        }
    }

    private static String line(BaseItem item) {
        // An item is this user's when its user id equals the session's; either name falls back to
        // the raw user id when that profile is absent.
        long me = UserSession.getInstance().getUserId();
        String who;
        if (item.feedBasic.getUserId() == me) {
            who = UserSession.getInstance().getCurrentProfile() == null ? String.valueOf(me)
                    : UserSession.getInstance().getCurrentProfile().getUserName();
        } else {
            who = UserSession.getInstance().getLover() == null ? String.valueOf(item.feedBasic.getUserId())
                    : UserSession.getInstance().getLover().getUserName();
        }
        String content;
        // Texts are written as they are, locations as their name in brackets, and any other kind
        // as its class's simple name in brackets, e.g. [Audio].
        if (item.baseModel instanceof Text) {
            content = ((Text) item.baseModel).text;
        } else if (item.baseModel instanceof Location) {
            content = "[" + ((Location) item.baseModel).name + "]";
        } else {
            content = "[" + item.baseModel.getClass().getSimpleName() + "]";
        }
        // The timestamp is written exactly as the feed holds it, with no reformatting.
        return item.feedBasic.getTimestamp() + " " + who + ": " + content;
    }
}
