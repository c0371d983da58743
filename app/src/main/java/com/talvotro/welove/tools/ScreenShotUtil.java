package com.talvotro.welove.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;

/** Where pictures the app renders for sharing are kept. */
public class ScreenShotUtil {

    /**
     * The file for a rendered picture named fileName, in the "share" folder under the app's
     * external files folder (else the internal one), which the app's file provider serves; the
     * folder is made when missing. Null when the folder can't be made.
     */
    public static File getImageFileStoreDir(Context context, String fileName) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File folder = new File(root, "share");
        if (!folder.exists() && !folder.mkdirs()) {
            return null;
        }
        return new File(folder, fileName);
    }

    /**
     * The activity's screen as a blurred picture (drawn at an eighth of its size and scaled back
     * up), for a guide drawn over it; null while the screen has no size yet.
     */
    public static Bitmap takeBlurShot(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        int width = screen.getWidth() / 8;
        int height = screen.getHeight() / 8;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1 / 8f, 1 / 8f);
        screen.draw(canvas);
        return Bitmap.createScaledBitmap(small, screen.getWidth(), screen.getHeight(), true);
    }
}
