/*
 * Plays one recorded Speex audio file by running the decoder's decode call on a new background
 * thread each time startPlay is called. Playback state is just the isPlay flag: startPlay sets it,
 * and stopPlay clears it and sets the decoder's stop flag. The start and the end of decoding are
 * reported to the listener by posts to the given handler, each carrying the LoveAudio passed in at
 * construction.
 */
package com.talvotro.welove.audio.player;

import android.media.AudioManager;
import android.os.Handler;

import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.speex.ISpeexDecoder;
import com.talvotro.welove.audio.speex.SpeexDecoder;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * description 音频播放类
 */
public class LoveAudioPlayer implements ILoveAudioPlayer {
    private String fileName = null;
    /**
     * 解码器
     */
    private ISpeexDecoder speexdec = null;

    private Handler mHandler;
    /**
     * Held weakly so a pending playback does not keep the listener alive; each callback checks
     * get() for null and is skipped once the listener has been collected.
     */
    private WeakReference<AudioPlayerListener> mListener;
    private LoveAudio mAudio;

    boolean isPlay = false;

    /**
     * initialization
     */
    public LoveAudioPlayer(String filename, Handler handler, AudioPlayerListener listener, LoveAudio audio) {
        // The decoder is created eagerly; isPlaying follows the isPlay flag set by startPlay and
        // stopPlay.
        speexdec = new SpeexDecoder(new File(filename));
        this.mHandler = handler;
        this.mListener = new WeakReference<AudioPlayerListener>(listener);
        this.mAudio = audio;
    }

    @Override
    public void stopPlay() {
        // Stopping only sets the decoder's flag and clears isPlay; the background thread is not
        // joined, so its exit callback can still arrive later.
        if (speexdec != null) {
            speexdec.setStoped(true);
        }
        isPlay = false;
    }

    @Override
    public void startPlay() {
        isPlay = true;
        RecordPlayThread rpt = new RecordPlayThread();
        Thread rptthread = new Thread(rpt);
        rptthread.start();
    }

    @Override
    public void replay(AudioManager audioManager) {
        //ignore
    }

    @Override
    public boolean isPlaying() {
        return isPlay;
    }

    /*
     * 解码 播放
     */
    class RecordPlayThread extends Thread {
        public void run() {
            try {
                if (speexdec != null) {
                    if (null != mHandler) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                if (mListener != null && mListener.get() != null) {
                                    mListener.get().speexDecorderThreadStart(mAudio);
                                }
                            }
                        });
                    }
                    // decode() runs on the background thread after the start callback has been
                    // posted. Any exception is printed and swallowed, so the exit callback below
                    // is still posted.
                    speexdec.decode();
                }
            } catch (Exception t) {
                t.printStackTrace();
            }
            if (null != mHandler) {
                mHandler.post(new Runnable() {
                    public void run() {
                        if (mListener != null && mListener.get() != null) {
                            mListener.get().speexDecoderThreadExist(mAudio);
                        }
                    }
                });
            }
        }
    }
}
