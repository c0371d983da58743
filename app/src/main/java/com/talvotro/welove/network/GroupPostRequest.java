/*
 * The request keeps the post's five values in fields, then hands itself to ApiRequest.send with
 * the answer type. setListener must be called before send, because it wraps the caller's
 * PostRequestListener. Success and failure reach that listener as ApiResponse, and upload progress
 * is dropped.
 */
package com.talvotro.welove.network;

import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.rxapi.newLife.response.NewlifePostReceive;

/**
 * Publishes a life post to a group (v5/bbs/feed/publish): title, content, the photo ids joined
 * with commas, whether to tell the partner (1) and the group's tab id; answers a NewlifePostReceive
 * with the new feed id.
 */
public class GroupPostRequest extends ApiRequest {

    private String title;
    private String content;
    private String photoIds;
    private int tell;
    private long tabId;

    public GroupPostRequest() {
        super("/v5/bbs/feed/publish");
    }

    /**
     * The BaseReceive is cast to ApiResponse, so a non-null answer of any other type would throw
     * ClassCastException here. A null answer on failure passes through the cast unchanged.
     */
    public void setListener(final PostRequestListener listener) {
        setListener(new RequestListener() {
            @Override
            public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
                listener.onRequestSucceed((ApiResponse) baseReceive, requestType, extra);
            }

            @Override
            public void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
                listener.onRequestFailed((ApiResponse) baseReceive, requestType, extra);
            }

            @Override
            public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
                listener.onNetworkUnavailable(requestType, errorCode, extra);
            }

            @Override
            public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
            }
        });
    }

    /**
     * The values are stored before send so they are in place when the request is built; the
     * context passed on is null.
     */
    public void send(String title, String content, String photoIds, int tell, long tabId) {
        this.title = title;
        this.content = content;
        this.photoIds = photoIds;
        this.tell = tell;
        this.tabId = tabId;
        send(null, NewlifePostReceive.class);
    }

    /**
     * These getters return the stored values, which stay null or 0 until send has run.
     */
    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPhotoIds() {
        return photoIds;
    }

    public int getTell() {
        return tell;
    }

    public long getTabId() {
        return tabId;
    }
}
