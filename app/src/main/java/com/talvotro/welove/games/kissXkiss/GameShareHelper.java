/*
 * Builds a 720 by 960 share card for a ball game round and hands it to ShareManager. share paints
 * the background, title, avatars and text on an ARGB bitmap, writes it to the cache as PNG or
 * JPEG, recycles the bitmap, and only then shares the file path. drawAvatar draws each local
 * avatar as a circle. The score text comes from RankAdapter.formatScore, so the card shows the
 * score in the same format as the ranking rows.
 */
package com.talvotro.welove.games.kissXkiss;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.talvotro.welove.R;
import com.talvotro.welove.shareV2.ShareManager;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares a ball game result: draws a card (the game's title, both avatars, the best score and the
 * share of couples beaten) into a picture in the app's cache and hands it to the share sheet.
 */
public final class GameShareHelper {

    private static final String TAG = "GameShareHelper";
    private static final int WIDTH = 720;
    private static final int HEIGHT = 960;

    private GameShareHelper() {
    }

    /**
     * gameName 1 punch, 2 kiss; gameType 1 points, else milliseconds; the avatars are local files
     * (a missing one is left out).
     */
    public static void share(Activity activity, int gameName, int gameType, int score, int beatenPercent,
                             Bitmap.CompressFormat format, String myAvatarPath, String oppoAvatarPath) {
        Bitmap card = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        // gameName 2 (kiss) gets its own background; any other value, punch included, gets the
        // other colour.
        canvas.drawColor(gameName == 2 ? Color.rgb(0xF0, 0x62, 0x92) : Color.rgb(0x4A, 0x7B, 0xD0));

        Drawable title = ContextCompat.getDrawable(activity,
                gameName == 2 ? R.drawable.game_ball_title_kiss : R.drawable.game_ball_title_punch);
        if (title != null) {
            // The title is 400 px wide and centred: x 160 to 560, y 60 to 200.
            title.setBounds(WIDTH / 2 - 200, 60, WIDTH / 2 + 200, 200);
            title.draw(canvas);
        }
        // The avatars sit 170 px either side of the centre, at x 190 and x 530, both at y 300.
        drawAvatar(canvas, myAvatarPath, WIDTH / 2 - 170, 300);
        drawAvatar(canvas, oppoAvatarPath, WIDTH / 2 + 170, 300);

        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(64);
        canvas.drawText(RankAdapter.formatScore(score, gameType), WIDTH / 2f, 560, text);
        text.setTextSize(40);
        canvas.drawText("打败了全国" + beatenPercent + "%的情侣！", WIDTH / 2f, 660, text);

        // The timestamp keeps file names apart between shares; every format except PNG, WEBP
        // included, gets the .jpg extension.
        File file = new File(activity.getCacheDir(), "game_share_" + System.currentTimeMillis()
                + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to JPEG; PNG ignores it.
            card.compress(format, 90, out);
        } catch (IOException e) {
            WeloveLog.w(TAG, "can't write the card: " + e);
            // If the write fails, nothing is shared; the finally block still recycles the card.
            return;
        } finally {
            card.recycle();
        }
        // The bitmap is already recycled at this point, so only the file path is passed, with 180
        // by 240, a quarter of the card's size.
        ShareManager.getInstance().shareImage(file.getPath(), WIDTH / 4, HEIGHT / 4, "ball_game_" + gameName, 0, format);
    }

    private static void drawAvatar(Canvas canvas, String path, int centerX, int centerY) {
        // A null path, a missing file, or a file BitmapFactory cannot decode each leaves that
        // avatar out.
        Bitmap avatar = path == null || !new File(path).exists() ? null : BitmapFactory.decodeFile(path);
        if (avatar == null) {
            return;
        }
        int radius = 110;
        Bitmap scaled = Bitmap.createScaledBitmap(avatar, radius * 2, radius * 2, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The scaled bitmap is exactly the circle's 220 px diameter, so the CLAMP edges are never
        // reached inside the circle.
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.save();
        // Shader coordinates follow the canvas, so the translation lines up the bitmap's corner
        // with the corner of the circle's box. save and restore undo the move for later drawing.
        canvas.translate(centerX - radius, centerY - radius);
        canvas.drawCircle(radius, radius, radius, paint);
        canvas.restore();
    }
}
