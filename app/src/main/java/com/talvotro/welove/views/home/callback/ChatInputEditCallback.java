package com.talvotro.welove.views.home.callback;

/** Told by the chat input bar before the text of its edit field changes. */
public interface ChatInputEditCallback {

    void beforeTextChange();
}
