package com.mbridge.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Mintegral (mbridge) SDK's video player view: keeps the player's state flags. */
public class MediaViewPlayerView extends FrameLayout {

    /** Hears the player's events. */
    public static class PlayerControlListener {
        private final MediaViewPlayerView player;

        public PlayerControlListener(MediaViewPlayerView player) {
            this.player = player;
        }

        /** The video played to its end: the player stops. */
        public void onPlayCompleted() {
            player.playing = false;
        }
    }

    boolean playing;
    private boolean loading;
    private boolean playStarted;
    private boolean userClicked;

    public MediaViewPlayerView(Context context) {
        super(context);
    }

    public void setPlayStarted(boolean playStarted) {
        this.playStarted = playStarted;
    }

    public void setUserClicked(boolean userClicked) {
        this.userClicked = userClicked;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPlaying() {
        return playing;
    }
}
