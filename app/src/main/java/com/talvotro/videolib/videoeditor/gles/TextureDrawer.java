/*
 * Creates textures for a TextureProgram and draws one over the whole render target. The texture
 * target (external OES or 2D) follows the program's type, so createTexture and draw bind the same
 * kind. Calls need a current GL context on the calling thread. draw clears the colour buffer
 * first.
 */
package com.talvotro.videolib.videoeditor.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The video library's texture drawer: makes a texture of the program's kind and draws it over the whole surface.
 */
public class TextureDrawer {

    /**
     * Four vertices of four floats each: clip-space x, y, then texture s, t. Corner (-1,-1) maps
     * to (0,0) and (1,1) maps to (1,1). In strip order they cover the full viewport with two
     * triangles.
     */
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    private final TextureProgram program;
    private final int target;
    /**
     * A direct buffer in native order, because GL reads vertex data from native memory.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(QUAD);

    public TextureDrawer(TextureProgram program) {
        this.program = program;
        target = program.type == TextureProgram.TextureType.TEXTURE_EXT
                ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
    }

    /** A new texture of the program's kind, with linear filtering. */
    public int createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(target, textures[0]);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        return textures[0];
    }

    /** Draws the texture over the surface, its coordinates turned by the matrix. */
    public void draw(int textureId, float[] texMatrix) {
        int p = program.program;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(p);
        int pos = GLES20.glGetAttribLocation(p, "aPos");
        int tex = GLES20.glGetAttribLocation(p, "aTex");
        // Both attributes read the same interleaved buffer with a 16-byte stride (4 floats × 4
        // bytes). Position 0 starts at x, y and position 2 starts at s, t.
        quad.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(tex);
        // The matrix turns aTex before sampling. An identity matrix leaves the coordinates
        // unchanged.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(p, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
}
