/*
 * Builds a GLES 2 program from one shared vertex shader and a fragment shader chosen by
 * TextureType. The attribute and uniform names here are the ones TextureDrawer looks up by name.
 * The package-private type and program id let TextureDrawer pick its texture target and bind the
 * program.
 */
package com.talvotro.videolib.videoeditor.gles;

import android.opengl.GLES20;

/**
 * The video library's texture shader: a GLES 2 program that draws a 2D or an external (camera/video) texture.
 */
public class TextureProgram {

    /** What the program samples. */
    public enum TextureType {
        TEXTURE_2D, TEXTURE_EXT
    }

    /**
     * Passes the position through unchanged and multiplies the texture coordinate by uTexMatrix
     * before handing it to the fragment shader.
     */
    private static final String VERTEX = "attribute vec4 aPos; attribute vec4 aTex; uniform mat4 uTexMatrix;"
            + " varying vec2 vTex; void main() { gl_Position = aPos; vTex = (uTexMatrix * aTex).xy; }";
    private static final String FRAGMENT_2D = "precision mediump float; varying vec2 vTex;"
            + " uniform sampler2D sTex; void main() { gl_FragColor = texture2D(sTex, vTex); }";
    /**
     * The extension directive needs its own line, hence the newline. An external texture must be
     * sampled with samplerExternalOES.
     */
    private static final String FRAGMENT_EXT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float; varying vec2 vTex; uniform samplerExternalOES sTex;"
            + " void main() { gl_FragColor = texture2D(sTex, vTex); }";

    final TextureType type;
    final int program;

    public TextureProgram(TextureType type) {
        this.type = type;
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compile(GLES20.GL_VERTEX_SHADER, VERTEX));
        GLES20.glAttachShader(program, compile(GLES20.GL_FRAGMENT_SHADER,
                type == TextureType.TEXTURE_EXT ? FRAGMENT_EXT : FRAGMENT_2D));
        GLES20.glLinkProgram(program);
    }

    private static int compile(int kind, String source) {
        int shader = GLES20.glCreateShader(kind);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
