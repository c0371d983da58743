/*
 * Runs the read on a single new thread. It takes the user's records flagged as downloaded from the
 * database, parses each packet's config on disk and lists its ready stickers. Each packet is
 * posted to the main thread as soon as it is read, and listener is checked at delivery time, so
 * clearing it stops further callbacks.
 */
package com.talvotro.welove.emotion.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.emotion.tools.EmotionDiskUtil;
import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.util.List;

/**
 * Reads the signed-in user's downloaded emotion packets from the device, off the main thread,
 * and hands each one (config and ready stickers) to its listener on the main thread.
 */
public class EmotionPacketManager {

    private static final String TAG = "EmotionPacketManager";

    /** Hears each packet read, or that reading failed. */
    public interface ReadLocalEmotionPacketListener {
        void readLocalEmotionPacketSuccess(EmotionXmlParser.EmotionPreview customEmotionPage,
                                           List<EmotionPacketUtil.SingleEmotion> emotions);

        void readLocalEmotionPacketFailed();
    }

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ReadLocalEmotionPacketListener listener;

    public EmotionPacketManager(Context context) {
        // The application context, when there is one, is used for the config files and parsing, so
        // the manager can outlive the screen that created it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setReadLocalEmotionPacketListener(ReadLocalEmotionPacketListener listener) {
        this.listener = listener;
    }

    public void readLocalPacket(final Context ctx) {
        new Thread(() -> {
            try {
                List<UserEmotion> packets = new UserEmotionDAO(ctx).findByFlagAndUserId(
                        UserSession.getInstance().getUserId(), UserEmotion.FLAG_DOWNLOADED);
                EmotionXmlParser parser = new EmotionXmlParser();
                for (UserEmotion packet : packets) {
                    // Packets whose config file is missing or fails to parse are skipped without a
                    // callback, so the listener may hear fewer packets than were recorded.
                    File config = EmotionDiskUtil.getEmotionConfigFile(context, packet.getEmotionId());
                    if (!config.exists()) {
                        continue;
                    }
                    final EmotionXmlParser.EmotionPreview preview = parser.parser(context, config, null);
                    if (preview == null) {
                        continue;
                    }
                    final List<EmotionPacketUtil.SingleEmotion> emotions = EmotionPacketUtil.getLocalEmotions(context, preview);
                    // The first ready sticker's thumbnail becomes the packet's preview; with none
                    // ready, the preview path is left as parsed.
                    if (!emotions.isEmpty()) {
                        preview.setPreviewPath(emotions.get(0).getThumbPath());
                    }
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.readLocalEmotionPacketSuccess(preview, emotions);
                        }
                    });
                }
            } catch (Exception e) {
                // Any exception stops the loop. Packets already posted stay delivered, and the
                // failure callback comes once, after them, since all posts go through the same
                // main-thread handler in order.
                WeloveLog.e(TAG, "reading local packets failed", e);
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.readLocalEmotionPacketFailed();
                    }
                });
            }
        }, TAG).start();
    }
}
