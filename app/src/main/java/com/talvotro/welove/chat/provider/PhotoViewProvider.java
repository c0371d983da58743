package com.talvotro.welove.chat.provider;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.callback.ChatItemListener;
import com.talvotro.welove.chat.model.Photo;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.imageloaders.base.ImageLoader;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;
import com.talvotro.welove.widget.image.ProgressImageView;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Draws a photo: the file on this device while it is there, else the server's picture. A photo
 * being sent registers its view so the upload's progress shows over it.
 */
public class PhotoViewProvider extends BaseProvider<Photo, PhotoViewProvider.ViewHolder> {

    /** The row's parts: the picture. */
    public static class ViewHolder extends BaseProvider.ViewHolder {
        public ProgressImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public PhotoViewProvider(ChatItemListener listener) {
        super(listener);
    }

    @Override
    protected ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected View createContentView(Context context, ViewHolder holder) {
        holder.imageView = new ProgressImageView(context);
        int size = DensityUtil.dip2px(160f);
        holder.imageView.setLayoutParams(new android.widget.FrameLayout.LayoutParams(size, size));
        holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return holder.imageView;
    }

    @Override
    protected void bindContent(ViewHolder holder, BaseItem item, Photo model) {
        String cid = item.feedBasic.getClientId();
        List<String> urls;
        if (model.localPath != null && new File(model.localPath).exists()) {
            urls = Collections.singletonList(model.localPath);
        } else {
            urls = ProxyServerUtils.getImageUrls(model.url);
        }
        ImageLoader loader = new ImageLoader.Builder(holder.imageView.getContext(), urls)
                .setWidth(DensityUtil.dip2px(160f)).setHeight(DensityUtil.dip2px(160f))
                .setPlaceHolderId(R.drawable.feed_photo_loading)
                .setErroHolderId(R.drawable.feed_photo_loading_failed)
                .build();
        ImageLoaderManager.get().displayImage(loader, holder.imageView, null);
        listener.putImageView(cid, holder.imageView);
        boolean sending = item.feedBasic.getSendState() == 0;
        holder.imageView.setInProgress(sending);
        if (sending) {
            listener.putProgressImageView(cid, holder.imageView);
        } else {
            listener.removeProgressImageView(cid);
        }
    }
}
