package com.talvotro.welove.chat.provider;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.callback.ChatItemListener;
import com.talvotro.welove.chat.model.Video;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.imageloaders.base.ImageLoader;
import com.talvotro.welove.tools.imageloaders.base.ImageLoaderManager;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Draws a video: its thumbnail with a play button; while it is being sent, a veil, a spinner and
 * the upload's percentage instead (the screen updates them through the registered holder).
 */
public class VideoViewProvider extends BaseProvider<Video, VideoViewProvider.ViewHolder> {

    /** The row's parts: thumbnail, veil, spinner, percentage and play button. */
    public static class ViewHolder extends BaseProvider.ViewHolder {
        public ImageView thumbView;
        public View mask;
        public ProgressBar progressbar;
        public TextView progresstv;
        public TextView playBtn;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public VideoViewProvider(ChatItemListener listener) {
        super(listener);
    }

    @Override
    protected ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected View createContentView(Context context, ViewHolder holder) {
        int size = DensityUtil.dip2px(160f);
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new FrameLayout.LayoutParams(size, size));
        holder.thumbView = new ImageView(context);
        holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frame.addView(holder.thumbView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        holder.mask = new View(context);
        holder.mask.setBackgroundColor(0x80000000);
        frame.addView(holder.mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        holder.progressbar = new ProgressBar(context);
        frame.addView(holder.progressbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        holder.progresstv = new TextView(context);
        holder.progresstv.setTextColor(0xffffffff);
        frame.addView(holder.progresstv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        holder.playBtn = new TextView(context);
        holder.playBtn.setText(R.string.chat_video_play);
        holder.playBtn.setTextColor(0xffffffff);
        frame.addView(holder.playBtn, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    @Override
    protected void bindContent(ViewHolder holder, BaseItem item, final Video model) {
        String cid = item.feedBasic.getClientId();
        List<String> thumbs = model.thumbPath != null && new File(model.thumbPath).exists()
                ? Collections.singletonList(model.thumbPath) : ProxyServerUtils.getImageUrls(model.thumbUrl);
        ImageLoader loader = new ImageLoader.Builder(holder.thumbView.getContext(), thumbs)
                .setWidth(DensityUtil.dip2px(160f)).setHeight(DensityUtil.dip2px(160f))
                .setPlaceHolderId(R.drawable.feed_photo_loading)
                .setErroHolderId(R.drawable.feed_photo_loading_failed)
                .build();
        ImageLoaderManager.get().displayImage(loader, holder.thumbView, null);

        boolean sending = item.feedBasic.getSendState() == 0;
        holder.mask.setVisibility(sending ? View.VISIBLE : View.GONE);
        holder.progressbar.setVisibility(sending ? View.VISIBLE : View.GONE);
        holder.progresstv.setVisibility(sending ? View.VISIBLE : View.GONE);
        holder.playBtn.setVisibility(sending ? View.GONE : View.VISIBLE);
        if (sending) {
            listener.putVideoViewHolder(cid, holder);
        } else {
            listener.removeVideoViewHolder(cid);
        }
        holder.playBtn.setOnClickListener(v -> {
            Uri uri = model.localPath != null && new File(model.localPath).exists()
                    ? Uri.fromFile(new File(model.localPath)) : (model.url == null ? null : Uri.parse(model.url));
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                try {
                    v.getContext().startActivity(intent);
                } catch (RuntimeException e) {
                    // no player for videos on this device
                }
            }
        });
    }
}
