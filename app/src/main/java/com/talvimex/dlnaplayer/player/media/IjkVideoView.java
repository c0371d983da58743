/*
 * Each setVideoURI, and each resume with no player, builds a fresh IjkMediaPlayer and prepares it
 * asynchronously. Until the prepared callback sets prepared, start only records startWhenPrepared
 * and seekTo stores seekWhenPrepared; that callback then applies both. The surface is attached at
 * open if it is valid, else later in surfaceCreated, and it is detached in surfaceDestroyed.
 * releasePlayer resets prepared, so position, duration and isPlaying read 0 or false between
 * players.
 */
package com.talvimex.dlnaplayer.player.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The players' video view: opens a URI in an IjkMediaPlayer, shows it on its surface in the
 * chosen aspect (fit, fill, 16:9) and rotation, and keeps start and seek requests made before
 * the player is prepared until it is.
 */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * toggleAspectRatio steps through these three values in order and wraps back to the first.
     */
    private static final int ASPECT_FIT = 0;
    private static final int ASPECT_FILL = 1;
    private static final int ASPECT_16_9 = 2;

    private final SurfaceView surfaceView;
    private IjkMediaPlayer player;
    private Uri uri;
    private boolean prepared;
    private boolean startWhenPrepared;
    /**
     * -1 means no pending seek; setVideoURI resets it so that a seek meant for the previous video
     * is not applied to the new one.
     */
    private long seekWhenPrepared = -1;
    private int playerType;
    private int aspectRatio = ASPECT_FIT;
    private IMediaPlayer.OnPreparedListener onPrepared;
    private IMediaPlayer.OnErrorListener onError;
    private IMediaPlayer.OnInfoListener onInfo;
    private IMediaPlayer.OnCompletionListener onCompletion;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** The player implementation asked for; this build has one (IjkMediaPlayer). */
    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setVideoURI(Uri uri) {
        this.uri = uri;
        seekWhenPrepared = -1;
        openVideo();
    }

    private void openVideo() {
        releasePlayer();
        if (uri == null) {
            return;
        }
        player = new IjkMediaPlayer();
        // Captures this player so the prepared callback can tell whether it is still current; if a
        // later open has replaced it, the old player is not started.
        IjkMediaPlayer opening = player;
        player.setOnPreparedListener(mp -> {
            prepared = true;
            // A seek made while loading takes effect here; for example, seekTo(90000) before
            // preparation makes playback begin at 1:30.
            if (seekWhenPrepared >= 0) {
                mp.seekTo(seekWhenPrepared);
            }
            // The video's size is known only from now on, so the surface is resized here.
            applyAspectRatio();
            if (onPrepared != null) {
                onPrepared.onPrepared(mp);
            }
            // The start comes after the outer listener runs, so onPrepared can still call pause to
            // cancel a start that was asked for earlier.
            if (startWhenPrepared && player == opening) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> {
            // Completion ends the start request; playback waits for another start call.
            startWhenPrepared = false;
            if (onCompletion != null) {
                onCompletion.onCompletion(mp);
            }
        });
        // With no outer listener, errors and infos are reported back to the player as not handled
        // (false).
        player.setOnErrorListener((mp, what, extra) -> onError != null && onError.onError(mp, what, extra));
        player.setOnInfoListener((mp, what, extra) -> onInfo != null && onInfo.onInfo(mp, what, extra));
        try {
            player.setDataSource(getContext(), uri);
            // The surface may not exist yet if the view has not been laid out; in that case
            // surfaceCreated attaches it later.
            if (surfaceView.getHolder().getSurface() != null && surfaceView.getHolder().getSurface().isValid()) {
                player.setSurface(surfaceView.getHolder().getSurface());
            }
            player.prepareAsync();
        } catch (java.io.IOException | RuntimeException e) {
            releasePlayer();
            if (onError != null) {
                onError.onError(opening, 1, 0);
            }
        }
    }

    public void start() {
        startWhenPrepared = true;
        // A prepared player starts now; otherwise the prepared callback starts it.
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        // isPlaying is only asked of a prepared player.
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void seekTo(int msec) {
        if (prepared) {
            player.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    /**
     * Returns 0 before preparation and after release. The long position is cast to int
     * milliseconds, which holds up to about 24.8 days.
     */
    public int getCurrentPosition() {
        return prepared ? (int) player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? (int) player.getDuration() : 0;
    }

    /** Opens the video again after it was released or stopped (the host came back). */
    public void resume() {
        // Reopens only when no player exists, for example after stopPlayback; after release the
        // uri is null, so nothing reopens.
        if (player == null && uri != null) {
            openVideo();
        }
    }

    public void stopPlayback() {
        startWhenPrepared = false;
        releasePlayer();
    }

    public void release() {
        stopPlayback();
        uri = null;
    }

    private void releasePlayer() {
        if (player != null) {
            // stop is called only on a prepared player; an unprepared one is just released.
            if (prepared) {
                player.stop();
            }
            player.release();
            player = null;
        }
        prepared = false;
    }

    public void toggleAspectRatio() {
        // Steps fit, then fill, then 16:9, then back to fit: (2 + 1) % 3 = 0.
        setAspectRatio((aspectRatio + 1) % 3);
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        applyAspectRatio();
    }

    public void setVideoRotation(int degrees) {
        surfaceView.setRotation(degrees);
    }

    /** Sizes the surface in this view: the video's shape fitted, the whole view, or 16:9 fitted. */
    private void applyAspectRatio() {
        int width = getWidth();
        int height = getHeight();
        // A ratio of 0 means unknown: fit mode before preparation, or a video height of 0.
        float ratio = aspectRatio == ASPECT_16_9 ? 16f / 9f
                : prepared && player.getVideoHeight() > 0 ? (float) player.getVideoWidth() / player.getVideoHeight() : 0;
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        // Fill mode, an unknown ratio or an unmeasured view all make the surface fill the view.
        if (aspectRatio == ASPECT_FILL || ratio == 0 || width == 0 || height == 0) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else if (width / (float) height > ratio) {
            params.width = Math.round(height * ratio);
            params.height = height;
        } else {
            params.width = width;
            params.height = Math.round(width / ratio);
        }
        surfaceView.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted rather than called directly, so the layout-params change lands after the current
        // layout pass.
        post(this::applyAspectRatio);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPrepared = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onError = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfo = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player opened before the surface existed gets the surface here.
        if (player != null) {
            player.setSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the surface so the player stops drawing to one that is gone; surfaceCreated
        // attaches the new one.
        if (player != null) {
            player.setSurface(null);
        }
    }
}
