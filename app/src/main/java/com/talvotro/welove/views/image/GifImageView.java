package com.talvotro.welove.views.image;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that may show an animated picture: it remembers the url of the picture it shows
 * (setGifUrl / setImageUrl); the loader draws it, animated when it is a GIF.
 */
public class GifImageView extends AppCompatImageView {

    private String gifUrl;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifUrl(String url) {
        this.gifUrl = url;
    }

    public void setImageUrl(String url) {
        setGifUrl(url);
    }

    public String getGifUrl() {
        return gifUrl;
    }

    /** Whether the picture shown is a GIF (by its url). */
    public boolean isGif() {
        return gifUrl != null && gifUrl.toLowerCase().contains(".gif");
    }
}
