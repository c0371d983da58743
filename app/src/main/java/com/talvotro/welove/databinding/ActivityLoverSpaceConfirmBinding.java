/*
 * Holds typed references to the views of the screen where a lover space is confirmed: each
 * partner's nickname, gender icon and head picture, the lover's short name, and the confirm and
 * adjust buttons. The constructor looks up each view once by id under the root and sets no content
 * or listener.
 */
package com.talvotro.welove.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.R;

/**
 * Binding of lover_space_confirm_layout (written by hand in place of the generated one): both
 * partners' nickname, gender icon and head picture, the lover's short name, and the confirm and
 * adjust buttons.
 */
public class ActivityLoverSpaceConfirmBinding extends ViewDataBinding {

    /**
     * Fields come in pairs, one for this user and one, prefixed lover, for the partner; only the
     * short name has no own-side field.
     */
    public final TextView nickNameText;
    public final TextView loverNickNameText;
    public final ImageView genderIcon;
    public final ImageView loverGenderIcon;
    public final TextView loverShortNameText;
    public final ImageView headImage;
    public final ImageView loverHeadImage;
    public final Button confirmButton;
    public final Button adjustButton;

    /**
     * Each cast needs the layout's view under that id to be of the field's type, or the
     * constructor throws ClassCastException; an absent id leaves the field null.
     */
    public ActivityLoverSpaceConfirmBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        nickNameText = (TextView) root.findViewById(R.id.nick_name_text);
        loverNickNameText = (TextView) root.findViewById(R.id.lover_nick_name_text);
        genderIcon = (ImageView) root.findViewById(R.id.gender_icon);
        loverGenderIcon = (ImageView) root.findViewById(R.id.lover_gender_icon);
        loverShortNameText = (TextView) root.findViewById(R.id.lover_short_name_text);
        headImage = (ImageView) root.findViewById(R.id.head_image);
        loverHeadImage = (ImageView) root.findViewById(R.id.lover_head_image);
        confirmButton = (Button) root.findViewById(R.id.confirm_button);
        adjustButton = (Button) root.findViewById(R.id.adjust_button);
    }
}
