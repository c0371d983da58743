/*
 * Ties a photo tile holder to its upload image and add-photo guide views by id, and nulls both in
 * unbind, which may run only once.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.View;
import android.widget.ImageView;
import com.talvotro.welove.life.newlife.UpLoadImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talvotro.welove.R;

/**
 * Assigns the views of a photo tile of NewLifePostFeedPhotoRVAdapter (the upload image and the add-photo guide), and clears them again.
 */
public class NewLifePostFeedPhotoRVAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind.
     */
    private NewLifePostFeedPhotoRVAdapter.ViewHolder target;

    public NewLifePostFeedPhotoRVAdapter$ViewHolder_ViewBinding(NewLifePostFeedPhotoRVAdapter.ViewHolder target, View source) {
        this.target = target;

        // Must be an UpLoadImageView in the layout, or the required lookup throws when the tile is
        // created.
        target.ivPhotoItem = Utils.findRequiredViewAsType(source, R.id.iv_photo_item, "field 'ivPhotoItem'", UpLoadImageView.class);
        target.ivPhotoAddGuide = Utils.findRequiredViewAsType(source, R.id.iv_photo_add_guide, "field 'ivPhotoAddGuide'", ImageView.class);
    }

    @Override
    public void unbind() {
        NewLifePostFeedPhotoRVAdapter.ViewHolder target = this.target;
        // The first unbind set this.target to null, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivPhotoItem = null;
        target.ivPhotoAddGuide = null;
    }
}
