// Stand-in for the ijkplayer media player interface (tv.danmaku.ijk.media.player.IMediaPlayer):
// the members the app calls on the player its video views hand to their listeners, and the
// listeners themselves.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    void start();

    void setVolume(float left, float right);

    int getVideoWidth();

    int getVideoHeight();

    /** The player is ready to play. */
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    /** The player reached the end. */
    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
