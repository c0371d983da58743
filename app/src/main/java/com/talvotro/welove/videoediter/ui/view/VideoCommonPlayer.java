/*
 * A TextureView that owns an Android MediaPlayer and a Surface, plays a video file onto itself,
 * loops it between a start and an end position, and scales the picture in onMeasure. prepare
 * installs listeners that start playback once the file is ready and restart it on completion, then
 * gives the player the surface and path and prepares asynchronously. prepareWithTexture and
 * setSurface wrap a SurfaceTexture in a new Surface and release the old one after the player has
 * switched. The IMediaPlayer adapter lets ijk-style listeners receive this player, and the host
 * pause and resume calls remember whether this view did the pausing.
 */
package com.talvotro.welove.videoediter.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoCommonPlayer extends TextureView {

    private final static String tag = VideoCommonPlayer.class.getSimpleName();

    private MediaPlayer mediaPlayer;
    private Surface surface;

    private String videoPath;

    /**
     * Loop start in ms; at 0 the completion listener does not seek, and loopIfReachedEnd seeks to
     * the beginning.
     */
    private long startTimeStampMs = 0;
    /**
     * Loop end in ms; the prepared listener set in prepare overwrites it with the full duration,
     * replacing any earlier setEndTimeStampMs value.
     */
    private long endTimeStampMs;

    /**
     * Reused by onMeasure on every pass instead of allocating a new matrix.
     */
    private Matrix matrix;

    public VideoCommonPlayer(Context context) {
        this(context, null);
    }

    public VideoCommonPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCommonPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        matrix = new Matrix();
        init();
    }

    private void init() {
        setUpDefaults();
    }

    private void setUpDefaults() {

    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Gives the MediaPlayer duration in ms, or -1 when no player has been made yet.
     */
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : -1;
    }

    /**
     * setDataSource is only valid on an idle player, so the reused player must be new or reset;
     * each call replaces both listeners.
     */
    public void prepare(Surface surface, String videoPath) throws IOException {
        this.videoPath = videoPath;

        if(mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        // requestLayout makes onMeasure run again now that the video width and height are known.
        mediaPlayer.setOnPreparedListener(mp -> {
            requestLayout();
            endTimeStampMs = mp.getDuration();
            mp.start();
        });

        // Restarts from the beginning and then jumps to the loop start, e.g. with start 2000
        // playback resumes at 2 s.
        mediaPlayer.setOnCompletionListener(mp -> {
            mp.start();

            if (startTimeStampMs > 0) {
                seekTo(startTimeStampMs);
            }
        });


        if(mediaPlayer != null) {
            // The surface is attached before prepareAsync so the first frames render into this
            // view.
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepareAsync();
        }

    }

    public void seekTo(long millisecond) {
        if(mediaPlayer != null) {
            // MediaPlayer.seekTo takes an int, so the long position is narrowed here.
            mediaPlayer.seekTo((int) millisecond);
        }
    }

    public void seekToTime(long time){
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((int) time);
        }
    }

    /**
     * The old surface is released only after prepare has attached the new one, so the player never
     * renders to a released surface; an IOException is printed and the old surface is still
     * released.
     */
    public void prepareWithTexture(SurfaceTexture surfaceTexture, String videoPath) {
        Surface previous = this.surface;
        this.surface = new Surface(surfaceTexture);
        try {
            prepare(surface, videoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (previous != null) {
            previous.release();
        }
    }

    /**
     * Same swap as prepareWithTexture without a data source; it creates the player if needed so a
     * surface can be attached before setVideoPath.
     */
    public void setSurface(SurfaceTexture surfaceTexture){
        Surface previous = surface;
        surface = new Surface(surfaceTexture);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        mediaPlayer.setSurface(surface);
        if (previous != null) {
            previous.release();
        }
    }

    /**
     * reset returns the player to idle so setDataSource is allowed; the player is left unprepared,
     * so startPreparing or prepareAsync must follow.
     */
    public void setVideoPath(String filePath) throws IOException, NullPointerException {
        if (filePath == null) {
            throw new NullPointerException("video path is null");
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        mediaPlayer.reset();
        mediaPlayer.setDataSource(filePath);
    }

    /**
     * Has no effect until a player exists, and a later prepare call replaces this listener.
     */
    public void setOnPrepareListener(MediaPlayer.OnPreparedListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the video size only for an UNSPECIFIED spec, otherwise the spec's
        // size; before preparation the video size is 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(mediaPlayer != null) {
            int viewWidth = mediaPlayer.getVideoWidth();
            int viewHeight = mediaPlayer.getVideoHeight();
            int resultWidth = getDefaultSize(viewWidth, widthMeasureSpec);
            int resultHeight = getDefaultSize(viewHeight, heightMeasureSpec);


            setMeasuredDimension(resultWidth, resultHeight);

            // Wider than tall: fit inside the view. View 1080x1920, video 1920x1080: scaleX
            // 0.5625, scaleY 1.778, min 0.5625, matrix scale (1, 0.316), so the picture is
            // 1080x607.5, centred with bands above and below.
            if (viewWidth > viewHeight) {//横向


                float scaleX = resultWidth * 1.0F / (float) viewWidth;
                float scaleY = resultHeight * 1.0F / (float) viewHeight;
                float resultScale = Math.min(scaleX, scaleY);
                int pivotX = resultWidth / 2;
                int pivotY = resultHeight / 2;
                matrix.setScale(resultScale / scaleX, resultScale / scaleY, pivotX, pivotY);

                setTransform(matrix);

            } else {//纵向

                // Tall or square: fill the view and crop. View 1080x1080, video 720x1280: scaleX
                // 1.5, scaleY 0.844, max 1.5, matrix scale (1, 1.778), so the picture is 1080x1920
                // with the top and bottom cut off.
                float scaleX = resultWidth * 1.0F / (float) viewWidth;
                float scaleY = resultHeight * 1.0F / (float) viewHeight;
                float resultScale = Math.max(scaleX, scaleY);
                int pivotX = resultWidth / 2;
                int pivotY = resultHeight / 2;
                matrix.setScale(resultScale / scaleX, resultScale / scaleY, pivotX, pivotY);

                setTransform(matrix);
            }
        }
    }

    public void pause() {
        if(mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void play() {
        if(mediaPlayer != null) {
            if(!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * stop throws IllegalStateException in states where stopping is not allowed; it is logged so
     * release still runs.
     */
    public void release() {
        if(surface != null) {
            surface.release();
        }
        if (this.mediaPlayer != null) {
            try{
                this.mediaPlayer.stop();
            } catch (IllegalStateException e){
                Log.w(tag, "MediaPlayer IllegalStateException: " + e);
            }
            this.mediaPlayer.release();

        }
    }

    /**
     * Polled while playing: with start 1000 and end 5000, a position of 5020 seeks back to 1000.
     */
    public void loopIfReachedEnd() {
        if(mediaPlayer != null) {
            if(mediaPlayer.isPlaying()) {
                long currentTime = mediaPlayer.getCurrentPosition();
                if (currentTime >= endTimeStampMs) {
                    seekTo(startTimeStampMs);
                }
            }
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if(mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(onCompletionListener);
        }
    }

    public void resume() {
        if(mediaPlayer != null) {
            if(!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }

    }

    /**
     * After setVideoPath the listeners from prepare are not active unless prepare was called
     * earlier, so set them with setOnPrepareListener first.
     */
    public void startPreparing() throws IOException {

        if(mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    public long getStartTimeStampMs() {
        return startTimeStampMs;
    }

    public void setStartTimeStampMs(long startTimeStampMs) {
        this.startTimeStampMs = startTimeStampMs;
    }

    public long getEndTimeStampMs() {
        return endTimeStampMs;
    }

    public void setEndTimeStampMs(long endTimeStampMs) {
        this.endTimeStampMs = endTimeStampMs;
    }

    // The home cover's and the video background chooser's use: the ijk player's listeners, a
    // rotation, and a player that pauses with its host.

    private boolean pausedByHost;

    /** The MediaPlayer as ijk's listeners see it. */
    private final IMediaPlayer ijkPlayer = new IMediaPlayer() {
        // Each call reads the mediaPlayer field when it runs, so it follows whatever player exists
        // at that moment; sizes are 0 when there is none.
        @Override
        public void start() {
            play();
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

    /** Turns the view by the video's rotation (degrees). */
    public void setVideoRotation(int rotation) {
        // Rotates the whole view about its centre; the measured size is not swapped.
        setRotation(rotation);
    }

    public void setOnPrepareListener(IMediaPlayer.OnPreparedListener listener) {
        // The cast selects the MediaPlayer overload instead of calling this method again; the
        // listener receives the adapter, not the raw player.
        setOnPrepareListener((MediaPlayer.OnPreparedListener) mp -> listener.onPrepared(ijkPlayer));
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        setOnCompletionListener((MediaPlayer.OnCompletionListener) mp -> listener.onCompletion(ijkPlayer));
    }

    public void prepareAsync() {
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    /** The host is paused: the video pauses. */
    public void onHostPause() {
        // The flag is set only when the video was actually playing, so a video paused by the user
        // stays paused on resume.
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
        // Cleared on every call so a second resume does not restart a video paused since then.
        pausedByHost = false;
    }
}
