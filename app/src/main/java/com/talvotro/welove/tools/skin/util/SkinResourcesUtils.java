package com.talvotro.welove.tools.skin.util;

import android.content.res.ColorStateList;

import androidx.core.content.ContextCompat;

import com.talvotro.welove.app.AppContext;

/**
 * The colours of the current skin. The app's own resources are its only skin here, so a colour is
 * the app's resource of that id.
 */
public class SkinResourcesUtils {

    public static ColorStateList getColorStateList(int colorRes) {
        return ContextCompat.getColorStateList(AppContext.get().getContext(), colorRes);
    }
}
