/*
 * An AppCompatEditText that loads emoji data through EmojiLoader when created and, on each text
 * change, has EmojiHandler add emojis to its live text at 19dp converted to pixels.
 */
package com.talvotro.welove.emojicon.emoji;

import android.content.Context;
import androidx.appcompat.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.talvotro.welove.tools.DensityUtil;

public class EmojiEditText extends AppCompatEditText {

    public EmojiEditText(Context context) {
        this(context, null);
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEmojiSupport();
    }

    private void initEmojiSupport() {
        if (!isInEditMode()) {
            EmojiLoader.getInstance().load();
        }
        // Setting the current text again fires onTextChanged, so existing text is processed once
        // the emoji data is loaded.
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Works on getText(), the editable itself, so the changes land in the content rather than
        // in the passed CharSequence.
        EmojiHandler.addEmojis(getContext(), getText(), DensityUtil.dip2px(19.0F));
    }

}
