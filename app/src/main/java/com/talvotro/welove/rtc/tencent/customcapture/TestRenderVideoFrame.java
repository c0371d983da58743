/*
 * Draws one remote user's TRTC video onto a TextureView in software. start attaches the view, TRTC
 * then calls onRenderVideoFrame for each frame, and stop detaches the view and frees the bitmap,
 * so frames that arrive before start or after stop are dropped. All three methods lock this
 * object, which guards the shared view, bitmap and pixel buffer, so stop cannot recycle the bitmap
 * while a frame is being drawn.
 */
package com.talvotro.welove.rtc.tencent.customcapture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.TextureView;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

/**
 * Custom renderer of one user's TRTC video into a TextureView. I420 byte frames are converted to
 * a bitmap and drawn (scaled to fill) on the view's canvas; texture frames are only counted, as
 * drawing them needs the sender's GL context.
 */
public class TestRenderVideoFrame implements TRTCCloudListener.TRTCVideoRenderListener {

    private final String userId;
    private final int streamType;
    private TextureView textureView;
    /**
     * Reused across frames and reallocated only when the frame size changes; argb is its matching
     * width*height pixel buffer.
     */
    private Bitmap bitmap;
    private int[] argb;
    private long renderedFrames;
    private long skippedFrames;

    public TestRenderVideoFrame(String userId, int streamType) {
        this.userId = userId;
        this.streamType = streamType;
    }

    public synchronized void start(TextureView view) {
        this.textureView = view;
    }

    public synchronized void stop() {
        textureView = null;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        argb = null;
    }

    public String getUserId() {
        return userId;
    }

    public long getRenderedFrames() {
        return renderedFrames;
    }

    @Override
    public synchronized void onRenderVideoFrame(String uid, int type, TRTCCloudDef.TRTCVideoFrame frame) {
        TextureView view = textureView;
        if (view == null || frame == null || frame.width <= 0 || frame.height <= 0) {
            return;
        }
        if (frame.data == null || frame.pixelFormat != TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_I420) {
            skippedFrames++;
            return;
        }
        if (bitmap == null || bitmap.getWidth() != frame.width || bitmap.getHeight() != frame.height) {
            bitmap = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888);
            argb = new int[frame.width * frame.height];
        }
        // Conversion runs before the availability check, so the bitmap holds the newest frame even
        // while the view cannot take it yet.
        i420ToArgb(frame.data, frame.width, frame.height, argb);
        bitmap.setPixels(argb, 0, frame.width, 0, 0, frame.width, frame.height);
        if (!view.isAvailable()) {
            return;
        }
        Canvas canvas = view.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            // The destination is the whole canvas, so the frame is stretched to the view's size
            // and its aspect ratio is not kept.
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            renderedFrames++;
        } finally {
            // Inside finally so the locked canvas is posted back even if drawing throws.
            view.unlockCanvasAndPost(canvas);
        }
    }

    /** Converts planar Y, U, V (4:2:0) to ARGB pixels (BT.601). */
    static void i420ToArgb(byte[] data, int width, int height, int[] out) {
        // The U plane starts right after Y, and V starts a quarter plane later; for a 4x2 frame, Y
        // is 0-7, U is 8-9 and V is 10-11, so data needs at least width*height*3/2 bytes.
        int frameSize = width * height;
        int uOffset = frameSize;
        int vOffset = frameSize + frameSize / 4;
        int halfWidth = width / 2;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int y = (data[j * width + i] & 0xff) - 16;
                int chroma = (j / 2) * halfWidth + (i / 2);
                int u = (data[uOffset + chroma] & 0xff) - 128;
                int v = (data[vOffset + chroma] & 0xff) - 128;
                // Coefficients are scaled by 1024 and shifted back with >>10, and a Y below 16
                // counts as 0; for example Y=235, U=V=128 gives y=219, 1192*219=261048, >>10 = 254
                // for r, g and b.
                int y1192 = 1192 * Math.max(0, y);
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                out[j * width + i] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(255, value);
    }
}
