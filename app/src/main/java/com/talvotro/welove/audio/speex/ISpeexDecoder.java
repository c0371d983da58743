package com.talvotro.welove.audio.speex;

/** Decodes a voice message file and plays it; decode blocks until it ends or is stopped. */
public interface ISpeexDecoder {

    void decode() throws Exception;

    void setStoped(boolean stoped);
}
