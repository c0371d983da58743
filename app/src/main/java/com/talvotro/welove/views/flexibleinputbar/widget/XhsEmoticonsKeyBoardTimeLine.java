package com.talvotro.welove.views.flexibleinputbar.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The timeline's comment bar: the timeline list is laid out inside it and the comment input
 * (field, emoticon panel, send) sits at its bottom; it behaves as XhsEmoticonsKeyBoardNew.
 */
public class XhsEmoticonsKeyBoardTimeLine extends XhsEmoticonsKeyBoardNew {

    public XhsEmoticonsKeyBoardTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
