/*
 * Click handler for one header-photo slot. For an empty slot (null photoUri) it opens the image
 * picker directly. For a filled slot it opens HeadPhotoChangeDialog for that position. The request
 * codes are computed once from the position in the constructor.
 */
package com.talvotro.welove.timeline.headphoto;

import android.view.View;

import com.talvotro.welove.capture.image.ImagePickerDialog;

public class HeadPhotoEventListener implements View.OnClickListener {


    private TimelineHeadPhotoActivity timelineHeadPhotoActivity;
    /**
     * Null means the slot has no image yet. The adapter passes the main URL, or the local path as
     * a fallback.
     */
    private String photoUri;
    private int cameraRequestCode;
    private int galleryRequestCode;
    private int position;

    public HeadPhotoEventListener(TimelineHeadPhotoActivity timelineHeadPhotoActivity, String photoUri, int position) {
        this.timelineHeadPhotoActivity = timelineHeadPhotoActivity;
        this.photoUri = photoUri;
        this.position = position;
        this.cameraRequestCode = TimelineHeadPhotoActivity.getCameraRequestCode(position);
        this.galleryRequestCode = TimelineHeadPhotoActivity.getGalleryRequestCode(position);
    }

    @Override
    public void onClick(View view) {
        if(photoUri == null){
            showImagePickerDialog(cameraRequestCode, galleryRequestCode);
        }else {
            HeadPhotoChangeDialog headPhotoChangeDialog = new HeadPhotoChangeDialog(timelineHeadPhotoActivity, position);
            headPhotoChangeDialog.show(timelineHeadPhotoActivity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Uses the same setup as the change option of HeadPhotoChangeDialog: gallery only, no crop,
     * and the slot's own request codes.
     */
    private void showImagePickerDialog(int cameraRequestCode, int galleryRequestCode){
        ImagePickerDialog imagePickerDialog = new ImagePickerDialog();
        imagePickerDialog.setShowCamera(false);
        imagePickerDialog.setCrop(false);
        imagePickerDialog.setCameraRequestCode(cameraRequestCode);
        imagePickerDialog.setGalleryRequestCode(galleryRequestCode);
        imagePickerDialog.show(timelineHeadPhotoActivity.getSupportFragmentManager(),"");
    }
}
