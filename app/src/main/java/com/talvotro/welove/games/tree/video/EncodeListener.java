package com.talvotro.welove.games.tree.video;

/** Hears a VideoEncoder: progress in percent, the finished file, or a failure. */
public interface EncodeListener {

    void onProgress(int progress);

    /** The video is written; msg is the output file's path. */
    void onFinished(String msg);

    void onError();
}
