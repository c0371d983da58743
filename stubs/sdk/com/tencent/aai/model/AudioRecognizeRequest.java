package com.tencent.aai.model;

import com.tencent.aai.audio.data.PcmAudioDataSource;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for Tencent AAI's recognition request: its id, the PCM source and the filter flags.
 */
public class AudioRecognizeRequest {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int requestId = NEXT_ID.getAndIncrement();
    private PcmAudioDataSource pcmAudioDataSource;
    private int filterDirty;
    private int filterModal;

    public int getRequestId() {
        return requestId;
    }

    public PcmAudioDataSource getPcmAudioDataSource() {
        return pcmAudioDataSource;
    }

    public int getFilterDirty() {
        return filterDirty;
    }

    public int getFilterModal() {
        return filterModal;
    }

    /** Builds a request. */
    public static class Builder {
        private final AudioRecognizeRequest request = new AudioRecognizeRequest();

        public Builder setFilterDirty(int filterDirty) {
            request.filterDirty = filterDirty;
            return this;
        }

        public Builder setFilterModal(int filterModal) {
            request.filterModal = filterModal;
            return this;
        }

        public Builder pcmAudioDataSource(PcmAudioDataSource source) {
            request.pcmAudioDataSource = source;
            return this;
        }

        public AudioRecognizeRequest build() {
            return request;
        }
    }
}
