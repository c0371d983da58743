/*
 * Shows a timeline feed's photo beans in the same square cells as CirclePhotoAdapter. Cell
 * creation is delegated to an empty CirclePhotoAdapter, and binding picks each bean's URL here.
 */
package com.talvotro.welove.circle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedInfoResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a timeline feed on a push card: square cells like {@link CirclePhotoAdapter},
 * each loading the photo's large picture (else its main one).
 */
public class CirclePhotoTimelineAdapter extends RecyclerView.Adapter<CirclePhotoAdapter.PhotoHolder> {

    private final List<TimelineFeedInfoResult.FeedBean.PhotosV5Bean> photos;
    /**
     * This adapter is used only to build holders; its own list is empty and never binds.
     */
    private final CirclePhotoAdapter cells = new CirclePhotoAdapter(new ArrayList<>());

    public CirclePhotoTimelineAdapter(List<TimelineFeedInfoResult.FeedBean.PhotosV5Bean> photos) {
        this.photos = photos == null ? new ArrayList<>() : photos;
    }

    @NonNull
    @Override
    public CirclePhotoAdapter.PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return cells.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull CirclePhotoAdapter.PhotoHolder holder, int position) {
        TimelineFeedInfoResult.FeedBean.PhotosV5Bean photo = photos.get(position);
        // The large URL is used when it is non-null, else the main URL, which may itself be null
        // and is passed to Glide as it is.
        String url = photo.getLarge_url() != null ? photo.getLarge_url() : photo.getMain_url();
        Glide.with(holder.image.getContext()).load(url).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }
}
