package com.tencent.aai.model.type;

/** Stand-in for Tencent AAI's audio slicing configuration (silence detection, volume callbacks). */
public class AudioRecognizeConfiguration {
    private boolean silentDetectTimeOut;
    private int audioFlowSilenceTimeOut;
    private int minAudioFlowSilenceTime;
    private int minVolumeCallbackTime;
    private float sensitive;

    public boolean isSilentDetectTimeOut() {
        return silentDetectTimeOut;
    }

    public int getMinVolumeCallbackTime() {
        return minVolumeCallbackTime;
    }

    /** Builds a configuration. */
    public static class Builder {
        private final AudioRecognizeConfiguration config = new AudioRecognizeConfiguration();

        public Builder setSilentDetectTimeOut(boolean on) {
            config.silentDetectTimeOut = on;
            return this;
        }

        public Builder audioFlowSilenceTimeOut(int ms) {
            config.audioFlowSilenceTimeOut = ms;
            return this;
        }

        public Builder minAudioFlowSilenceTime(int ms) {
            config.minAudioFlowSilenceTime = ms;
            return this;
        }

        public Builder minVolumeCallbackTime(int ms) {
            config.minVolumeCallbackTime = ms;
            return this;
        }

        public Builder sensitive(float sensitive) {
            config.sensitive = sensitive;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return config;
        }
    }
}
