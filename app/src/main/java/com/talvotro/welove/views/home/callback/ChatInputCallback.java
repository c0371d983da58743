package com.talvotro.welove.views.home.callback;

/** The emoji callback that a chat input bar holds for its owner (set with setEmojiCallback). */
public interface ChatInputCallback {
}
