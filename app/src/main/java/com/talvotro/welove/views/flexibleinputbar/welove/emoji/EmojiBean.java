package com.talvotro.welove.views.flexibleinputbar.welove.emoji;

/**
 * One emoji of the emoji pages: its name in the app's text form ("[smile]") and the unicode
 * character it shows; EmojiParser turns the name into the character when it is inserted.
 */
public class EmojiBean {

    public String emoji;
    public String unicode;

    public EmojiBean(String emoji, String unicode) {
        this.emoji = emoji;
        this.unicode = unicode;
    }
}
