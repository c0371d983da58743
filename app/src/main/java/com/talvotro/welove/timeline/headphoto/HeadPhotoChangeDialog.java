/*
 * Dialog for a filled header-photo slot that offers change, delete or cancel. Change opens an
 * image picker whose camera and gallery request codes come from the slot position, so the picked
 * result can be matched back to the slot. Delete asks for confirmation. It then either starts a
 * background service removal for a photo that has a server id, or empties the slot directly for
 * one that does not. The host activity and position come in through the constructor, and the
 * position is kept across recreation through onSaveInstanceState and onCreateDialog.
 */
package com.talvotro.welove.timeline.headphoto;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

import com.talvotro.welove.R;
import com.talvotro.welove.capture.image.ImagePickerDialog;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.timeline.service.TimelineHeadPhotoService;

public class HeadPhotoChangeDialog extends DialogFragment {

    /**
     * Both request codes are derived from position by TimelineHeadPhotoActivity and must be
     * recomputed whenever position is restored.
     */
    private int cameraRequestCode;
    private int galleryRequestCode;
    private int position;

    private TimelineHeadPhotoActivity timelineHeadPhotoActivity;
    /** For the fragment manager, which recreates the dialog after a rotation or restore. */
    public HeadPhotoChangeDialog() {
    }

    /**
     * Used when the dialog is opened from a slot click; the activity reference set here is not
     * saved in the instance state.
     */
    public HeadPhotoChangeDialog(TimelineHeadPhotoActivity timelineHeadPhotoActivity, int position) {
        this.timelineHeadPhotoActivity = timelineHeadPhotoActivity;
        this.cameraRequestCode= TimelineHeadPhotoActivity.getCameraRequestCode(position);
        this.galleryRequestCode = TimelineHeadPhotoActivity.getGalleryRequestCode(position);
        this.position = position;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Recreated by the fragment manager: the host screen and the slot come back from the
        // saved state.
        if (timelineHeadPhotoActivity == null && savedInstanceState != null) {
            // The host activity is taken from the fragment, and the request codes are rebuilt from
            // the position saved under the "position" key.
            timelineHeadPhotoActivity = (TimelineHeadPhotoActivity) getActivity();
            position = savedInstanceState.getInt("position");
            cameraRequestCode = TimelineHeadPhotoActivity.getCameraRequestCode(position);
            galleryRequestCode = TimelineHeadPhotoActivity.getGalleryRequestCode(position);
        }
        // Items are indexed 0 change, 1 delete, 2 cancel, and the switch below depends on this
        // order.
        CharSequence[] items = {getResources().getString(R.string.str_change), getResources().getString(R.string.str_delete),getResources().getString(R.string.str_cancel)};
        AlertDialog changeHeadPhotoDialog= new AlertDialog.Builder(timelineHeadPhotoActivity)
                .setTitle(getResources().getString(
                        R.string.str_reg_phone_title))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Case 0 has no break, so after showing the picker it falls into
                            // default and dismisses this dialog. Index 2 (cancel) lands in default
                            // directly.
                            case 0:
                                ImagePickerDialog imagePickerDialog = new ImagePickerDialog();
                                // Camera and cropping are turned off, leaving gallery selection
                                // only.
                                imagePickerDialog.setShowCamera(false);
                                imagePickerDialog.setCrop(false);
                                imagePickerDialog.setCameraRequestCode(cameraRequestCode);
                                imagePickerDialog.setGalleryRequestCode(galleryRequestCode);
                                imagePickerDialog.show(timelineHeadPhotoActivity.getSupportFragmentManager(),"");
                            default:
                                dismiss();
                                break;
                            case 1:
                                // This dialog is dismissed first, and the confirmation is then
                                // shown on the activity's fragment manager.
                                dismiss();
                                ConfirmDialog confirmDialog = new ConfirmDialog(getResources().getString(R.string.str_timeline_delete_cover_confirm));
                                confirmDialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm(Object obj, int adapterposition) {
                                        // The slot is looked up by this dialog's position; the
                                        // adapterposition argument of the callback is not used.
                                        TimelineHeadPhoto timelineHeadPhoto = timelineHeadPhotoActivity.getTimelineHeadPhotoAdapter().getItem(position);
                                        if (timelineHeadPhoto != null) {
                                            // A positive photo id marks a photo that exists on the
                                            // server. Id 0 means it was never uploaded.
                                            if (timelineHeadPhoto.getPhotoId() > 0) {// remove from server
                                                Intent intent = new Intent(timelineHeadPhotoActivity, TimelineHeadPhotoService.class);
                                                intent.setAction("com.talvotro.welove.timeline.service.headphoto.delete");
                                                intent.putExtra("delete_photo_id", timelineHeadPhoto.getPhotoId());
                                                // The position is passed to the service along with
                                                // the id so the result can be applied to the same
                                                // slot.
                                                intent.putExtra("photo_position", position);
                                                timelineHeadPhotoActivity.startService(intent);
                                                // Marking the item in progress and writing it back
                                                // makes the adapter show a spinner and remove the
                                                // slot's click listener until the service finishes.
                                                timelineHeadPhoto.setProgress(true);
                                                timelineHeadPhotoActivity.getTimelineHeadPhotoAdapter().set(position, timelineHeadPhoto);
                                            } else {//change to add if not uploaded yet.
                                                // An empty TimelineHeadPhoto has neither mainUrl nor
                                                // path, so the adapter draws it as the add-photo
                                                // tile.
                                                timelineHeadPhotoActivity.getTimelineHeadPhotoAdapter().set(position, new TimelineHeadPhoto());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancel(Object o, int i) {
                                    }
                                });
                                confirmDialog.show(timelineHeadPhotoActivity.getSupportFragmentManager(), "");
                                break;
                        }

                    }
                }).create();
        return changeHeadPhotoDialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "position" key that onCreateDialog reads on recreation.
        outState.putInt("position", position);
    }
}
