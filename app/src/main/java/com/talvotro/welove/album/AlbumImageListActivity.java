/*
 * One activity serves two modes, chosen in onCreate from the intent extras. With no album id and
 * no push, it is an album list driven by loadAlbums and AlbumAdapter; otherwise it is a photo grid
 * driven by loadPhotos and PhotoAdapter. Whether adapter is null marks the mode for onResume and
 * loadAlbums. The photos list is the shared state: loadPhotos replaces it, and it is trimmed after
 * a move or after deletions reported back by the pager opened in showPhoto. Moving takes two
 * steps: the move button sets moving, then the next photo tap reloads the albums and asks for a
 * target.
 */
package com.talvotro.welove.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiError;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.network.ApiResponse;
import com.talvotro.welove.model.receive.album.AlbumPhotoMoveReceive;
import com.talvotro.welove.model.send.album.AlbumCreateSend;
import com.talvotro.welove.model.send.album.AlbumDeleteSend;
import com.talvotro.welove.model.send.album.AlbumListApiService;
import com.talvotro.welove.model.send.album.AlbumPhotoMoveSend;
import com.talvotro.welove.rxapi.album.response.AlbumListResult;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one album in a three-column grid, newest first; a tap shows them full screen.
 * Opened with album_id, or (isPushToPage) with push_object_id as the album (e.g. -4, the
 * surprise history) and album_name as the title. Opened with neither, it lists the couple's albums
 * (tap one to open it) and makes new ones; in a made album the photos can be moved to another
 * album (move, then tap a photo and the album) and the album deleted.
 */
public class AlbumImageListActivity extends ScreenLockBaseActivity {

    /**
     * Backs PhotoAdapter; showPhoto, movePhoto and onActivityResult read or trim it in place, so
     * every change must be followed by a notify.
     */
    private final List<AlbumPhotoListReceive.AlbumPhoto> photos = new ArrayList<>();
    private PhotoAdapter adapter;
    private TextView emptyView;
    /**
     * 0 with no push selects list mode; pushed ids such as -4 are not positive, so they hide
     * delete and description.
     */
    private long albumId;
    /**
     * Turned on by the move button and off in chooseTarget, so only the very next photo tap picks
     * a target.
     */
    private boolean moving;
    /**
     * Filled by loadAlbums; AlbumAdapter shows it in list mode, and chooseTarget reads it as the
     * move targets.
     */
    private final List<AlbumListResult.AlbumBean> albums = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_image_list);

        Bundle extras = getIntent().getExtras();
        boolean pushed = extras != null && extras.getBoolean("isPushToPage", false);
        // A pushed open takes the id from push_object_id and ignores album_id.
        albumId = longExtra(extras, pushed ? "push_object_id" : "album_id");
        String albumName = extras == null ? null : extras.getString("album_name");
        TextView title = findViewById(R.id.tv_album_title);
        if (!TextUtils.isEmpty(albumName)) {
            title.setText(albumName);
        }
        findViewById(R.id.tv_album_back).setOnClickListener(v -> finish());
        emptyView = findViewById(R.id.tv_album_empty);

        RecyclerView grid = findViewById(R.id.rv_album_images);
        // The early return leaves adapter null, which is what onResume and loadAlbums test to know
        // they are in list mode.
        if (albumId == 0 && !pushed) {
            title.setText(R.string.album_list_title);
            findViewById(R.id.ll_album_create).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_album_create).setOnClickListener(v -> createAlbum());
            grid.setLayoutManager(new LinearLayoutManager(this));
            grid.setAdapter(new AlbumAdapter());
            return;
        }
        findViewById(R.id.tv_album_move).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_album_move).setOnClickListener(v -> {
            moving = true;
            Toast.makeText(this, R.string.album_move_hint, Toast.LENGTH_SHORT).show();
        });
        // Only a real (positive) album can be deleted or get a description.
        findViewById(R.id.tv_album_delete).setVisibility(albumId > 0 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_album_delete).setOnClickListener(v -> deleteAlbum());
        findViewById(R.id.tv_album_desc).setVisibility(albumId > 0 ? View.VISIBLE : View.GONE);
        // Request code 1 marks the description editor, and the description currently held in this
        // intent's extras seeds it.
        findViewById(R.id.tv_album_desc).setOnClickListener(v -> startActivityForResult(new Intent(this, AlbumDescActivity.class)
                .putExtra(AlbumDescActivity.ALBUM_ID, albumId).putExtra(AlbumDescActivity.ALBUM_DESC,
                        getIntent().getStringExtra(AlbumDescActivity.ALBUM_DESC)), 1));
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PhotoAdapter();
        grid.setAdapter(adapter);
        loadPhotos();
    }

    /** The description saved by AlbumDescActivity is the one its next edit starts from. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from showPhoto's pager. Its ids arrive as one comma-joined string
        // and are compared as text, so "12,15" removes photos 12 and 15. Walking backwards keeps
        // removal from skipping the entry after a removed one.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            List<String> deleted = java.util.Arrays.asList(data.getStringExtra("deleted_photo_ids").split(","));
            for (int i = photos.size() - 1; i >= 0; i--) {
                if (deleted.contains(String.valueOf(photos.get(i).getPhotoId()))) {
                    photos.remove(i);
                }
            }
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        } else if (resultCode == RESULT_OK && data != null) {
            getIntent().putExtra(AlbumDescActivity.ALBUM_DESC, data.getStringExtra(AlbumDescActivity.ALBUM_DESC));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In list mode albums are fetched on every resume, so a list reopened after an album is
        // deleted or made elsewhere is current. In photo mode, photos load once in onCreate.
        if (adapter == null) {
            loadAlbums(null);
        }
    }

    /** Fetches the couple's albums (v5/album/list) for the list, then runs next (if any). */
    private void loadAlbums(Runnable next) {
        // The album list goes through the Rx RequestManager path; the anonymous BaseRequest
        // supplies the call in getObservable.
        RequestManager.getInstance().execute(new BaseRequest(new ApiCallback<AlbumListResult>() {
            @Override
            public void onNext(AlbumListResult result) {
                albums.clear();
                if (result.getAlbums() != null) {
                    albums.addAll(result.getAlbums());
                }
                RecyclerView list = findViewById(R.id.rv_album_images);
                // The adapter is taken from the view, so in photo mode this refreshes the photo
                // grid rather than an album list.
                list.getAdapter().notifyDataSetChanged();
                // The empty hint is about albums only in list mode; in photo mode this call hides
                // it.
                emptyView.setVisibility(adapter == null && albums.isEmpty() ? View.VISIBLE : View.GONE);
                if (next != null) {
                    next.run();
                }
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(AlbumImageListActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
            }
        }, this) {
            @Override
            public rx.Observable getObservable() {
                // Passes the current Unix time in seconds and 100 to the list call.
                return ServiceManager.getInstance().create(AlbumListApiService.class)
                        .getAlbumList(System.currentTimeMillis() / 1000, 100);
            }
        });
    }

    private void createAlbum() {
        EditText name = findViewById(R.id.et_album_name);
        AlbumCreateSend send = new AlbumCreateSend("/v5/album/create");
        // The name goes out as typed, even when empty. On success the field is cleared and the
        // list refetched to show the new album.
        send.setName(name.getText().toString());
        ApiClient.getInstance(this).request(send, ApiResponse.class, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse result) {
                name.setText("");
                loadAlbums(null);
            }

            @Override
            public void onFailure(ApiError error) {
                showError(error);
            }
        });
    }

    private void deleteAlbum() {
        AlbumDeleteSend send = new AlbumDeleteSend("/v5/album/delete");
        send.setAlbumIds(String.valueOf(albumId));
        ApiClient.getInstance(this).request(send, ApiResponse.class, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse result) {
                // Finishing returns to the list instance that opened this album, and its onResume
                // refetches without the deleted album.
                finish();
            }

            @Override
            public void onFailure(ApiError error) {
                showError(error);
            }
        });
    }

    /** Asks which other album the photo goes to, then moves it there. */
    private void chooseTarget(AlbumPhotoListReceive.AlbumPhoto photo) {
        // moving is cleared before the dialog, so dismissing it also leaves move mode.
        moving = false;
        List<AlbumListResult.AlbumBean> targets = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (AlbumListResult.AlbumBean album : albums) {
            // The current album is skipped. targets and names grow together, so the dialog's index
            // which maps straight to targets.get(which).
            if (album.getAlbum_id() != albumId) {
                targets.add(album);
                names.add(album.getAlbum_name());
            }
        }
        new AlertDialog.Builder(this).setTitle(R.string.album_move_title)
                .setItems(names.toArray(new String[0]), (dialog, which) -> movePhoto(photo, targets.get(which)))
                .show();
    }

    private void movePhoto(AlbumPhotoListReceive.AlbumPhoto photo, AlbumListResult.AlbumBean target) {
        AlbumPhotoMoveSend send = new AlbumPhotoMoveSend("/v5/album/photo/move");
        send.setFromAlbumId(albumId);
        send.setToAlbumId(target.getAlbum_id());
        send.setPhotoIds(String.valueOf(photo.getPhotoId()));
        ApiClient.getInstance(this).request(send, AlbumPhotoMoveReceive.class, new ApiClient.ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse result) {
                // Only ids the server reports as moved are removed locally; a null list removes
                // nothing. The ids are Long, so contains matches the boxed photo id.
                List<Long> moved = ((AlbumPhotoMoveReceive) result).getPhotoIds();
                for (int i = photos.size() - 1; i >= 0; i--) {
                    if (moved != null && moved.contains(photos.get(i).getPhotoId())) {
                        photos.remove(i);
                    }
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
                Toast.makeText(AlbumImageListActivity.this,
                        getString(R.string.album_moved, target.getAlbum_name()), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(ApiError error) {
                showError(error);
            }
        });
    }

    private void showError(ApiError error) {
        // Falls back to the generic request error when the server message is empty.
        Toast.makeText(this, TextUtils.isEmpty(error.getErrorMsg()) ? getString(R.string.request_error)
                : error.getErrorMsg(), Toast.LENGTH_SHORT).show();
    }

    /** An extra put as a long or an int (callers differ), 0 when absent. */
    private static long longExtra(Bundle extras, String key) {
        Object value = extras == null ? null : extras.get(key);
        // A missing key or a non-number value, such as the string "7", gives 0, which in turn
        // means list mode when not pushed; an int 7 or a long 7 both give 7.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    private void loadPhotos() {
        ApiClient.getInstance(this).request(new AlbumPhotoListSend(albumId), AlbumPhotoListReceive.class,
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onSuccess(ApiResponse result) {
                        // The grid is replaced, not appended to, so a reload never duplicates
                        // photos.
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
                        // On failure the empty hint shows even if earlier photos are still listed,
                        // and a toast appears only when the server gave a message.
                        emptyView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(error.getErrorMsg())) {
                            Toast.makeText(AlbumImageListActivity.this, error.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /** Shows the album's photos in its pager (AlbumImagePageIndicatorActivity), where they are saved or deleted. */
    private void showPhoto(View view, int position) {
        // Each photo becomes a gallery item carrying its id and URL and its index i; the whole
        // list is serialized into the cache under album_gallery_cache before the pager opens.
        List<com.talvotro.welove.views.gallery.GalleryItem> items = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            com.talvotro.welove.timeline.gallery.model.PhotoGalleryItem photo = new com.talvotro.welove.timeline.gallery.model.PhotoGalleryItem();
            photo.setFeedId(photos.get(i).getPhotoId());
            photo.setPhotoUri(photos.get(i).getUrl());
            photo.setOriginalUrl(photos.get(i).getUrl());
            items.add(new com.talvotro.welove.timeline.gallery.model.FeedGalleryItem(photos.get(i).getPhotoId(), "", 2, 0, i, 0,
                    new java.util.Date(), photo));
        }
        try {
            com.talvotro.welove.cache.CacheManager.getInstance().put("album_gallery_cache",
                    com.talvotro.welove.views.pageindicator.GalleryCacheSerializer.serialize(items));
        } catch (java.io.IOException e) {
            // If serializing fails, the pager is not opened and the tap has no effect.
            return;
        }
        // Request code 2 brings the pager's deleted ids back to onActivityResult.
        startActivityForResult(new Intent(this, AlbumImagePageIndicatorActivity.class).putExtra("album_id", albumId)
                .putExtra("indicator_position", position).putExtra("need_count_info", true), 2);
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
            // The item layout's root is cast straight to ImageView, so the layout must keep an
            // image view as its root.
            ImageView image = (ImageView) holder.itemView;
            Glide.with(image).load(photos.get(position).getUrl()).centerCrop().into(image);
            image.setContentDescription(getString(R.string.album_photo_number, position + 1));
            image.setOnClickListener(v -> {
                if (moving) {
                    // The adapter position, not the bound one, is read at tap time, so the right
                    // photo is taken after earlier removals.
                    AlbumPhotoListReceive.AlbumPhoto photo = photos.get(holder.getAdapterPosition());
                    // The albums are refetched before asking, so the target list includes albums
                    // made since the last fetch.
                    loadAlbums(() -> chooseTarget(photo));
                } else {
                    showPhoto(v, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }

    /** The rows of the album list: name and photo count; a tap opens the album. */
    private class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_item, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            AlbumListResult.AlbumBean album = albums.get(position);
            ((TextView) holder.itemView).setText(getString(R.string.album_list_row, album.getAlbum_name(), album.getPhoto_count()));
            // Opens a new instance in photo mode for that album and passes its description on for
            // the editor.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(AlbumImageListActivity.this,
                    AlbumImageListActivity.class).putExtra("album_id", album.getAlbum_id())
                    .putExtra("album_name", album.getAlbum_name())
                    .putExtra(AlbumDescActivity.ALBUM_DESC, album.getAlbum_description())));
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }
    }
}
