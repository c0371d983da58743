package com.talvotro.welove.tools.imageLoader;

import android.content.Context;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.tools.DiskUtil;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Where the image loader keeps a picture on disk: the app's disk cache "images" folder, under the
 * MD5 of the picture's id or address.
 */
public final class FileNameGenerator {

    private FileNameGenerator() {
    }

    /** The cache file of the image id (it may not exist yet); null without a context. */
    public static File generate(String imageId) {
        Context context = AppContext.get().getContext();
        if (context == null || imageId == null) {
            return null;
        }
        return new File(new File(DiskUtil.getDiskCacheDir(context), "images"), md5(imageId));
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
