package com.talvotro.welove.tools;

import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.Toast;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.talvotro.welove.app.AppContext;

/** Reads the app's resources without a Context at hand. */
public class ResourceUtil {

    public static String getStr(int resId) {
        return AppContext.get().getContext().getString(resId);
    }

    /** Shows a short toast. */
    public static void showMsg(String msg) {
        Toast.makeText(AppContext.get().getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showMsg(int resId) {
        showMsg(getStr(resId));
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(AppContext.get().getContext(), resId);
    }

    /** A background that shows the given drawable, darkened while pressed. */
    public static Drawable getBgDrawable(Drawable normal) {
        Drawable pressed = normal.getConstantState() != null
                ? normal.getConstantState().newDrawable().mutate() : normal;
        pressed.setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    /**
     * Gives the view a background: the ripple drawable where the system draws ripples (API 21 and
     * up), else the plain one.
     */
    public static void setCompatBackground(View view, int normalResId, int rippleResId) {
        int resId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? rippleResId : normalResId;
        view.setBackground(ContextCompat.getDrawable(view.getContext(), resId));
    }
}
