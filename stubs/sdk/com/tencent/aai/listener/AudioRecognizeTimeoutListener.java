package com.tencent.aai.listener;

import com.tencent.aai.model.AudioRecognizeRequest;

/** Stand-in for Tencent AAI's silence time-out callbacks. */
public interface AudioRecognizeTimeoutListener {
    void onFirstVoiceFlowTimeout(AudioRecognizeRequest request);

    void onNextVoiceFlowTimeout(AudioRecognizeRequest request);
}
