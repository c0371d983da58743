package com.ss.video.rtc.engine.utils;

/**
 * Stand-in for the ByteDance RTC SDK's ByteAudioFrame: one frame of 16-bit PCM bytes.
 */
public class ByteAudioFrame {
    public byte[] samples;
    public int numOfSamples;
    public int sampleRate;
    public int channels;

    public ByteAudioFrame() {
    }

    public ByteAudioFrame(byte[] samples, int sampleRate, int channels) {
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.numOfSamples = samples == null ? 0 : samples.length / 2 / Math.max(1, channels);
    }
}
