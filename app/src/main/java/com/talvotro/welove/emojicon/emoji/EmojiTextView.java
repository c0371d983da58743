/*
 * An AppCompatTextView that loads emoji data when created and runs every text it is given through
 * EmojiHandler, at 19dp converted to pixels, before displaying it.
 */
package com.talvotro.welove.emojicon.emoji;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.talvotro.welove.tools.DensityUtil;

public class EmojiTextView extends AppCompatTextView {

    public EmojiTextView(Context context) {
        this(context, null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmojiSupport();
    }

    private void initEmojiSupport() {
        if (!isInEditMode()) {
            EmojiLoader.getInstance().load();
        }
        // Sends the current text back through the setText override, so text set before loading
        // also gets its emojis.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if(text == null) {
            // Null becomes an empty string so the SpannableStringBuilder below always gets a
            // value.
            text = "";
        }
        // EmojiHandler edits this copy, and the copy is what gets displayed.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        EmojiHandler.addEmojis(getContext(), stringBuilder, DensityUtil.dip2px(19.0F));
        super.setText(stringBuilder, type);
    }
}
