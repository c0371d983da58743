package com.talvotro.welove.tools;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Inserts a bitmap into the external image store as a full-quality JPEG with a 50x50 micro
 * thumbnail.
 */
public class SaveWishImage2Album {

    public static void save(String title, ContentResolver cr, Bitmap source) {

        Bitmap thumb = null;

        // Save the image
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.TITLE, title);
        v.put(MediaStore.Images.Media.DESCRIPTION, title);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = null;

        long id;

        try {
            // A null uri from insert makes openOutputStream throw, and the catch then deletes
            // nothing.
            uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);

            // Open a stream to write the image data into
            OutputStream outStream = cr.openOutputStream(uri);

            // Write the full size version of the image, closing the stream either way
            try {
                // Quality 100 applies no JPEG quality loss; the stream closes even if compression
                // throws.
                source.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            } finally {
                outStream.close();
            }

            // Read the image ID
            id = ContentUris.parseId(uri);

            // Get the system thumbnail for that ID
            thumb = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);

            // Write out a scaled micro thumbnail
            if (thumb != null) {
                StoreThumbnail(cr, thumb, id, 50F, 50F, MediaStore.Images.Thumbnails.MICRO_KIND);
            }
        } catch (Exception ex) {

            // Any failure removes the inserted row, so a broken entry does not remain in the
            // gallery.
            Log.e("", "Failed to insert image", ex);
            if (uri != null) {
                // If there was an exception during the insertion process, make sure to delete
                // the image (otherwise there will be a blank image in the gallery)
                cr.delete(uri, null, null);
            }

        }
    }

    private static Bitmap StoreThumbnail(ContentResolver cr, Bitmap source, long id, float width, float height, int kind) {
        // Create the matrix to scale the image
        Matrix matrix = new Matrix();
        // Each axis is scaled separately, so any source becomes 50x50, e.g. 200x100 scales by 0.25
        // and 0.5.
        matrix.setScale(width / source.getWidth(), height / source.getHeight());
        source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Images.Thumbnails.KIND, kind);
        // The image id is cast to int and would wrap above Integer.MAX_VALUE.
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int) id);
        values.put(MediaStore.Images.Thumbnails.HEIGHT, source.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, source.getWidth());

        Uri url = cr.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
        if (url == null) {
            return null;
        }

        try {
            // The stream is not closed when compress throws at runtime.
            OutputStream thumbOut = cr.openOutputStream(url);

            source.compress(Bitmap.CompressFormat.JPEG, 100, thumbOut);
            thumbOut.close();
            return source;
        } catch (FileNotFoundException ex) {
            return null;
        } catch (IOException ex) {
            return null;
        }
    }
}
