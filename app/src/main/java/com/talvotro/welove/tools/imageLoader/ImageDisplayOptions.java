package com.talvotro.welove.tools.imageLoader;

/**
 * How ImageLoader decodes an image: the size it is shown at (in pixels), so that a large picture
 * is decoded at no more than about that size. 0 means the image's own size.
 */
public class ImageDisplayOptions {

    private final int imageWidth;
    private final int imageHeight;

    private ImageDisplayOptions(Builder builder) {
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /** Builds ImageDisplayOptions. */
    public static class Builder {
        private int imageWidth;
        private int imageHeight;

        public Builder setImageWidth(int imageWidth) {
            this.imageWidth = imageWidth;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public ImageDisplayOptions build() {
            return new ImageDisplayOptions(this);
        }
    }
}
