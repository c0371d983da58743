package com.talvotro.welove.mvp.maincover;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;

/**
 * The album guide drawn over a blurred picture of the screen (argument "blurredBackground"): it
 * tells where the couple's photos are kept and closes on a tap. isShowPending is true from show()
 * until it is on screen, isClosing from its dismissal on, so that a caller never stacks a second one.
 */
public class TimelineAlbumGuideDialog extends DialogFragment {

    private boolean showPending;
    private boolean closing;

    public boolean isShowPending() {
        return showPending;
    }

    public boolean isClosing() {
        return closing;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        showPending = true;
        closing = false;
        super.show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View guide = View.inflate(requireContext(), R.layout.timeline_album_guide_dialog, null);
        Bitmap background = getArguments() == null ? null : getArguments().getParcelable("blurredBackground");
        if (background != null) {
            guide.setBackground(new BitmapDrawable(getResources(), background));
        }
        guide.setOnClickListener(v -> dismiss());
        dialog.setContentView(guide, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        showPending = false;
    }

    @Override
    public void dismiss() {
        closing = true;
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        closing = true;
        super.onCancel(dialog);
    }
}
