package com.talvotro.welove.databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.talvotro.welove.R;

/**
 * View binding of we_love_entrance_new_edition (written by hand in place of the generated one).
 * The layout has no views with ids, so the binding holds only its root.
 */
public final class WeLoveEntranceNewEditionBinding implements ViewBinding {

    private final LinearLayout rootView;

    private WeLoveEntranceNewEditionBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /** Inflates the layout, not attached to a parent. */
    public static WeLoveEntranceNewEditionBinding inflate(LayoutInflater inflater) {
        return new WeLoveEntranceNewEditionBinding(
                (LinearLayout) inflater.inflate(R.layout.we_love_entrance_new_edition, null, false));
    }
}
