/*
 * API response holding two URL strings for one piece of user-generated audio: an MP3 address and a
 * web address. The accessors store and return the strings without validating them.
 */
package com.talvotro.welove.model.receive.feeds;

import com.talvotro.welove.network.ApiResponse;

public class UGCAudioURLsReceive extends ApiResponse {
    private String audioMp3Url;
    private String audioWebUrl;

    public void setAudioMp3Url(String audioMp3Url) {
        this.audioMp3Url = audioMp3Url;
    }

    public String getAudioMp3Url() {
        return audioMp3Url;
    }

    public void setAudioWebUrl(String audioWebUrl) {
        this.audioWebUrl = audioWebUrl;
    }

    public String getAudioWebUrl() {
        return audioWebUrl;
    }
}
