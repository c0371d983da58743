package com.talvotro.welove.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.Toast;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.launch.LaunchIntentHelper;
import com.talvotro.welove.session.UserSession;

/** Reads the app's resources without a Context at hand. */
public class ResourceUtil {

    /** The server's result for a request whose access token is unknown, logged out or expired. */
    public static final int RESULT_TOKEN_INVALID = 1104;

    /** The kick-out dialog now showing, so that a second kick-out notice does not stack another. */
    private static Dialog kickOutDialog;

    /** The app's version name (as the package manager has it), or "" when unknown. */
    public static String getAppVersionName() {
        android.content.Context context = com.talvotro.welove.app.AppContext.get().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getStr(int resId) {
        return AppContext.get().getContext().getString(resId);
    }

    /** The string resource with the arguments put into its format. */
    public static String getFormatStr(int resId, Object... args) {
        return AppContext.get().getContext().getString(resId, args);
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

    /** A dimension resource in whole pixels. */
    public static int getDimen(int resId) {
        return AppContext.get().getContext().getResources().getDimensionPixelSize(resId);
    }

    /** A background that shows the given drawable, darkened while pressed. */
    /** As getBgDrawable(Drawable), of the drawable resource. */
    public static Drawable getBgDrawable(int resId) {
        return getBgDrawable(getDrawable(resId));
    }

    public static Drawable getBgDrawable(Drawable normal) {
        Drawable pressed = normal.getConstantState() != null
                ? normal.getConstantState().newDrawable().mutate() : normal;
        pressed.setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    /** A background that shows normal, and pressed while pressed. */
    public static Drawable newSelectorFromDrawable(android.content.Context context, Drawable normal, Drawable pressed) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }

    /** Text colours: the pressed colour while pressed, else the normal one. */
    public static android.content.res.ColorStateList newSelectorFromColor(android.content.Context context, int normal, int pressed) {
        return new android.content.res.ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{pressed, normal});
    }

    /**
     * Tells the user that this login has ended (signed in elsewhere, or expired): the session is
     * cleared at once, and OK restarts the app at the welcome screen.
     */
    public static void showKickOutDialog(Activity activity, int msgResId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (kickOutDialog != null && kickOutDialog.isShowing() && kickOutDialog.getOwnerActivity() == activity) {
            return;
        }
        UserStateChangeUtil.logout(activity);
        kickOutDialog = showRelaunchDialog(activity, msgResId);
    }

    /**
     * Tells the user that the love space has been closed (a breakup): the session forgets the
     * space, and OK restarts the app, which then opens as for a user without a partner.
     */
    public static void showBreakupDialog(Activity activity, int msgResId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        UserSession.getInstance().setLoveSpaceId(0);
        showRelaunchDialog(activity, msgResId);
    }

    /** A message with one OK button that restarts the launch flow in a fresh task. */
    private static Dialog showRelaunchDialog(final Activity activity, int msgResId) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(msgResId)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        LaunchIntentHelper.relaunch(activity, false);
                    }
                })
                .create();
        dialog.setOwnerActivity(activity);
        dialog.show();
        return dialog;
    }

    /** Asks whether to log out; the listener (a LogoutConfirmListener) logs out on confirm. */
    public static void showLogoutDialog(FragmentManager fragmentManager, ConfirmDialog.ConfirmListener listener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setContent(getStr(R.string.str_logout_confirm_msg));
        dialog.setConfirmText(getStr(R.string.str_logout_confirm));
        dialog.setConfirmListener(listener);
        dialog.show(fragmentManager, "logout");
    }

    /**
     * Shows the dialog that a failed request's result calls for, and returns whether it did; when
     * it returns false the caller shows its own message. Result 1104 (the login has ended) shows
     * the kick-out dialog.
     */
    public static boolean apiRequestFailedDialog(int result, Activity activity) {
        if (result == RESULT_TOKEN_INVALID) {
            showKickOutDialog(activity, R.string.str_token_out_msg);
            return true;
        }
        return false;
    }

    /**
     * Gives the view a background: the ripple drawable where the system draws ripples (API 21 and
     * up), else the plain one.
     */
    public static void setCompatBackground(View view, int normalResId, int rippleResId) {
        int resId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? rippleResId : normalResId;
        view.setBackground(ContextCompat.getDrawable(view.getContext(), resId));
    }

    /** Words of a chat text that make icons rain on the chat, each with its icon. */
    private static final String[][] RAIN_WORDS = {
            {"love you", String.valueOf(android.R.drawable.star_big_on)},
            {"miss you", String.valueOf(android.R.drawable.star_big_on)},
            {"\u7231\u4f60", String.valueOf(android.R.drawable.star_big_on)},
            {"\u60f3\u4f60", String.valueOf(android.R.drawable.star_big_on)},
    };

    /** The icon that rains for the chat text (a word it holds), or -1 when none does. */
    public static int getRainIconResId(String text) {
        if (text == null) {
            return -1;
        }
        String lower = text.toLowerCase(java.util.Locale.ROOT);
        for (String[] word : RAIN_WORDS) {
            if (lower.contains(word[0])) {
                return Integer.parseInt(word[1]);
            }
        }
        return -1;
    }

    /** The frame animation (an animation-list) of the resource; null when it is none. */
    public static android.graphics.drawable.AnimationDrawable getAnimation(int resId) {
        Drawable drawable = getDrawable(resId);
        return drawable instanceof android.graphics.drawable.AnimationDrawable ? (android.graphics.drawable.AnimationDrawable) drawable : null;
    }

    /** The drawable resource. */
    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppContext.getInstance().getContext(), resId);
    }

    /** Sets the view's background drawable. */
    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /** Runs the animation resource on the view. */
    public static void startAnimation(View view, int animResId) {
        if (view != null) {
            view.startAnimation(android.view.animation.AnimationUtils.loadAnimation(view.getContext(), animResId));
        }
    }

    /** A size in bytes as text: "512B", "12.3KB", "4.56MB", "1.20GB". */
    public static String getFileSize(double size) {
        if (size < 1024) {
            return String.format(java.util.Locale.US, "%.0fB", size);
        } else if (size < 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1fKB", size / 1024);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.2fMB", size / (1024 * 1024));
        }
        return String.format(java.util.Locale.US, "%.2fGB", size / (1024 * 1024 * 1024));
    }
}
