package com.baidu.voicerecognition.android;

/**
 * Stand-in for the Baidu voice recognition SDK's Candidate: one recognised word or phrase.
 */
public class Candidate {
    private final String word;

    public Candidate(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    @Override
    public String toString() {
        return word;
    }
}
