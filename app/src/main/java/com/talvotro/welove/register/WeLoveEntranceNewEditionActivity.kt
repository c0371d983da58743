/*
 * Shows a screen from a generated view binding, which is inflated and set as the content when the
 * activity is created.
 */
package com.talvotro.welove.register

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.talvotro.welove.databinding.WeLoveEntranceNewEditionBinding

class WeLoveEntranceNewEditionActivity : AppCompatActivity() {

    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var mBinding: WeLoveEntranceNewEditionBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = WeLoveEntranceNewEditionBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
    }
}
