/*
 * Shows a cover festival pop-up as a dialog that holds only its picture. setData must be called
 * before showing, because onCreateDialog reads the stored bitmap and PopList.
 */
package com.talvotro.welove.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.rxapi.cover.model.PopList;
import com.talvotro.welove.views.activity.CommonWebviewActivity;

/** A festival pop-up of the cover: its picture; a tap opens the pop-up's page. */
public class FestivalToShopDialog extends DialogFragment {

    private PopList popList;
    private Bitmap bitmap;

    public void setData(PopList popList, Bitmap bitmap) {
        this.popList = popList;
        this.bitmap = bitmap;
    }

    public void show(FragmentManager manager) {
        show(manager, "FestivalToShopDialog");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ImageView picture = new ImageView(getActivity());
        picture.setAdjustViewBounds(true);
        picture.setImageBitmap(bitmap);
        // Any tap closes the dialog. When the pop-up has a non-empty link, the tap first opens
        // that link in the in-app web activity.
        picture.setOnClickListener(v -> {
            if (popList != null && !TextUtils.isEmpty(popList.getLink())) {
                Intent intent = new Intent(getActivity(), CommonWebviewActivity.class);
                intent.putExtra(CommonWebviewActivity.WEB_URL, popList.getLink());
                startActivity(intent);
            }
            dismiss();
        });
        // There is no title and there are no buttons, so the picture view is the whole dialog.
        // adjustViewBounds keeps the picture's aspect ratio.
        return new AlertDialog.Builder(getActivity()).setView(picture).create();
    }
}
