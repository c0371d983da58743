/*
 * Renders the camera's picture with OpenGL ES 2.0 in two passes. init builds two shader programs
 * and the external texture the camera writes into. Each drawFrame then samples that texture, with
 * the camera's transform, into an offscreen RGBA texture attached to a framebuffer, and draws that
 * offscreen texture unchanged onto the window surface. The offscreen texture id is returned so the
 * caller can use the same pixels elsewhere. Every call needs the GL context current on the calling
 * thread, init must come before drawFrame, and release frees what both of them created.
 */
package com.talvotro.welove.rtc.common;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL part of the video game's camera: the camera writes into an external (OES) texture; each
 * frame is drawn from it into a plain 2D texture of the surface's size (the frame sent to the RTC
 * room) and that texture is drawn on the screen. Runs on the GL thread only.
 */
public class CameraFrameRenderer {

    /**
     * Both programs use this vertex shader: the quad's corners pass through unchanged and only the
     * texture coordinate is multiplied by uTexMatrix, so the OES pass can apply the camera's
     * orientation and crop while the 2D pass samples as is.
     */
    private static final String VERTEX =
            "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";
    /**
     * The extension line is required for samplerExternalOES; the shader does not compile against
     * an external texture without it.
     */
    private static final String FRAGMENT_OES =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }\n";
    private static final String FRAGMENT_2D =
            "precision mediump float;\n"
            + "varying vec2 vTexCoord;\n"
            + "uniform sampler2D uTexture;\n"
            + "void main() { gl_FragColor = texture2D(uTexture, vTexCoord); }\n";

    /**
     * Four clip-space corners drawn as a triangle strip (bottom-left, bottom-right, top-left,
     * top-right), covering the whole viewport.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * Texture coordinates in the same corner order as QUAD, so (0,0) lands bottom-left and (1,1)
     * top-right.
     */
    private static final float[] TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    /**
     * Column-major 4x4 identity, passed in the second pass so the frame texture is sampled without
     * any transform.
     */
    private static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

    /**
     * Kept in direct, native-order buffers because glVertexAttribPointer reads this client memory
     * at draw time.
     */
    private final FloatBuffer quad = floats(QUAD);
    private final FloatBuffer tex = floats(TEX);
    private int oesProgram;
    private int program2d;
    /**
     * oesTexture is the camera's target; frameBuffer and frameTexture form the offscreen target,
     * and frameWidth and frameHeight record the size it was built for; an id of 0 means not yet
     * made.
     */
    private int oesTexture;
    private int frameBuffer;
    private int frameTexture;
    private int frameWidth;
    private int frameHeight;

    /** Makes the programs and the camera's OES texture; returns that texture. */
    public int init() {
        oesProgram = program(VERTEX, FRAGMENT_OES);
        program2d = program(VERTEX, FRAGMENT_2D);
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        oesTexture = ids[0];
        // External textures allow only NEAREST or LINEAR filtering and clamp-to-edge wrapping, so
        // these parameters are set once here and no mipmaps are made.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return oesTexture;
    }

    public int getOesTexture() {
        return oesTexture;
    }

    /**
     * Draws the camera frame (with the camera's texture matrix) into the frame texture of
     * width x height, then that texture onto the current surface; returns the frame texture.
     */
    public int drawFrame(float[] texMatrix, int width, int height) {
        // A zero or negative size, as before any surface size is known, draws nothing and returns
        // 0 instead of a texture id.
        if (width <= 0 || height <= 0) {
            return 0;
        }
        ensureFrameBuffer(width, height);
        // First pass: the camera picture is rendered into the offscreen texture at the full width
        // x height, with texMatrix applied.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
        draw(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexture, texMatrix);
        // Second pass: switch back to the default framebuffer (the window surface), clear it, and
        // draw the offscreen texture across it with the identity matrix.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        draw(program2d, GLES20.GL_TEXTURE_2D, frameTexture, IDENTITY);
        // The returned id stays valid until the size changes or release runs, because
        // ensureFrameBuffer deletes and replaces it for a new size.
        return frameTexture;
    }

    public void release() {
        // Ids are zeroed after deletion, so a later release or ensureFrameBuffer treats them as
        // absent instead of deleting the same names again.
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
            frameBuffer = 0;
            frameTexture = 0;
        }
        if (oesTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{oesTexture}, 0);
            oesTexture = 0;
        }
        GLES20.glDeleteProgram(oesProgram);
        GLES20.glDeleteProgram(program2d);
    }

    private void ensureFrameBuffer(int width, int height) {
        // The target is reused when it already exists at the same size. For example, repeated
        // 1080x1920 frames build it once, and a change to 1920x1080 rebuilds it.
        if (frameBuffer != 0 && width == frameWidth && height == frameHeight) {
            return;
        }
        // The old target is deleted before new ids are made, so textures do not pile up when the
        // size changes.
        if (frameBuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{frameBuffer}, 0);
            GLES20.glDeleteTextures(1, new int[]{frameTexture}, 0);
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        frameTexture = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
        // Allocates width x height RGBA storage with no initial pixels (null data); the first pass
        // fills it.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The ids array is reused for the framebuffer name, since the texture id has already been
        // copied out of it.
        GLES20.glGenFramebuffers(1, ids, 0);
        frameBuffer = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTexture, 0);
        // Unbound again so the framebuffer is bound only while drawFrame draws into it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * Binds the program, feeds QUAD and TEX as two-float attributes, sets the matrix, samples the
     * given texture through unit 0, and draws four strip vertices. Attributes and the texture are
     * unbound afterwards so each pass starts from the same state.
     */
    private void draw(int program, int target, int texture, float[] texMatrix) {
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, tex);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
        GLES20.glBindTexture(target, 0);
    }

    /**
     * The shader objects are deleted right after linking; GL keeps them alive while they are
     * attached to the program.
     */
    private static int program(String vertex, String fragment) {
        int program = GLES20.glCreateProgram();
        int vertexShader = shader(GLES20.GL_VERTEX_SHADER, vertex);
        int fragmentShader = shader(GLES20.GL_FRAGMENT_SHADER, fragment);
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Four bytes per float; the position is reset to 0 after put so GL reads from the first value.
     */
    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
