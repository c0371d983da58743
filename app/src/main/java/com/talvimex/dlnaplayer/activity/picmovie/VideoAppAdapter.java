/*
 * Keeps its own copy of the video apps and binds each row from it. The host fills it with
 * setVideoApps and registers a click listener. A tap reports the tapped view, the row's app and
 * the row's current position.
 */
package com.talvimex.dlnaplayer.activity.picmovie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvimex.dlnaplayer.activity.OnVideoAppClickListener;
import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.List;

/** The grid of installed video apps: icon and name; a tap goes to the listener. */
public class VideoAppAdapter extends RecyclerView.Adapter<VideoAppAdapter.Holder> {

    /**
     * The adapter's own list: setVideoApps copies into it, so later changes to the caller's list
     * do not show here until the next call.
     */
    private final List<PickMovieActivity.VideoApp> videoApps = new ArrayList<>();
    private OnVideoAppClickListener<PickMovieActivity.VideoApp> listener;

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_video_app_icon);
            label = view.findViewById(R.id.tv_video_app_label);
        }
    }

    public void setVideoApps(List<PickMovieActivity.VideoApp> apps) {
        videoApps.clear();
        videoApps.addAll(apps);
        // Redraws every row, since the new list may differ anywhere.
        notifyDataSetChanged();
    }

    public void setOnVideoAppClickListener(OnVideoAppClickListener<PickMovieActivity.VideoApp> listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PickMovieActivity.VideoApp app = videoApps.get(position);
        holder.icon.setImageDrawable(app.getIcon());
        holder.label.setText(app.getLabel());
        // The app is captured at bind time, but the listener and the position are read only at tap
        // time. A listener set after binding still gets taps, and getAdapterPosition can be
        // NO_POSITION (-1) if the row is on its way out.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onVideoAppClick(v, app, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoApps.size();
    }
}
