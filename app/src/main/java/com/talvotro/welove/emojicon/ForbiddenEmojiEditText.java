/*
 * An EditText that undoes any insertion of two or more characters holding a character outside the
 * accepted set, putting back the text from before the edit. A TextWatcher saves the text in
 * beforeTextChanged. onTextChanged checks the inserted range and, on a rejected character, sets
 * restoring and calls setText with the saved text. The restoring flag makes the watcher skip the
 * nested callbacks that this setText fires, and the nested onTextChanged clears the flag again.
 */
package com.talvotro.welove.emojicon;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.talvotro.welove.tools.log.WeloveLog;

public class ForbiddenEmojiEditText extends EditText {

    /**
     * Text as it stood just before the current edit; it becomes the content again when an
     * insertion is rejected.
     */
    private String lastText;

    private int lastSelection;

    private Context context;

    /**
     * True from the moment a rejected insertion calls setText until that setText's own
     * onTextChanged resets it.
     */
    private boolean restoring;

    public ForbiddenEmojiEditText(Context context) {
        super(context);
        this.context = context;
        setupTextWatcher();
    }

    public ForbiddenEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupTextWatcher();
    }

    public ForbiddenEmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupTextWatcher();
    }

    private void setupTextWatcher() {
        addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }
        
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(!restoring) {
                    WeloveLog.d("ForbiddenEmojiEditText", "beforeTextChanged s:" + s.toString() + " start:" + start + " before:" +count + " count:" + after);
                    // Save the selection
                    lastSelection = getSelectionEnd();
                    // Save the text
                    lastText = s.toString();
                }
            }

            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                if(!restoring)  {
                    // Edits that add fewer than two characters, such as one typed key, are never
                    // checked.
                    if (count >= 2) {
                        try{
                            WeloveLog.d("ForbiddenEmojiEditText", "onTextChanged s:" + s.toString() + " start:" + start + " before:" +before + " count:" + count);
                            // Takes the inserted range from where the change starts, so it always
                            // lies within the new text.
                            CharSequence subSeq = s.subSequence(start, start + count);
    
                            if (containsInvalidChar(subSeq.toString())) {
                                // Must be set before setText, since setText fires
                                // beforeTextChanged and onTextChanged synchronously, and these
                                // must not overwrite lastText or check the restored text.
                                restoring = true;
                                // Replace the changed text with the original
                                setText(lastText);
                                // Restore the selection
                                CharSequence text = getText();
                                if (text instanceof Spannable) {
                                    Spannable spannable = (Spannable)text;
                                    // The cursor goes to the end of the restored text.
                                    Selection.setSelection(spannable, text.length());
                                }
                            }
                        }catch (IndexOutOfBoundsException exception) {
                            // If the range is out of bounds, the error is logged and the edit is
                            // kept as typed.
                            WeloveLog.d("ForbiddenEmojiEditText", "exception:" + exception);
                        }
                    }
                } else {
                    restoring = false;
                }
            }
        });
    }


    /**
     * Returns true at the first character isValidChar rejects; an empty string gives false.
     */
    public static boolean containsInvalidChar(String input) {
        boolean b = false;
        int len = input.length();
        for(int i = 0; i < len; ++i) {
            char ch = input.charAt(i);
            if(!isValidChar(ch)) {
                b = true;
                break;
            }
        }
        return b;
    }

    /**
     * Accepts NUL, tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD. Other control characters, 0xFFFE,
     * 0xFFFF and UTF-16 surrogate halves (0xD800–0xDFFF) fail. Example: an emoji above U+FFFF is
     * stored as two surrogate chars, so pasting "a😀" is rejected.
     */
    private static boolean isValidChar(char c) {
        if (c == 0x0 ||
                c == 0x9 ||
                c == 0xA ||
                c == 0xD ||
                (c >= 0x20 && c <= 0xD7FF) ||
                (c >= 0xE000 && c <= 0xFFFD) ||
                (c >= 0x10000 && c <= 0x10FFFF)) {
            return true;
        } else {
            return false;
        }
    }
}
