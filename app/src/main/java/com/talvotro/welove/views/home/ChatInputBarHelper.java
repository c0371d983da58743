package com.talvotro.welove.views.home;

/** Made by each ChatInputBar as it is built; the bar keeps no state in it. */
final class ChatInputBarHelper {

    ChatInputBarHelper() {
    }
}
