package com.talvotro.welove.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvotro.lib.gallery.GalleryLauncher;
import com.talvotro.lib.gallery.model.GalleryItem;
import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiError;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one album in a three-column grid, newest first; a tap shows them full screen.
 * Opened with album_id, or (isPushToPage) with push_object_id as the album (e.g. -4, the
 * surprise history) and album_name as the title.
 */
public class AlbumImageListActivity extends ScreenLockBaseActivity {

    private final List<AlbumPhotoListReceive.AlbumPhoto> photos = new ArrayList<>();
    private PhotoAdapter adapter;
    private TextView emptyView;
    private long albumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_image_list);

        Bundle extras = getIntent().getExtras();
        boolean pushed = extras != null && extras.getBoolean("isPushToPage", false);
        albumId = longExtra(extras, pushed ? "push_object_id" : "album_id");
        String albumName = extras == null ? null : extras.getString("album_name");
        TextView title = findViewById(R.id.tv_album_title);
        if (!TextUtils.isEmpty(albumName)) {
            title.setText(albumName);
        }
        findViewById(R.id.tv_album_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.tv_album_empty);

        RecyclerView grid = findViewById(R.id.rv_album_images);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        loadPhotos();
    }

    /** An extra put as a long or an int (callers differ), 0 when absent. */
    private static long longExtra(Bundle extras, String key) {
        Object value = extras == null ? null : extras.get(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    private void loadPhotos() {
        ApiClient.getInstance(this).request(new AlbumPhotoListSend(albumId), AlbumPhotoListReceive.class,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(ApiResponse result) {
                        photos.clear();
                        List<AlbumPhotoListReceive.AlbumPhoto> received = ((AlbumPhotoListReceive) result).getPhotos();
                        if (received != null) {
                            photos.addAll(received);
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        emptyView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(error.getErrorMsg())) {
                            Toast.makeText(AlbumImageListActivity.this, error.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showPhoto(View view, int position) {
        List<GalleryItem> items = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            GalleryItem item = new GalleryItem();
            item.setMediaType(1);
            item.setPath(photos.get(i).getUrl());
            item.setThumbnailPath(photos.get(i).getUrl());
            item.setIndex(i);
            item.setPosition(i);
            items.add(item);
        }
        GalleryLauncher.with(this).setItems(items).setPosition(position).setShowDelete(false).start(view);
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_image_list_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ImageView image = (ImageView) holder.itemView;
            Glide.with(image).load(photos.get(position).getUrl()).centerCrop().into(image);
            image.setOnClickListener(v -> showPhoto(v, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
