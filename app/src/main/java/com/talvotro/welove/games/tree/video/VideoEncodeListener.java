package com.talvotro.welove.games.tree.video;

/** EncodeListener as the first video's screen names it: onDone for onFinished. */
public interface VideoEncodeListener extends EncodeListener {

    void onDone(String msg);

    @Override
    default void onFinished(String msg) {
        onDone(msg);
    }
}
