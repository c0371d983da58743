package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ByteDance (Pangle) ads SDK's TTImage: a picture of an ad. No ad is ever
 * loaded by the stand-in, so no TTImage is made by it.
 */
public class TTImage {

    private final String imageUrl;
    private final int width;
    private final int height;

    public TTImage(int width, int height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Whether the picture has a url and a size. */
    public boolean isValid() {
        return imageUrl != null && width > 0 && height > 0;
    }
}
