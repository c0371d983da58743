package com.talvotro.welove.videoediter.encoder;

/** Hears the frame encoder: the recorded video file is complete. */
public interface RecordListener {
    void onEncoderReleased();
}
