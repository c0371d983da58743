/*
 * Fills the three view fields of a NewLifeGroupListItemHolder from its row view and later clears
 * them; no listener or other state is set here.
 */
package com.talvotro.welove.life.newlife;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/**
 * Assigns the views of a group row of NewLifeGroupListActivity (icon, title, description), and clears them again.
 */
public class NewLifeGroupListActivity$NewLifeGroupListItemHolder_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind, so that unbind can reach the holder's fields.
     */
    private NewLifeGroupListActivity.NewLifeGroupListItemHolder target;

    public NewLifeGroupListActivity$NewLifeGroupListItemHolder_ViewBinding(NewLifeGroupListActivity.NewLifeGroupListItemHolder target, View source) {
        this.target = target;

        // Ids are looked up only under source, the row view, so each holder gets the views of its
        // own row; a missing id or a view of another class throws IllegalStateException.
        target.newLifeGroupIcon = Utils.findRequiredViewAsType(source, R.id.new_life_group_icon, "field 'newLifeGroupIcon'", ImageView.class);
        target.newLifeGroupTitle = Utils.findRequiredViewAsType(source, R.id.new_Life_group_title, "field 'newLifeGroupTitle'", TextView.class);
        target.newLifeGroupDescription = Utils.findRequiredViewAsType(source, R.id.new_Life_group_description, "field 'newLifeGroupDescription'", TextView.class);
    }

    @Override
    public void unbind() {
        NewLifeGroupListActivity.NewLifeGroupListItemHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newLifeGroupIcon = null;
        target.newLifeGroupTitle = null;
        target.newLifeGroupDescription = null;
    }
}
