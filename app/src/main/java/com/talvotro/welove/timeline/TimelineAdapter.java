/*
 * Binds each TimelineItems row to one shared row layout and sends taps to the fragment and the
 * upload queue. The adapter keeps the TimelineItems object it was given and reads it on every
 * call. A change made through another reference therefore shows only after a notify call, while
 * removeItem both removes and notifies. A row's feed id, its post status and the task id that
 * TimelineFeedUploadService returns for its client id decide its time text, delete action, resend
 * tap and comment button.
 */
package com.talvotro.welove.timeline;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.timeline.TimelinePhoto;
import com.talvotro.welove.timeline.dialog.TimelineFeedCopyOptDialog;
import com.talvotro.welove.timeline.event.TimelineDeleteTaskEventListener;
import com.talvotro.welove.timeline.event.TimelineFeedDeleteEventListener;
import com.talvotro.welove.timeline.event.TimelineFeedResendEventListener;
import com.talvotro.welove.timeline.feedqueue.TimelineFeedUploadService;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the timeline list (TimelineFragment): each feed's time, text, photos (one, several,
 * or a video's frame), place and comment count, and a comment button that opens the fragment's
 * comment input for that feed. A row waiting for its upload shows its post state; a failed one is
 * resent with a tap. My feeds can be deleted, and a long press on the text offers to copy it.
 */
public class TimelineAdapter extends RecyclerView.Adapter<TimelineAdapter.FeedHolder> {

    /**
     * Supplies strings and the activity, and is the target of every row's listeners.
     */
    private final TimelineFragment fragment;
    private final TimelineItems items;

    public TimelineAdapter(TimelineFragment fragment, TimelineItems items) {
        this.fragment = fragment;
        this.items = items;
    }

    /**
     * Null for a position outside the list, as TimelineItems.getItem returns.
     */
    public TimelineItems.BaseItem getItem(int position) {
        return items.getItem(position);
    }

    public void removeItem(int position) {
        items.removeItem(position);
        // Rebinds every visible row, so the remaining rows' listeners get their new positions.
        notifyDataSetChanged();
    }

    public FragmentActivity getFragmentActivity() {
        return fragment.getActivity();
    }

    @Override
    public int getItemCount() {
        return items.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's layout type (1 to 5, or -1) becomes its view type. Recycled holders are
        // therefore kept apart per feed kind, although onCreateViewHolder inflates the same layout
        // for all of them.
        return items.getItem(position).getLayoutType();
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_timeline_feed_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final FeedHolder holder, final int position) {
        TimelineItems.BaseItem item = items.getItem(position);
        holder.author.setVisibility(View.GONE);
        String time = item.getFormattedTime();
        // Status 4 wins even before a feed id exists. A fresh row with feed id 0 and status 2
        // shows the posting text, and after markUploaded (feed id set, status 1) it shows its
        // formatted time.
        if (item.getPostStatus() == 4) {
            time = fragment.getString(R.string.timeline_feed_post_failed);
        } else if (item.getFeedId() == 0) {
            time = fragment.getString(R.string.timeline_feed_posting);
        }
        holder.time.setText(time);
        holder.text.setText(item.getText());
        // Null or empty text hides the view entirely.
        holder.text.setVisibility(TextUtils.isEmpty(item.getText()) ? View.GONE : View.VISIBLE);
        holder.place.setText(item.getPlace() == null ? "" : item.getPlace().getPlaceName());
        holder.place.setVisibility(item.getPlace() == null ? View.GONE : View.VISIBLE);
        holder.comments.setText(fragment.getString(R.string.main_timeline_comments, item.getCommentCount()));

        // Text and shared rows add no URL, so their photo strip stays empty.
        List<String> urls = new ArrayList<>();
        if (item instanceof TimelineItems.SinglePhotoItem) {
            TimelineItems.SinglePhotoItem photo = (TimelineItems.SinglePhotoItem) item;
            // Falls back to the main URL when the large one is null or empty.
            urls.add(!TextUtils.isEmpty(photo.getLargeUrl()) ? photo.getLargeUrl() : photo.getMainUrl());
        } else if (item instanceof TimelineItems.MultiPhotoItem && ((TimelineItems.MultiPhotoItem) item).getPhotos() != null) {
            for (TimelinePhoto photo : ((TimelineItems.MultiPhotoItem) item).getPhotos()) {
                urls.add(photo.getLargeUrl());
            }
        } else if (item instanceof TimelineItems.VideoItem2) {
            urls.add(((TimelineItems.VideoItem2) item).getFrameUrl());
        }
        // Holders are recycled, so the previous row's images must be cleared before new ones are
        // added.
        holder.photos.removeAllViews();
        // A quarter of the screen width, e.g. 1080 px gives 270 px squares, so three fit with room
        // to spare.
        int size = holder.itemView.getResources().getDisplayMetrics().widthPixels / 4;
        // At most three thumbnails; a five-photo feed shows its first three.
        for (int i = 0; i < urls.size() && i < 3; i++) {
            ImageView image = new ImageView(holder.itemView.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Raw pixels, not dp.
            params.rightMargin = 4;
            holder.photos.addView(image, params);
            Glide.with(image).load(urls.get(i)).centerCrop().into(image);
        }

        // My feed can be deleted: a posted one on the server, a failed one from the upload queue.
        int taskId = TimelineFeedUploadService.getTaskId(item.getClientId());
        // Visible only for owner 1 with either a server id or a queued task; a pending row without
        // a task shows no delete.
        holder.delete.setVisibility(item.getOwner() == 1 && (item.getFeedId() > 0 || taskId > 0) ? View.VISIBLE : View.GONE);
        // Set even when hidden: a positive feed id deletes on the server, otherwise the queued
        // task is removed.
        holder.delete.setOnClickListener(item.getFeedId() > 0 ? new TimelineFeedDeleteEventListener(fragment, position)
                : new TimelineDeleteTaskEventListener(fragment, taskId, position));
        // Null clears a resend listener left on a recycled holder.
        holder.itemView.setOnClickListener(taskId > 0 ? new TimelineFeedResendEventListener(fragment, taskId, item.getClientId()) : null);
        holder.text.setOnLongClickListener(v -> {
            new TimelineFeedCopyOptDialog(v, this, position).show(getFragmentActivity().getSupportFragmentManager(), "feedOptCopy");
            // Returning true consumes the long press so no click follows.
            return true;
        });
        // Hidden until the server feed id exists, since comments target it.
        holder.commentButton.setVisibility(item.getFeedId() > 0 ? View.VISIBLE : View.GONE);
        holder.commentButton.setOnClickListener(v -> {
            TimelineFragment.ScrollTarget target = new TimelineFragment.ScrollTarget();
            target.feedPosition = position; // the feed index; the list's header rows come before it
            target.commentPosition = 0;
            target.commentType = TimelineFragment.ScrollTarget.CommentType.PUBLIC;
            // The input is shown before the scroll, so the scroll happens with the input already
            // on screen.
            fragment.showCommentInput();
            fragment.scrollToFeed(target);
        });
    }

    /**
     * Looks up its views once at creation so binding does not repeat findViewById.
     */
    static class FeedHolder extends RecyclerView.ViewHolder {
        final TextView author;
        final TextView time;
        final TextView text;
        final LinearLayout photos;
        final TextView place;
        final TextView comments;
        final TextView commentButton;
        final TextView delete;

        FeedHolder(View view) {
            super(view);
            author = view.findViewById(R.id.tv_feed_author);
            time = view.findViewById(R.id.tv_feed_time);
            text = view.findViewById(R.id.tv_feed_text);
            photos = view.findViewById(R.id.ll_feed_photos);
            place = view.findViewById(R.id.tv_feed_place);
            comments = view.findViewById(R.id.tv_feed_comments);
            commentButton = view.findViewById(R.id.tv_feed_comment_btn);
            delete = view.findViewById(R.id.feed_delete_btn);
        }
    }
}
