/*
 * Lets the user type text and pick a colour for a word sticker, then returns the sticker to the
 * calling screen. onCreate reads any sticker passed in under the "word_sticker" extra. The colour
 * radio group then writes a colour into it and tints the edit field, and the OK button adds the
 * typed text and hands the sticker back under the same key. If none was passed in, a sticker is
 * created on first use, and both listeners share that one instance.
 */
package com.talvotro.videolib.videoeditor.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.talvotro.welove.R
import com.talvotro.welove.videoediter.ui.sticker.view.VideoWordStickerView.WordStickerData
import java.io.Serializable

class VideoWordStickerActivity : AppCompatActivity() {

    companion object {

    }

    /**
     * Sticker being edited; null until it is passed in through the intent or created by the first
     * colour pick or OK tap.
     */
    private var sticker: WordStickerData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_word_sticker)

        val intent = intent
        // Reads the same "word_sticker" key that the OK button writes back, so an existing sticker
        // can be edited and returned.
        sticker = intent?.getSerializableExtra("word_sticker") as WordStickerData?

        setupListeners()
    }

    private fun setupListeners() {
        val radioGroup = findViewById<RadioGroup>(R.id.rg_color_picker)
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {

            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {

                // Created lazily so a colour can be chosen even when no sticker was passed in.
                if (sticker == null) {
                    sticker = WordStickerData()
                }

                var color: Int

                when (checkedId) {
                    R.id.rb_white -> {
                        color = ContextCompat.getColor(this@VideoWordStickerActivity, R.color.white)
                        findViewById<EditText>(R.id.et_word_sticker).setTextColor(color)
                    }

                    R.id.rb_black -> {
                        color = ContextCompat.getColor(this@VideoWordStickerActivity, R.color.black)
                        findViewById<EditText>(R.id.et_word_sticker).setTextColor(color)
                    }

                    R.id.rb_red -> {
                        color = ContextCompat.getColor(this@VideoWordStickerActivity, R.color.red_FF2D56)
                        findViewById<EditText>(R.id.et_word_sticker).setTextColor(color)
                    }

                    R.id.rb_yellow -> {
                        color = ContextCompat.getColor(this@VideoWordStickerActivity, R.color.yellow_FFC300)
                        findViewById<EditText>(R.id.et_word_sticker).setTextColor(color)
                    }

                    R.id.rb_green -> {
                        color = ContextCompat.getColor(this@VideoWordStickerActivity, R.color.green_07C160)
                        findViewById<EditText>(R.id.et_word_sticker).setTextColor(color)
                    }

                    R.id.rb_blue -> {
                        color = ContextCompat.getColor(this@VideoWordStickerActivity, R.color.blue_10AEFF)
                        findViewById<EditText>(R.id.et_word_sticker).setTextColor(color)
                    }

                    R.id.rb_purple -> {
                        color = ContextCompat.getColor(this@VideoWordStickerActivity, R.color.purple_6467F0)
                        findViewById<EditText>(R.id.et_word_sticker).setTextColor(color)
                    }

                    else -> {
                        // An unknown id stores white in the sticker but leaves the edit field's
                        // colour as it was.
                        color = resources.getColor(R.color.white)
                    }
                }
                // Each pick overwrites the stored colour; tapping red and then blue leaves only
                // blue in the sticker.
                sticker!!.setTextColor2(color)
            }

        })

        val cancel = findViewById<TextView>(R.id.tv_edit_cancel)
        cancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Finishing without setResult leaves the result at RESULT_CANCELED, so the caller
                // gets no sticker.
                finish()
            }

        })

        val ok = findViewById<TextView>(R.id.tv_edit_ok)
        ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (sticker == null) {
                    sticker = WordStickerData()
                }

                val wordSticker = findViewById<EditText>(R.id.et_word_sticker)
                val word = wordSticker.text.toString()
                // Empty text skips setResult, so the screen closes as a cancel and the caller
                // keeps what it had.
                if (!TextUtils.isEmpty(word)) {
                    sticker!!.setText2(word)

                    val intent = Intent()
                    // The whole sticker goes back under the key that onCreate read, carrying the
                    // colour picked earlier and the new text.
                    intent.putExtra("word_sticker", sticker as Serializable?)

                    setResult(Activity.RESULT_OK, intent)
                }
                finish()
            }

        })
    }

}
