package org.webrtc;

import android.graphics.Matrix;

/**
 * Stand-in for WebRTC's RendererCommon (shipped inside the ByteDance RTC SDK): only the conversion
 * of an android.graphics.Matrix into a 4x4 column-major OpenGL texture matrix.
 */
public class RendererCommon {

    public static float[] convertMatrixFromAndroidGraphicsMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        // The 3x3 matrix acts on (x, y, 1); the GL matrix acts on (x, y, 0, 1) in column order.
        return new float[] {
                values[0 * 3 + 0], values[1 * 3 + 0], 0, values[2 * 3 + 0],
                values[0 * 3 + 1], values[1 * 3 + 1], 0, values[2 * 3 + 1],
                0, 0, 1, 0,
                values[0 * 3 + 2], values[1 * 3 + 2], 0, values[2 * 3 + 2],
        };
    }
}
