/*
 * Shows video rows from a media-store cursor as grid items, each with a Glide-loaded thumbnail, a
 * duration label and a mask over long videos. createItemView and bindItem are the
 * BaseCursorAdapter overrides that build and fill a holder for one cursor row. The click handler
 * bound to each item checks the duration in whole seconds. Only a video from 3 to 299 seconds is
 * passed as a VideoItem to the listener set through setItemClickListener, and any other length
 * shows a hint message instead.
 */
package com.talvotro.welove.views.imagePicker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.model.video.VideoItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.imagePicker.util.VideoUriUtil;

public class VideoListCursorAdapter extends BaseCursorAdapter<VideoListCursorAdapter.ViewHolder> {

    /**
     * Receives a picked video; while it is null, a valid click does nothing.
     */
    private OnItemClickListener itemClickListener;

    public VideoListCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_select_gridview_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void bindItem(ViewHolder holder, Cursor cursor) {
        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        String durationStr = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        // Stays -1 when the duration string can't be parsed (Integer.parseInt also throws
        // NumberFormatException on null), so such a video falls into the too-short branch on
        // click.
        int duration = -1;
        try {
            // The duration column is in milliseconds, and integer division truncates to whole
            // seconds: 299999 ms gives 299 and stays selectable, while 300000 ms gives 300 and is
            // masked.
            duration = Integer.parseInt(durationStr)/1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The mask uses the same 300-second limit that the click handler rejects.
        holder.ivCoverImageMask.setVisibility(duration >= 300 ? View.VISIBLE : View.GONE);
        holder.videoDuration.setText(DateUtil.convertSecondsToTime(duration));

        String uid = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        Uri thumbnailUri = VideoUriUtil.getVideoUri(uid);
        // VideoItem keeps the raw millisecond string, not the converted seconds.
        final VideoItem videoItem = new VideoItem(uid, displayName, path, durationStr);

        Context context = holder.coverImage.getContext();
        Glide.with(context).load(thumbnailUri).centerCrop().into(holder.coverImage);

        // Copied into a final local so the lambda can capture it.
        final int finalDuration = duration;
        holder.videoItemView.setOnClickListener(v -> {
            // Checked in order: 300 s or more shows the overflow hint, under 3 s (including the -1
            // fallback) shows the too-short hint, and anything else reaches the listener.
            if (finalDuration >= 300) {
                ResourceUtil.showMsg(R.string.video_edit_overflow_hint);
            } else if (finalDuration < 3){
                ResourceUtil.showMsg(R.string.video_edit_less_hint);
            } else {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, videoItem);
                }
            }
        });
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Its view fields are filled by ButterKnife through the generated
     * VideoListCursorAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.cover_image)
        ImageView coverImage;

        @BindView(R.id.iv_cover_image_mask)
        ImageView ivCoverImageMask;

        @BindView(R.id.video_duration)
        TextView videoDuration;

        @BindView(R.id.video_item_view)
        FrameLayout videoItemView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(View v, VideoItem videoItem);
    }
}
