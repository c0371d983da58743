/*
 * Holds one voice message as a plain bean: the constructor and setters fill its fields, and the
 * getters read them back. It has no logic beyond a default voice effect.
 */
package com.talvotro.welove.audio;

/**
 * One voice message: its client id, server audio id (0 until sent), length, local file, server
 * URL and voice effect.
 */
public class LoveAudio {

    private String cid;
    /**
     * Stays 0 until setAudioId stores the server's id, since neither constructor sets it.
     */
    private long audioId;
    private long durationMillis;
    private String clientFilePath;
    private String audioUrl;
    /**
     * Starts as NORMAL, so a message built with the no-argument constructor still has an effect to
     * play. setEffType does not apply this default.
     */
    private LoveAudioEffType effType = LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL;

    public LoveAudio() {
    }

    public LoveAudio(String cid, String clientFilePath, long durationMillis, LoveAudioEffType effType) {
        this.cid = cid;
        this.clientFilePath = clientFilePath;
        this.durationMillis = durationMillis;
        // A null effType keeps the NORMAL default instead of clearing it.
        if (effType != null) {
            this.effType = effType;
        }
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public long getAudioId() {
        return audioId;
    }

    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public void setDurationMillis(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public String getClientFilePath() {
        return clientFilePath;
    }

    public void setClientFilePath(String clientFilePath) {
        this.clientFilePath = clientFilePath;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public LoveAudioEffType getEffType() {
        return effType;
    }

    public void setEffType(LoveAudioEffType effType) {
        this.effType = effType;
    }
}
