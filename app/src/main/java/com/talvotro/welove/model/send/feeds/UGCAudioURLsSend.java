/*
 * Request model that carries one audio id, a long that reads as 0 until setAudioId is called.
 */
package com.talvotro.welove.model.send.feeds;

import com.talvotro.welove.api.BaseSend;

public class UGCAudioURLsSend extends BaseSend {

    private long audioId;

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public long getAudioId() {
        return audioId;
    }

}
