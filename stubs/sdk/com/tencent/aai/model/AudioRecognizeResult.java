package com.tencent.aai.model;

/** Stand-in for Tencent AAI's recognition result: the recognised text. */
public class AudioRecognizeResult {
    private final String text;

    public AudioRecognizeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
