package com.baidu.voicerecognition.android;

/**
 * Stand-in for the Baidu voice recognition SDK's session settings (language, sample rate,
 * punctuation, contacts, volume reporting, recognition property); the stand-in client keeps them.
 */
public class VoiceRecognitionConfig {
    private boolean contacts;
    private int prop;
    private boolean punctuation = true;
    private String language;
    private boolean voicePower;
    private int sampleRate = 16000;

    public void enableContacts() {
        contacts = true;
    }

    public void setProp(int prop) {
        this.prop = prop;
    }

    public void disablePunctuation() {
        punctuation = false;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void enableVoicePower(boolean enable) {
        voicePower = enable;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public String getLanguage() {
        return language;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public boolean isVoicePowerEnabled() {
        return voicePower;
    }
}
