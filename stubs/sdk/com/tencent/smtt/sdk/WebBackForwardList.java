package com.tencent.smtt.sdk;

import android.webkit.WebHistoryItem;

/** Stand-in for X5's back-forward list: the history of the WebView stand-in's Android renderer, read through. */
public class WebBackForwardList {

    private final android.webkit.WebBackForwardList history;

    WebBackForwardList(android.webkit.WebBackForwardList history) {
        this.history = history;
    }

    public int getCurrentIndex() {
        return history.getCurrentIndex();
    }

    public WebHistoryItem getItemAtIndex(int index) {
        return history.getItemAtIndex(index);
    }
}
