/*
 * Lets the user type a word sticker's text and pick its color, then hands the edited sticker back
 * to the launching screen. onCreate reads an optional sticker from the "word_sticker" extra and
 * then wires the listeners. A color pick tints the input field and stores the color on the
 * sticker. Confirm stores the text and returns the sticker, but only when the text is non-empty.
 * Both handlers create the sticker on first use if the intent carried none.
 */
package com.talvotro.welove.videoediter.ui.videoediter

import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView

import butterknife.ButterKnife

import com.talvotro.welove.AppIds
import com.talvotro.welove.R
import com.talvotro.welove.app.AppContext as WeloveAppContext
import com.talvotro.welove.videoediter.ui.sticker.view.VideoWordStickerView

class VideoWordStickerActivity : AppCompatActivity() {

    /**
     * Starts as the incoming sticker, or null; whichever handler runs first fills it in, and this
     * same object is what confirm returns.
     */
    private var wordSticker: VideoWordStickerView.WordStickerData? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_word_sticker)
        ButterKnife.bind(this)
        val intent = intent
        // The nullable cast gives null when the extra is absent; an extra of any other type makes
        // the cast throw ClassCastException.
        wordSticker = intent?.getSerializableExtra("word_sticker") as VideoWordStickerView.WordStickerData?
        setupListeners()
    }


    private fun setupListeners() {
        val radioGroup = findViewById<View>(AppIds.ViewId.rg_color_picker) as RadioGroup
        // The lambda's i is the id of the newly checked radio button.
        radioGroup.setOnCheckedChangeListener { radioGroup, i ->
            var pickedColor = 0
            if (wordSticker == null) {
                wordSticker = VideoWordStickerView.WordStickerData()
            }
            // Each known id sets the field's text color too; an unknown id falls to the else
            // branch, which stores white but leaves the field's color unchanged.
            when (i) {
                R.id.rb_white -> {
                    pickedColor = ContextCompat.getColor(WeloveAppContext.get().getContext(), R.color.white)
                    (findViewById<View>(AppIds.ViewId.et_word_sticker) as EditText).setTextColor(pickedColor)
                }
                R.id.rb_black -> {
                    pickedColor = ContextCompat.getColor(WeloveAppContext.get().getContext(), R.color.black)
                    (findViewById<View>(AppIds.ViewId.et_word_sticker) as EditText).setTextColor(pickedColor)
                }
                R.id.rb_red -> {
                    pickedColor = ContextCompat.getColor(WeloveAppContext.get().getContext(), R.color.red_FF2D56)
                    (findViewById<View>(AppIds.ViewId.et_word_sticker) as EditText).setTextColor(pickedColor)
                }
                R.id.rb_yellow -> {
                    pickedColor = ContextCompat.getColor(WeloveAppContext.get().getContext(), R.color.yellow_FFC300)
                    (findViewById<View>(AppIds.ViewId.et_word_sticker) as EditText).setTextColor(pickedColor)
                }
                R.id.rb_green -> {
                    pickedColor = ContextCompat.getColor(WeloveAppContext.get().getContext(), R.color.green_07C160)
                    (findViewById<View>(AppIds.ViewId.et_word_sticker) as EditText).setTextColor(pickedColor)
                }
                R.id.rb_blue -> {
                    pickedColor = ContextCompat.getColor(WeloveAppContext.get().getContext(), R.color.blue_10AEFF)
                    (findViewById<View>(AppIds.ViewId.et_word_sticker) as EditText).setTextColor(pickedColor)
                }
                R.id.rb_purple -> {
                    pickedColor = ContextCompat.getColor(WeloveAppContext.get().getContext(), R.color.purple_6467F0)
                    (findViewById<View>(AppIds.ViewId.et_word_sticker) as EditText).setTextColor(pickedColor)
                }
                else -> pickedColor = resources.getColor(R.color.white)
            }
            // The non-null assertion holds because the check at the top of this lambda creates the
            // sticker.
            wordSticker!!.setTextColor2(pickedColor)
        }

        val cancel = findViewById<View>(AppIds.ViewId.tv_edit_cancel) as TextView
        // No result is set, so the caller receives the activity's default RESULT_CANCELED.
        cancel.setOnClickListener { finish() }
        val ok = findViewById<View>(AppIds.ViewId.tv_edit_ok) as TextView
        ok.setOnClickListener {
            if (wordSticker == null) {
                wordSticker = VideoWordStickerView.WordStickerData()
            }
            var text = (findViewById<View>(AppIds.ViewId.et_word_sticker) as EditText).text.toString()
            // With empty text no result is set, so a color picked earlier is dropped and the
            // caller sees a cancel.
            if (!TextUtils.isEmpty(text)) {
                wordSticker!!.setText2(text)
                val intent = Intent()
                // Uses the same key read in onCreate, so a sticker can round-trip through repeated
                // edits.
                intent.putExtra("word_sticker", wordSticker)
                setResult(RESULT_OK, intent)
            }
            finish()

        }
    }


    companion object {

    }
}
