package com.talvotro.welove.views.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talvotro.videolib.videoeditor.ui.activity.VideoEditActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

/**
 * The add-media chooser of the post screens: pick up to 9 photos from the device's media
 * (Matisse, answered to the screen with request code {@link #REQUEST_CODE_PICK}), or a video,
 * through the video editor (answered with {@link #REQUEST_CODE_VIDEO}).
 */
public class HelpDialogFragment extends DialogFragment {

    /** The request code the picked media come back with. */
    public static final int REQUEST_CODE_PICK = 23;
    /** The request code the edited video comes back with. */
    public static final int REQUEST_CODE_VIDEO = 700;

    private static final int MAX_PHOTOS = 9;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] items = {"Photos", "Video"};
        return new AlertDialog.Builder(requireContext())
                .setItems(items, (dialog, which) -> {
                    if (which == 0) {
                        Matisse.from(requireActivity()).choose(MimeType.ofImage())
                                .countable(true).maxSelectable(MAX_PHOTOS).forResult(REQUEST_CODE_PICK);
                    } else {
                        // The video goes through the editor, whose result the screen hears as
                        // REQUEST_CODE_VIDEO (intent_video_select, intent_select_mode 7).
                        Intent intent = new Intent(requireActivity(), VideoEditActivity.class);
                        intent.putExtra("from_record", false);
                        intent.putExtra("intent_select_mode", 7);
                        requireActivity().startActivityForResult(intent, REQUEST_CODE_VIDEO);
                    }
                })
                .create();
    }
}
