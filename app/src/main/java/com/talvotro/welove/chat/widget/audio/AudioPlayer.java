package com.talvotro.welove.chat.widget.audio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.app.AppContext;
import com.talvotro.welove.audio.LoveAudio;
import com.talvotro.welove.audio.LoveAudioDevice;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.IOException;

/**
 * Plays the chat's voice messages, one at a time: a new message stops the one playing. Plays on
 * the speaker or, with setDevice(EARPHONE), on the earpiece. Its listener hears each message
 * start and stop (finished, stopped or failed). While a message plays, the proximity sensor
 * switches it: the phone held to the ear plays it again from the start on the earpiece, taken
 * away on the speaker; its DeviceListener hears each switch.
 */
public class AudioPlayer implements SensorEventListener {

    private static final String TAG = "AudioPlayer";

    /** Hears a message start and stop playing. */
    public interface PlayListener {
        void onPlayStart(String cid);

        void onPlayStop(String cid);
    }

    /** Hears the proximity sensor switch the playing message between speaker and earpiece. */
    public interface DeviceListener {
        void onAudioDeviceChanged(LoveAudioDevice device);
    }

    private static AudioPlayer instance;

    private MediaPlayer player;
    private String playingCid;
    private PlayListener listener;
    private DeviceListener deviceListener;
    private String playingPath;
    private LoveAudioDevice device = LoveAudioDevice.LOVE_AUDIO_DEVEICE_SPEAKER;

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setPlayListener(PlayListener listener) {
        this.listener = listener;
    }

    public void setDeviceListener(DeviceListener deviceListener) {
        this.deviceListener = deviceListener;
    }

    public void setDevice(LoveAudioDevice device) {
        this.device = device;
    }

    public LoveAudioDevice getDevice() {
        return device;
    }

    public boolean isPlaying() {
        return player != null;
    }

    public boolean isPlaying(String cid) {
        return player != null && cid != null && cid.equals(playingCid);
    }

    public String getPlayingCid() {
        return playingCid;
    }

    /** Plays a message from its local file; false when the file cannot be played. */
    public boolean play(LoveAudio audio) {
        return play(audio.getCid(), audio.getClientFilePath());
    }

    public synchronized boolean play(String cid, String path) {
        stop();
        MediaPlayer mp = new MediaPlayer();
        try {
            boolean earpiece = device == LoveAudioDevice.LOVE_AUDIO_DEVICE_EARPHONE;
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(earpiece ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            Context ctx = AppContext.getInstance().getContext();
            if (ctx != null) {
                AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    am.setSpeakerphoneOn(!earpiece);
                }
            }
            mp.setDataSource(path);
            mp.setOnCompletionListener(m -> stop());
            mp.setOnErrorListener((m, what, extra) -> {
                stop();
                return true;
            });
            mp.prepare();
            mp.start();
        } catch (IOException | RuntimeException e) {
            WeloveLog.e(TAG, "cannot play " + path, e);
            mp.release();
            return false;
        }
        player = mp;
        playingCid = cid;
        playingPath = path;
        SensorManager sensors = sensorManager();
        if (sensors != null && sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY) != null) {
            sensors.registerListener(this, sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (listener != null) {
            listener.onPlayStart(cid);
        }
        return true;
    }

    /** Stops the message playing, if any. */
    public synchronized void stop() {
        if (player == null) {
            return;
        }
        MediaPlayer mp = player;
        String cid = playingCid;
        player = null;
        playingCid = null;
        SensorManager sensors = sensorManager();
        if (sensors != null) {
            sensors.unregisterListener(this);
        }
        try {
            mp.stop();
        } catch (RuntimeException ignored) {
            // not started
        }
        mp.release();
        if (listener != null) {
            listener.onPlayStop(cid);
        }
    }

    private static SensorManager sensorManager() {
        Context ctx = AppContext.getInstance().getContext();
        return ctx == null ? null : (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Near (closer than the sensor's range, at most 5 cm): the earpiece; far: the speaker. */
    @Override
    public void onSensorChanged(SensorEvent event) {
        String cid;
        String path;
        LoveAudioDevice wanted;
        MediaPlayer current;
        synchronized (this) {
            if (player == null || event.values.length == 0) {
                return;
            }
            float range = Math.min(5f, event.sensor.getMaximumRange());
            wanted = event.values[0] < range ? LoveAudioDevice.LOVE_AUDIO_DEVICE_EARPHONE
                    : LoveAudioDevice.LOVE_AUDIO_DEVEICE_SPEAKER;
            if (wanted == device) {
                return;
            }
            device = wanted;
            cid = playingCid;
            path = playingPath;
            current = player;
        }
        // after the sensor's callback, which must not re-register its own listener
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (player == current) {
                    play(cid, path);
                }
            }
            if (deviceListener != null) {
                deviceListener.onAudioDeviceChanged(wanted);
            }
        });
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
