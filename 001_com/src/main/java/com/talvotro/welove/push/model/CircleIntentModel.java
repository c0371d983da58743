package com.talvotro.welove.push.model;

/**
 * What a push that opens the app carries (its "intent_params" JSON): the push type and, for a
 * WeChat mini program, its link and name.
 */
public class CircleIntentModel {

    private int type;
    private String miniproLink;
    private String miniproLinkName;

    public int getType() {
        return type;
    }

    public String getMiniproLink() {
        return miniproLink;
    }

    public String getMiniproLinkName() {
        return miniproLinkName;
    }
}
