package com.talvotro.welove.tools.imageLoader;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The downloaded pictures' cache on the storage card (a file per image id, named by
 * FileNameGenerator), kept under a size: a picture put in counts as newest, and the least recently
 * put ones of its folder are deleted while the folder is over the limit.
 */
public class SizeLimitedDiscCache {

    private final long sizeLimit;

    public SizeLimitedDiscCache(long sizeLimitBytes) {
        this.sizeLimit = sizeLimitBytes;
    }

    /** The cached picture of the image id, or null when it isn't cached. */
    public File get(String imgId) {
        File file = FileNameGenerator.generate(imgId);
        return file != null && file.isFile() ? file : null;
    }

    /** Records a picture just written to the cache, then trims the cache to its limit. */
    public synchronized void put(File file) {
        file.setLastModified(System.currentTimeMillis());
        File[] files = file.getParentFile() == null ? null : file.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > sizeLimit; i++) {
            if (!files[i].equals(file) && files[i].isFile()) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }
}
