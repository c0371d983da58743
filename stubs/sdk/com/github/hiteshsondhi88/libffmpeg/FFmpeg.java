/*
 * Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid, which runs an ARM ffmpeg binary that
 * this host can't run). One command at a time, as the real one: execute tells onStart at once, then
 * on its own thread does a plain copy of the command's first input ("-i") to its output (the last
 * argument) instead of ffmpeg's trimming, overlaying or muxing, and tells onSuccess or onFailure,
 * then onFinish, on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class FFmpeg {

    private static FFmpeg instance;
    private volatile Thread running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    public synchronized void execute(String[] cmd, FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        Handler main = new Handler(Looper.getMainLooper());
        handler.onStart();
        running = new Thread(() -> {
            String error = null;
            int input = Arrays.asList(cmd).indexOf("-i");
            try {
                if (input < 0 || input + 1 >= cmd.length) {
                    throw new IllegalArgumentException("no input");
                }
                File out = new File(cmd[cmd.length - 1]);
                Files.copy(new File(cmd[input + 1]).toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception e) {
                error = String.valueOf(e);
            }
            String failure = error;
            running = null;
            main.post(() -> {
                if (failure == null) {
                    handler.onSuccess("copied " + cmd[input + 1]);
                } else {
                    handler.onFailure(failure);
                }
                handler.onFinish();
            });
        }, "ffmpeg");
        running.start();
    }

    public boolean isFFmpegCommandRunning() {
        return running != null;
    }

    public boolean killRunningProcesses() {
        Thread thread = running;
        if (thread != null) {
            thread.interrupt();
        }
        return thread != null;
    }
}
