/*
 * Runs the media-store read on its own thread, then hops to the main thread through a Handler on
 * the main Looper to strip GIFs and post the event, so GIF removal and every AlbumRefreshEvent
 * subscriber run on the main thread. The map edited is the same object PhotoManager.scan stored,
 * so GIF removal changes what PhotoManager hands out, and it finishes before the event goes out.
 */
package com.talvotro.welove.views.imagePicker.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.views.imagePicker.loader.event.AlbumRefreshEvent;
import com.talvotro.welove.views.imagePicker.manager.PhotoManager;
import com.talvotro.welove.views.imagePicker.model.AlbumMap;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the phone's pictures into PhotoManager on a background thread, leaving GIFs out unless
 * they are wanted, then posts an AlbumRefreshEvent on RxEventBus from the main thread.
 */
public class ImageScanTask {

    private final Context context;
    private final boolean needGif;

    public ImageScanTask(Context context, boolean needGif) {
        // The application context lets the scan thread outlive the caller's screen without keeping
        // a reference to that screen.
        this.context = context.getApplicationContext();
        this.needGif = needGif;
    }

    public void scan() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final AlbumMap map = PhotoManager.getInstance(context).scan();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!needGif) {
                            // The edits happen under PhotoManager's own monitor, the lock its
                            // synchronized getters take.
                            synchronized (PhotoManager.getInstance(context)) {
                                removeGifs(map);
                            }
                        }
                        RxEventBus.getInstance().post(new AlbumRefreshEvent());
                    }
                });
            }
        }, "ImageScanTask");
        thread.start();
    }

    /** Drops the GIF pictures, and the albums left empty by that (the album of all pictures stays). */
    private static void removeGifs(AlbumMap map) {
        Iterator<Map.Entry<String, List<String>>> albums = map.albums.entrySet().iterator();
        while (albums.hasNext()) {
            Map.Entry<String, List<String>> album = albums.next();
            Iterator<String> paths = album.getValue().iterator();
            while (paths.hasNext()) {
                // Locale.US keeps lower-casing the same on every device: "A.GIF" becomes "a.gif"
                // and matches, whatever the device language.
                if (paths.next().toLowerCase(Locale.US).endsWith(".gif")) {
                    paths.remove();
                }
            }
            // Example: album "Camera" holding only "a.gif" is emptied and then dropped, while
            // ALL_PHOTOS is kept even when every picture was a GIF; removing through the iterators
            // avoids a ConcurrentModificationException.
            if (album.getValue().isEmpty() && !AlbumMap.ALL_PHOTOS.equals(album.getKey())) {
                albums.remove();
            }
        }
    }
}
