/*
 * Two jobs share one listener and one main-thread handler. load downloads a packet and reports
 * progress, then either the loaded packet or onLoadFinished; loadEmotions reads every packet the
 * user has recorded as downloaded and reports each one. Both run on a new thread and post every
 * callback to the main thread, checking listener at delivery time, so a listener cleared meanwhile
 * hears nothing. Both turn a parsed config into an EmotionCategory and an EmotionItem list through
 * toCategory and toItems.
 */
package com.talvotro.welove.emotion.custom.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.audio.LoveAudioDownloader;
import com.talvotro.welove.dao.UserEmotionDAO;
import com.talvotro.welove.emotion.service.EmotionLoadListener;
import com.talvotro.welove.emotion.tools.EmotionDiskUtil;
import com.talvotro.welove.emotion.tools.EmotionPacketUtil;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.model.UserEmotion;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads a custom emotion packet (its config XML, then every frame it lists) into the
 * packet's folder and records it as the user's; and reads the packets already on the device.
 * Work runs on a background thread, the listener hears it on the main thread.
 */
public class EmotionLoader {

    private static final String TAG = "EmotionLoader";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EmotionLoadListener listener;

    public EmotionLoader(Context context) {
        // Keeping the application context, when there is one, lets the loader outlive the screen
        // that created it.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLoadListener(EmotionLoadListener listener) {
        this.listener = listener;
    }

    /** The same as setLoadListener. */
    public void setListener(EmotionLoadListener listener) {
        setLoadListener(listener);
    }

    /** Downloads packet emotionId whose config is at configUrl. */
    public void load(Context ctx, final int emotionId, final String configUrl) {
        new Thread(() -> {
            Map<EmotionCategory, List<EmotionItem>> result = download(emotionId, configUrl);
            mainHandler.post(() -> {
                if (listener == null) {
                    return;
                }
                // A null result covers every failure in download, so onLoadFinished is how the
                // listener learns that a download failed.
                if (result != null) {
                    listener.onEmotionsLoaded(result);
                } else {
                    listener.onLoadFinished();
                }
            });
        }, TAG).start();
    }

    private Map<EmotionCategory, List<EmotionItem>> download(int emotionId, String configUrl) {
        if (configUrl == null) {
            return null;
        }
        try {
            File config = EmotionDiskUtil.getEmotionConfigFile(context, emotionId);
            LoveAudioDownloader downloader = new LoveAudioDownloader(null);
            // The config is fetched first into the packet's folder, since its parsed frame list
            // drives the rest. A non-zero result from downFile counts as failure.
            if (downloader.downFile(configUrl, config.getParent(), config.getName()) != 0) {
                return null;
            }
            EmotionXmlParser.EmotionPreview preview = new EmotionXmlParser().parser(context, config, null);
            if (preview == null) {
                return null;
            }
            // All frames are counted before any download so that progress has a fixed maximum. For
            // example, three stickers of four frames each give a total of 12, and progress runs
            // from 1/12 to 12/12.
            int total = 0;
            for (EmotionXmlParser.Emotion e : preview.getEmotions()) {
                total += e.getFrames().size();
            }
            int done = 0;
            for (EmotionXmlParser.Emotion e : preview.getEmotions()) {
                for (EmotionXmlParser.Frame f : e.getFrames()) {
                    File frame = EmotionDiskUtil.getEmotionFrameFile(context, emotionId, e.getSubType(), f.getFileName());
                    // A frame already on disk is not fetched again but still counts toward
                    // progress. The first frame that fails ends the whole packet with null before
                    // anything is recorded, and frames fetched so far are not removed here.
                    if (!frame.exists() && downloader.downFile(f.getFrameUrl(), frame.getParent(), frame.getName()) != 0) {
                        return null;
                    }
                    done++;
                    // Copies for the lambda, which cannot capture done because done keeps
                    // changing.
                    final int processed = done;
                    final int max = total;
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onLoadProgress(processed, max);
                        }
                    });
                }
            }
            // The record is saved only after every frame exists, with the downloaded flag that
            // loadEmotions and the packet list query.
            UserEmotion packet = new UserEmotion();
            packet.setUserId(UserSession.getInstance().getUserId());
            packet.setEmotionId(emotionId);
            packet.setCategoryId(preview.getCategoryId());
            packet.setName(preview.getName());
            packet.setFlag(UserEmotion.FLAG_DOWNLOADED);
            packet.setTime(System.currentTimeMillis());
            new UserEmotionDAO(context).save(packet);
            Map<EmotionCategory, List<EmotionItem>> map = new LinkedHashMap<>();
            // The map holds exactly one entry: the packet just downloaded.
            map.put(toCategory(preview), toItems(preview));
            return map;
        } catch (Exception e) {
            WeloveLog.e(TAG, "download of packet " + emotionId + " failed", e);
            return null;
        }
    }

    /** Reads the user's packets on the device, one onEmotionPackLoaded each. */
    public void loadEmotions(Context ctx) {
        new Thread(() -> {
            try {
                List<UserEmotion> packets = new UserEmotionDAO(context).findByFlagAndUserId(
                        UserSession.getInstance().getUserId(), UserEmotion.FLAG_DOWNLOADED);
                EmotionXmlParser parser = new EmotionXmlParser();
                for (UserEmotion p : packets) {
                    File config = EmotionDiskUtil.getEmotionConfigFile(context, p.getEmotionId());
                    // A recorded packet whose config is missing or does not parse is skipped
                    // silently, so the listener may hear fewer packets than were recorded.
                    if (!config.exists()) {
                        continue;
                    }
                    EmotionXmlParser.EmotionPreview preview = parser.parser(context, config, null);
                    if (preview == null) {
                        continue;
                    }
                    final EmotionCategory category = toCategory(preview);
                    final List<EmotionItem> items = toItems(preview);
                    // One post per packet, so packets reach the listener one at a time in database
                    // order.
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onEmotionPackLoaded(category, items);
                        }
                    });
                }
            } catch (Exception e) {
                // An exception ends the loop. Packets already posted stay delivered, the rest are
                // not read, and the failure is reported once.
                WeloveLog.e(TAG, "reading packets failed", e);
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onCustomEmotionLoadFailed();
                    }
                });
            }
        }, TAG).start();
    }

    private List<EmotionItem> toItems(EmotionXmlParser.EmotionPreview preview) {
        List<EmotionItem> items = new ArrayList<>();
        for (EmotionPacketUtil.SingleEmotion e : EmotionPacketUtil.getLocalEmotions(context, preview)) {
            // items.size() before the add becomes the sticker's index, so indexes run 0, 1, 2 in
            // the order getLocalEmotions returns.
            items.add(new EmotionItem(e.getSubType(), items.size(), e.getName(), e.getFrames()));
        }
        return items;
    }

    private EmotionCategory toCategory(EmotionXmlParser.EmotionPreview preview) {
        List<EmotionPacketUtil.SingleEmotion> local = EmotionPacketUtil.getLocalEmotions(context, preview);
        // The first local sticker's thumbnail serves as both tab icons; with no local stickers,
        // both are null.
        Bitmap icon = local.isEmpty() ? null : BitmapFactory.decodeFile(local.get(0).getThumbPath());
        return new EmotionCategory(preview.getEmotionId(), preview.getCategoryId(), preview.getName(), icon, icon);
    }
}
