/*
 * A WebView whose constructors all chain to the three-argument one, which makes the background
 * transparent so anything behind the view shows through wherever the page draws nothing.
 */
package com.talvotro.welove.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RTCWebView extends WebView {

    public RTCWebView(Context context) {
        this(context, null);
    }

    public RTCWebView(Context context, AttributeSet attrs) {
        // Passing the platform webViewStyle attribute keeps default WebView styling when no
        // explicit style is given.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public RTCWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setTransparentBackground(context);
    }

    private void setTransparentBackground(Context context) {
        this.setBackgroundColor(Color.TRANSPARENT);
    }
}
