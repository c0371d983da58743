// Stand-in for the talvimex HEIF codec library (com.talvimex.lib.heif): the size a decode produced.
package com.talvimex.lib.heif;

/** The width and height of a decoded HEIF image, filled in by {@link HeifNative}. */
public class HeifSize {
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
