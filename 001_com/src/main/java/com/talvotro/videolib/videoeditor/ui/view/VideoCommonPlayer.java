package com.talvotro.videolib.videoeditor.ui.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The video library's player view: plays one video file on its texture (Android's MediaPlayer
 * underneath), turned by the video's rotation; its listeners get the player as an IMediaPlayer.
 * It pauses while its host is paused and goes on when the host resumes.
 */
public class VideoCommonPlayer extends TextureView {

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean pausedByHost;

    /** The MediaPlayer as the listeners see it. */
    private final IMediaPlayer player = new IMediaPlayer() {
        @Override
        public void start() {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }

        @Override
        public void setVolume(float left, float right) {
            if (mediaPlayer != null) {
                mediaPlayer.setVolume(left, right);
            }
        }

        @Override
        public int getVideoWidth() {
            return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
        }

        @Override
        public int getVideoHeight() {
            return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
        }
    };

    public VideoCommonPlayer(Context context) {
        super(context);
    }

    public VideoCommonPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private MediaPlayer mediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
        }
        return mediaPlayer;
    }

    /** Plays on this texture. */
    public void setSurface(SurfaceTexture surfaceTexture) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setVideoPath(String path) throws IOException {
        MediaPlayer mp = mediaPlayer();
        mp.reset();
        mp.setDataSource(path);
    }

    /** Turns the view by the video's rotation (degrees). */
    public void setVideoRotation(int rotation) {
        setRotation(rotation);
    }

    public void setOnPrepareListener(IMediaPlayer.OnPreparedListener listener) {
        mediaPlayer().setOnPreparedListener(mp -> listener.onPrepared(player));
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        mediaPlayer().setOnCompletionListener(mp -> listener.onCompletion(player));
    }

    public void prepareAsync() {
        mediaPlayer().prepareAsync();
    }

    public void play() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** The host is paused: the video pauses. */
    public void onHostPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            pausedByHost = true;
        }
    }

    /** The host is back: a video the host paused goes on. */
    public void onHostResume() {
        if (pausedByHost && mediaPlayer != null) {
            mediaPlayer.start();
        }
        pausedByHost = false;
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
