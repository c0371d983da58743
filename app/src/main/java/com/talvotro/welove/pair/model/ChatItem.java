package com.talvotro.welove.pair.model;

import com.talvotro.welove.pair.record.ChatRecord;

import java.util.Date;

/** One row of the chat history screens: a stored chat record and its send time. */
public class ChatItem {

    private final ChatRecord record;

    public ChatItem(ChatRecord record) {
        this.record = record;
    }

    public ChatRecord getRecord() {
        return record;
    }

    public Date getTime() {
        return new Date(record.getTime());
    }

    /** Whether the user sent it (not the partner). */
    public boolean isMine() {
        return record.getUserId() == com.talvotro.welove.session.UserSession.getInstance().getUserId();
    }

    /**
     * A custom sticker row: its load state while the sticker's frames load (0 none, 1 loading,
     * 2 loaded, 3 failed) and whether its animation plays.
     */
    public static class CustomEmotionItem extends ChatItem {

        private int loadState;
        private boolean playing;

        public CustomEmotionItem(ChatRecord record) {
            super(record);
        }

        public int getLoadState() {
            return loadState;
        }

        public void setLoadState(int loadState) {
            this.loadState = loadState;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }
}
