/*
 * Holds an immutable target width and height, set through a builder. Unset dimensions stay 0.
 * AsyncImageLoadingTask uses them to scale decoding and to build its memory-cache key.
 */
package com.talvotro.welove.tools.imageLoader;

/**
 * A class hold the image display options parameters.
 */
public final class ImageDispalyOptions {

    private final int imageWidth;
    private final int imageHeight;

    private ImageDispalyOptions(Builder builder) {
        imageWidth = builder.imageWidth;
        imageHeight = builder.imageHeight;
    }

    public final int getImageHeight() {
        return imageHeight;
    }

    public final int getImageWidth() {
        return imageWidth;
    }

    public static class Builder{
        private int imageWidth;
        private int imageHeight;

        public Builder(){

        }

        public Builder setImageWidth( int imageWidth ){
            this.imageWidth = imageWidth;
            return this;
        }

        public Builder setImageHeight( int imageHeight ){
            this.imageHeight = imageHeight;
            return this;
        }

        public ImageDispalyOptions build(){
            return new ImageDispalyOptions(this);
        }
    }
}
