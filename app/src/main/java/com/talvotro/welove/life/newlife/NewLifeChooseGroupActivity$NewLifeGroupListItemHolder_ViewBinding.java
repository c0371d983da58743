/*
 * Binds a group row holder to its row view. The constructor finds four views in source by id,
 * checks their types and stores them on the holder. unbind sets those same four fields back to
 * null. The binding keeps the holder until unbind, and unbind may run only once.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/**
 * Assigns the views of a group row of NewLifeChooseGroupActivity (icon, title, check mark, description), and clears them again.
 */
public class NewLifeChooseGroupActivity$NewLifeGroupListItemHolder_ViewBinding implements Unbinder {
    private NewLifeChooseGroupActivity.NewLifeGroupListItemHolder target;

    public NewLifeChooseGroupActivity$NewLifeGroupListItemHolder_ViewBinding(NewLifeChooseGroupActivity.NewLifeGroupListItemHolder target, View source) {
        this.target = target;

        // Each lookup is required: a missing id or a view of another type throws an exception that
        // names the field.
        target.newLifeGroupIcon = Utils.findRequiredViewAsType(source, R.id.new_life_group_icon, "field 'newLifeGroupIcon'", ImageView.class);
        target.newLifeGroupTitle = Utils.findRequiredViewAsType(source, R.id.new_Life_group_title, "field 'newLifeGroupTitle'", TextView.class);
        target.ivGorupCheck = Utils.findRequiredViewAsType(source, R.id.iv_gorup_check, "field 'ivGorupCheck'", ImageView.class);
        target.newLifeGroupDescription = Utils.findRequiredViewAsType(source, R.id.new_Life_group_description, "field 'newLifeGroupDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        NewLifeChooseGroupActivity.NewLifeGroupListItemHolder target = this.target;
        // A second call finds target already null and throws, so a binding cannot be cleared
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding no longer holds
        // the holder.
        this.target = null;

        target.newLifeGroupIcon = null;
        target.newLifeGroupTitle = null;
        target.ivGorupCheck = null;
        target.newLifeGroupDescription = null;
    }
}
