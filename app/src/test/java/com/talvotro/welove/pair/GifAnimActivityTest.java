package com.talvotro.welove.pair;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.talvotro.welove.BackendTest;
import com.talvotro.welove.R;
import com.talvotro.welove.views.gif.GifView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The GIF screen plays the GIF file named by GIF_PATH full screen, round and round. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifAnimActivityTest extends BackendTest {

    @Test
    public void playsTheGifFramesInTurnAndLoops() throws Exception {
        File gif = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two_frames.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            // a red frame, then a blue one, 100 ms each
            out.write(twoFrameGif());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GifAnimActivity.class);
        intent.putExtra("GIF_PATH", gif.getAbsolutePath());
        GifAnimActivity activity = Robolectric.buildActivity(GifAnimActivity.class, intent).setup().get();
        GifView view = activity.findViewById(R.id.gif_image);

        // The file is decoded off the main thread; then the frames take turns, 100 ms each, and
        // after the last one the first comes again.
        waitUntil(() -> centre(view) == Color.RED || centre(view) == Color.BLUE);
        int shown = centre(view);
        int other = shown == Color.RED ? Color.BLUE : Color.RED;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(other, centre(view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(shown, centre(view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(other, centre(view));

        activity.findViewById(R.id.fragment_bar_btn_left).performClick();
        assertTrue(activity.isFinishing());
    }

    private static int centre(GifView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** A 4x4 GIF89a, colours red and blue, with two frames of one colour each. */
    private static byte[] twoFrameGif() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("GIF89a".getBytes());
        out.writeBytes(new byte[]{4, 0, 4, 0, (byte) 0x81, 0, 0}); // global table of 4 colours
        out.writeBytes(new byte[]{(byte) 255, 0, 0, 0, 0, (byte) 255, 0, 0, 0, 0, 0, 0});
        for (int colour = 0; colour < 2; colour++) {
            out.writeBytes(new byte[]{0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0}); // 10/100 s
            out.writeBytes(new byte[]{0x2C, 0, 0, 0, 0, 4, 0, 4, 0, 0});
            out.write(2); // LZW minimum code size
            byte[] data = lzw(colour, 16);
            out.write(data.length);
            out.writeBytes(data);
            out.write(0);
        }
        out.write(0x3B);
        return out.toByteArray();
    }

    /** Each pixel as a 3-bit code after a clear code (4), so the table never grows; then end (5). */
    private static byte[] lzw(int index, int pixels) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0;
        int count = 0;
        int[] codes = new int[pixels * 2 + 1];
        for (int i = 0; i < pixels; i++) {
            codes[2 * i] = 4;
            codes[2 * i + 1] = index;
        }
        codes[pixels * 2] = 5;
        for (int code : codes) {
            bits |= code << count;
            count += 3;
            while (count >= 8) {
                out.write(bits & 0xFF);
                bits >>= 8;
                count -= 8;
            }
        }
        if (count > 0) {
            out.write(bits & 0xFF);
        }
        return out.toByteArray();
    }
}
