package com.talvotro.welove.views.imagePicker.util;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

/** Content addresses of the media store's videos. */
public class VideoUriUtil {

    /** The address of the video with the media-store id. */
    public static Uri getVideoUri(String id) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id));
    }
}
