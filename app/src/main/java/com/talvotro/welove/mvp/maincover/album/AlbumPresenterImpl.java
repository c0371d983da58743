package com.talvotro.welove.mvp.maincover.album;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.views.imagePicker.manager.PhotoManager;
import com.talvotro.welove.views.imagePicker.model.AlbumMap;

import java.lang.ref.WeakReference;

/**
 * The cover-photo page's presenter: reads the phone's albums (PhotoManager, off the main thread),
 * then gives the page a grid adapter over the current album and lets it make the album chooser;
 * choosing an album refills the grid.
 */
public class AlbumPresenterImpl implements AlbumContract.AlbumPresenter {

    /** Height of one row of the album chooser; it shows at most four rows at a time. */
    private static final int ALBUM_ROW_DP = 90;
    private static final int MAX_VISIBLE_ALBUMS = 4;

    private final WeakReference<AlbumContract.AlbumView> viewRef;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PhotoManager photoManager;
    private MainAlbumRVAdapter adapter;

    private AlbumPresenterImpl(AlbumContract.AlbumView view, Context context) {
        this.viewRef = new WeakReference<>(view);
        this.photoManager = PhotoManager.getInstance(context);
    }

    /** Makes the presenter of the page and hands it to the page (setPresenter). */
    public static AlbumPresenterImpl attach(AlbumContract.AlbumView view) {
        AlbumPresenterImpl presenter = new AlbumPresenterImpl(view, AppContext.get().getContext());
        view.setPresenter(presenter);
        return presenter;
    }

    @Override
    public void loadAlbums() {
        new Thread(() -> {
            final AlbumMap map = photoManager.scan();
            mainHandler.post(() -> onAlbumsLoaded(map));
        }, "album-scan").start();
    }

    private void onAlbumsLoaded(AlbumMap map) {
        AlbumContract.AlbumView view = viewRef.get();
        if (view == null) {
            return;
        }
        if (adapter == null) {
            adapter = new MainAlbumRVAdapter(view);
        }
        adapter.setPhotos(photoManager.getCurrentPhotos());
        view.setAdapter(adapter);
        int rows = Math.min(map.getAlbums().size(), MAX_VISIBLE_ALBUMS);
        view.showAlbumPopup(rows * DensityUtil.dip2px(ALBUM_ROW_DP));
    }

    @Override
    public void selectAlbum(String album) {
        photoManager.setCurrentAlbum(album);
        if (adapter != null) {
            adapter.setPhotos(photoManager.getCurrentPhotos());
        }
    }

    @Override
    public MainAlbumRVAdapter getAdapter() {
        return adapter;
    }
}
