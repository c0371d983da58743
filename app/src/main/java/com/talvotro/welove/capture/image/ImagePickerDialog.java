package com.talvotro.welove.capture.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.imagePicker.ImagePicker;
import com.talvotro.welove.views.imagePicker.model.ImagePickerOptions;

/**
 * Offers where to take a picture from. So far that is the album: the system's picker opens, and
 * the chosen image's Uri comes to the host activity's onActivityResult with the request code (0
 * when none was set). Taking a photo with the camera and cropping it as the options ask belong to
 * the camera work and are not offered yet.
 */
public class ImagePickerDialog extends DialogFragment {

    /** The request code of an album pick when the caller sets none. */
    public static final int REQUEST_ALBUM = 0;

    private ImageCaptureOptions options = new ImageCaptureOptions();
    private int requestCode = -1;
    private int cameraRequestCode = -1;
    private boolean showCamera;
    private boolean crop;

    public void setOptions(ImageCaptureOptions options) {
        this.options = options;
    }

    /** The code the pick's result comes back with; a negative code means REQUEST_ALBUM. */
    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /** The code an album pick comes back with (the same as setRequestCode). */
    public void setGalleryRequestCode(int galleryRequestCode) {
        setRequestCode(galleryRequestCode);
    }

    /** The code a camera shot would come back with; the camera is not offered yet. */
    public void setCameraRequestCode(int cameraRequestCode) {
        this.cameraRequestCode = cameraRequestCode;
    }

    /** Whether the camera is offered (it is not yet, whatever is asked). */
    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    /** Whether more than one picture may be chosen (false: one picture only). */
    public void setMultiSelectEnabled(boolean multiSelect) {
        if (!multiSelect) {
            if (options == null) {
                options = new ImageCaptureOptions();
            }
            options.setMaxCount(1);
        }
    }

    /** How many pictures may be chosen at most (more than one lets the picker choose several). */
    public void setMaxSelectCount(int maxCount) {
        if (options == null) {
            options = new ImageCaptureOptions();
        }
        options.setMaxCount(maxCount);
    }

    /** Whether the picture is to be cropped (cropping is not offered yet). */
    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        CharSequence[] choices = {getText(R.string.image_picker_album)};
        return new AlertDialog.Builder(getActivity())
                .setItems(choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickFromAlbum();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void pickFromAlbum() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (options instanceof ImagePickerOptions) {
            // These callers take the chosen paths back: the app's own picker answers with them.
            ImagePickerOptions pickerOptions = (ImagePickerOptions) options;
            new ImagePicker.Builder(activity).setSelectMode(pickerOptions.isMultiSelect() ? 3 : 1)
                    .setSpanCount(pickerOptions.getColumnCount())
                    .start(requestCode >= 0 ? requestCode : REQUEST_ALBUM);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, options != null && options.getMaxCount() > 1);
        try {
            activity.startActivityForResult(intent, requestCode >= 0 ? requestCode : REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            ResourceUtil.showMsg(R.string.image_picker_no_album);
        }
    }
}
