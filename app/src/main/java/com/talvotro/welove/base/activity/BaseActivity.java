package com.talvotro.welove.base.activity;

import android.util.TypedValue;

/**
 * Base of the newer screens (chat, life detail): the app's base activity plus changeStatusColor,
 * which paints the status bar in the theme's dark primary colour.
 */
public class BaseActivity extends com.talvotro.welove.framework.base.BaseActivity {

    /** Paints the status bar in the theme's colorPrimaryDark (left as it is when the theme has none). */
    public void changeStatusColor() {
        TypedValue value = new TypedValue();
        if (getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimaryDark, value, true)) {
            getWindow().setStatusBarColor(value.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && value.type <= TypedValue.TYPE_LAST_COLOR_INT ? value.data : getResources().getColor(value.resourceId));
        }
    }
}
