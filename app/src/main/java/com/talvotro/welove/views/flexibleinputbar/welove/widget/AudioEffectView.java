package com.talvotro.welove.views.flexibleinputbar.welove.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.talvotro.welove.R;

/**
 * The chat's voice panel: a pager of record buttons (one per voice effect) and the row of effect
 * names above it, which the chat slides with the pager.
 */
public class AudioEffectView extends RelativeLayout {

    public AudioEffectView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_audio_effect, this, true);
    }
}
