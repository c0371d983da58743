package com.talvotro.welove.views.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows its first lines and, on a tap, all of it (and back). Short texts show whole.
 */
public class ExpandTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 6;

    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        collapse();
        setOnClickListener(v -> {
            expanded = !expanded;
            if (expanded) {
                setMaxLines(Integer.MAX_VALUE);
                setEllipsize(null);
            } else {
                collapse();
            }
        });
    }

    private void collapse() {
        setMaxLines(COLLAPSED_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
