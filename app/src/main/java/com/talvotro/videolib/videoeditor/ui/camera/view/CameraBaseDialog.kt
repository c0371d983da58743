/*
 * Common DialogFragment base for the camera dialogs; it adds no behaviour of its own.
 */
package com.talvotro.videolib.videoeditor.ui.camera.view

import androidx.fragment.app.DialogFragment

open class CameraBaseDialog : DialogFragment() {

    companion object {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
