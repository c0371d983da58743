package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.R;

/**
 * Binding of chat_guide_layout (written by hand in place of the generated one): the normal and
 * the voice guide and the close button.
 */
public class ChatGuideLayoutBinding extends ViewDataBinding {

    public final View normalGuide;
    public final View audioGuide;
    public final TextView closeButton;

    public ChatGuideLayoutBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        normalGuide = root.findViewById(R.id.normal_guide);
        audioGuide = root.findViewById(R.id.audio_guide);
        closeButton = (TextView) root.findViewById(R.id.close_button);
    }
}
