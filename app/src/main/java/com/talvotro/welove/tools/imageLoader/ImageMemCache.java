package com.talvotro.welove.tools.imageLoader;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded pictures kept in memory by key, the least recently used dropped first once they take
 * more than the given megabytes (0: an eighth of the app's heap).
 */
public class ImageMemCache {

    private final LruCache<String, Bitmap> cache;

    public ImageMemCache(int sizeMb) {
        int bytes = sizeMb > 0 ? sizeMb * 1024 * 1024 : (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(Math.max(bytes, 1024 * 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public Bitmap getImage(String key) {
        return key == null ? null : cache.get(key);
    }

    public void putImage(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void removeImage(String key) {
        if (key != null) {
            cache.remove(key);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
