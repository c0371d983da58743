package com.talvotro.welove.views.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view for user-written text (titles, names, comments): a TextView that shows the
 * text as given, emoji codes included.
 */
public class WeloveTextView extends AppCompatTextView {

    public WeloveTextView(Context context) {
        super(context);
    }

    public WeloveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeloveTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
