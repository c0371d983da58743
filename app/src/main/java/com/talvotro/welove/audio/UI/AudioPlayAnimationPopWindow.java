/*
 * Builds, in code, a centred popup for a playing voice message: a vertical layout holding a 96dp
 * image for the effect's animation and a text view used as the stop button, on a dark translucent
 * panel. Callers get it from createNewInstance, then call startAudioAnmation to show it and run
 * the animation, and stopAudioAnmation to halt the animation. Stopping does not hide the popup, so
 * the caller closes it with dismiss.
 */
package com.talvotro.welove.audio.UI;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.tools.DensityUtil;

/**
 * A popup in the middle of the chat while a voice message with an effect plays: the effect's
 * animation and a "stop" button.
 */
public class AudioPlayAnimationPopWindow extends PopupWindow {

    private final Activity activity;
    private final ImageView animView;
    private final TextView stopView;
    private final LoveAudioEffType effType;

    private AudioPlayAnimationPopWindow(Activity activity, LoveAudioEffType effType) {
        // The popup takes a fresh LinearLayout as its content, sized to wrap it, and the rest of
        // the constructor fills that layout.
        super(new LinearLayout(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        this.effType = effType;
        LinearLayout content = (LinearLayout) getContentView();
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(16f);
        content.setPadding(pad, pad, pad, pad);
        // 0xCC000000 is black at alpha 0xCC (about 80% opaque), so the chat shows dimly behind the
        // panel.
        content.setBackgroundColor(0xCC000000);
        animView = new ImageView(activity);
        content.addView(animView, new LinearLayout.LayoutParams(DensityUtil.dip2px(96f), DensityUtil.dip2px(96f)));
        stopView = new TextView(activity);
        stopView.setText(R.string.audio_play_stop);
        stopView.setTextColor(0xFFFFFFFF);
        stopView.setPadding(pad, pad / 2, pad, 0);
        content.addView(stopView);
        // The window itself gets a transparent background drawable, and the visible panel comes
        // from the content's own colour.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(false);
    }

    public static AudioPlayAnimationPopWindow createNewInstance(LoveAudioEffType effType, Activity activity) {
        return new AudioPlayAnimationPopWindow(activity, effType);
    }

    public LoveAudioEffType getEffType() {
        return effType;
    }

    /** Shows the popup playing the animation drawable animationId; the stop button calls onStop. */
    public void startAudioAnmation(int animationId, View.OnClickListener onStop) {
        animView.setImageResource(animationId);
        stopView.setOnClickListener(onStop);
        // Shows the popup only once, and not while the activity is finishing. A second call swaps
        // the animation and the stop handler on the popup already shown.
        if (!isShowing() && !activity.isFinishing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
        // The drawable is read back after it is set and started only when the resource is an
        // AnimationDrawable. Any other drawable is shown still.
        Drawable d = animView.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).start();
        }
    }

    public void stopAudioAnmation() {
        // Stops the frames without hiding the popup, and leaves a drawable that is not animated
        // alone.
        Drawable d = animView.getDrawable();
        if (d instanceof AnimationDrawable) {
            ((AnimationDrawable) d).stop();
        }
    }
}
