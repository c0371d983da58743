package com.talvotro.welove.views.imagePicker.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.imagePicker.model.AlbumMap;

import java.io.File;
import java.util.List;

/**
 * The phone's pictures, read from the media store: scan() reads them into an AlbumMap (by album,
 * newest first), which stays here for the pickers along with the album the user is looking at.
 */
public class PhotoManager {

    private static final String TAG = "PhotoManager";

    private static PhotoManager instance;

    private final Context context;
    private AlbumMap albumMap = new AlbumMap();
    private String currentAlbum = AlbumMap.ALL_PHOTOS;

    private PhotoManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PhotoManager getInstance(Context context) {
        if (instance == null) {
            instance = new PhotoManager(context);
        }
        return instance;
    }

    /**
     * Reads the pictures (JPEG, PNG, GIF, WebP) from the media store into a new AlbumMap; call it
     * off the main thread. Pictures whose file is gone are left out. Returns the new map.
     */
    public AlbumMap scan() {
        AlbumMap map = new AlbumMap();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or "
                + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?";
        String[] args = {"image/jpeg", "image/png", "image/gif", "image/webp"};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    String album = cursor.getString(1);
                    if (album == null) {
                        File parent = new File(path).getParentFile();
                        album = parent != null ? parent.getName() : null;
                    }
                    map.add(album, path);
                }
            }
        } catch (RuntimeException e) {
            WeloveLog.w(TAG, "can't read the media store: " + e);
        }
        synchronized (this) {
            albumMap = map;
            if (!map.albums.containsKey(currentAlbum)) {
                currentAlbum = AlbumMap.ALL_PHOTOS;
            }
        }
        return map;
    }

    public synchronized AlbumMap getAlbumMap() {
        return albumMap;
    }

    public synchronized String getCurrentAlbum() {
        return currentAlbum;
    }

    /** The album the user looks at now (a key of the AlbumMap). */
    public synchronized void setCurrentAlbum(String album) {
        this.currentAlbum = album;
    }

    /** The pictures of the current album (never null). */
    public synchronized List<String> getCurrentPhotos() {
        List<String> photos = albumMap.albums.get(currentAlbum);
        return photos != null ? photos : albumMap.albums.get(AlbumMap.ALL_PHOTOS);
    }
}
