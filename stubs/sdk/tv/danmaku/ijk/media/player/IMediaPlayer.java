// Stand-in for the ijkplayer media player interface (tv.danmaku.ijk.media.player.IMediaPlayer):
// the members the app calls on the player its video views hand to their listeners, and the
// listeners themselves.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    void start();

    void setVolume(float left, float right);

    int getVideoWidth();

    int getVideoHeight();

    // Defaults for the players that the app writes itself without these; IjkMediaPlayer has them.
    default long getDuration() {
        return 0;
    }

    default long getCurrentPosition() {
        return 0;
    }

    default void seekTo(long msec) {
    }

    /** The player is ready to play. */
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    /** Playback failed; true when handled. */
    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    /** A note from the player (buffering, first frame); true when handled. */
    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    /** The player reached the end. */
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
