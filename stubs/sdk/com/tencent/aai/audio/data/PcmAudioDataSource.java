package com.tencent.aai.audio.data;

/**
 * Stand-in for Tencent AAI's PCM data source: the recognizer pulls 16-bit samples from it.
 */
public interface PcmAudioDataSource {
    void start() throws Exception;

    void stop();

    int read(short[] audioPcmData, int length);

    int maxLengthOnceRead();

    boolean isSetSaveAudioRecordFiles();

    void savePcmFileCallBack(String filePath);

    void saveWaveFileCallBack(String filePath);
}
