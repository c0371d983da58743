package com.talvotro.welove.chat.fetch;

/** Hears the voice download queue: a voice message's bytes came, or fetching them failed. */
public interface AudioFetchListener {

    void onAudioFetchFinished(long userId, long audioId, long totalSize, byte[] data);

    void onAudioFetchFailed(long userId, long audioId, long totalSize, int errorCode);
}
