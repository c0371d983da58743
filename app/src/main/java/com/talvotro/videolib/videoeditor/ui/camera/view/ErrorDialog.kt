/*
 * Shows a one-button alert whose text comes from the "message" argument; pressing OK closes the
 * host activity with a slide-out-to-bottom exit.
 */
package com.talvotro.videolib.videoeditor.ui.camera.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.talvotro.welove.R

class ErrorDialog : CameraBaseDialog() {

    companion object {

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity
        // The message must be put in the arguments bundle under "message" before the dialog is
        // shown.
        return AlertDialog.Builder(activity)
            .setMessage(arguments!!.getString("message"))
            .setPositiveButton(android.R.string.ok, OkClickListener(activity))
            .create()
    }


    /**
     * A click listener that makes destroyed the owner activity when finishing.
     */
    private class OkClickListener(private val activity: FragmentActivity?) : DialogInterface.OnClickListener {

        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            activity!!.finish()
            // Passing 0 as the enter animation gives the revealed screen no animation while this
            // one slides out downward.
            activity.overridePendingTransition(0, R.anim.activity_transition_out_to_bottom)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
