/*
 * Binds the three views of a photo page holder by id from the inflated page view, and clears them
 * again on unbind. findRequiredViewAsType fails when a view is missing or has another type. Only
 * the first unbind call works, because it nulls the holder reference.
 */
package com.talvotro.welove.album;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.talvotro.welove.R;
import com.talvotro.welove.views.gallery.SlideDownDragView;

public class AlbumImagePageIndicatorActivityV2$PhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
   private AlbumImagePageIndicatorActivityV2.PhotoAdapter.ViewHolder holder;

   @UiThread
   public AlbumImagePageIndicatorActivityV2$PhotoAdapter$ViewHolder_ViewBinding(
      AlbumImagePageIndicatorActivityV2.PhotoAdapter.ViewHolder target, View source
   ) {
      this.holder = target;
      // The quoted field name is used in the error raised when the id is missing or the view is
      // not a GestureImageView.
      target.ivGalleryPreview = Utils.findRequiredViewAsType(source, R.id.iv_gallery_preview, "field 'ivGalleryPreview'", GestureImageView.class);
      target.sddvPreview = Utils.findRequiredViewAsType(source, R.id.sddv_preview, "field 'sddvPreview'", SlideDownDragView.class);
      target.pbGalleryLoading = Utils.findRequiredViewAsType(source, R.id.pb_gallery_loading, "field 'pbGalleryLoading'", ProgressBar.class);
   }

   @Override
   @CallSuper
   public void unbind() {
      AlbumImagePageIndicatorActivityV2.PhotoAdapter.ViewHolder target = this.holder;
      // holder is null only after an earlier unbind, so this exception marks a repeated call.
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.holder = null;
         target.ivGalleryPreview = null;
         target.sddvPreview = null;
         target.pbGalleryLoading = null;
      }
   }
}
