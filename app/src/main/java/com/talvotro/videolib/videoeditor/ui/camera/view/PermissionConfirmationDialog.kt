/*
 * Asks the user to confirm before the camera permissions are requested. OK starts the system
 * permission request, and Cancel closes the host activity with a downward exit animation.
 */
package com.talvotro.videolib.videoeditor.ui.camera.view

import android.Manifest
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import com.talvotro.welove.R

class PermissionConfirmationDialog : CameraBaseDialog() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
            .setMessage(R.string.request_permission)
            .setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {

                override fun onClick(dialog: DialogInterface, which: Int) {
                    // Requested through the fragment with code 2, so the result is delivered to
                    // this fragment's onRequestPermissionsResult. The four permissions cover
                    // camera, microphone and external storage.
                    requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 2)
                }

            })
            .setNegativeButton(android.R.string.cancel, object : DialogInterface.OnClickListener {

                override fun onClick(dialog: DialogInterface, which: Int) {
                    // The ?. calls skip both steps when the dialog has no activity attached.
                    activity?.finish()
                    activity?.overridePendingTransition(0, R.anim.activity_transition_out_to_bottom)
                }

            })
            .create()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
