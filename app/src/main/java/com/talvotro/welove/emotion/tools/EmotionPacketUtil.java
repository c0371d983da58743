package com.talvotro.welove.emotion.tools;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Turns a packet's config into the stickers whose frames are on the device. */
public final class EmotionPacketUtil {

    /** A sticker ready to show: sub type, name and its local frame files (the first is its thumbnail). */
    public static class SingleEmotion {
        private final int subType;
        private final String name;
        private final List<File> frames;

        public SingleEmotion(int subType, String name, List<File> frames) {
            this.subType = subType;
            this.name = name;
            this.frames = frames;
        }

        public int getSubType() {
            return subType;
        }

        public String getName() {
            return name;
        }

        public List<File> getFrames() {
            return frames;
        }

        public String getThumbPath() {
            return frames.isEmpty() ? null : frames.get(0).getAbsolutePath();
        }
    }

    private EmotionPacketUtil() {
    }

    /** The packet's stickers whose every frame file exists, in config order. */
    public static List<SingleEmotion> getLocalEmotions(Context context, EmotionXmlParser.EmotionPreview preview) {
        List<SingleEmotion> list = new ArrayList<>();
        for (EmotionXmlParser.Emotion e : preview.getEmotions()) {
            List<File> frames = new ArrayList<>();
            boolean complete = !e.getFrames().isEmpty();
            for (EmotionXmlParser.Frame f : e.getFrames()) {
                File file = EmotionDiskUtil.getEmotionFrameFile(context, preview.getEmotionId(), e.getSubType(), f.getFileName());
                if (!file.exists()) {
                    complete = false;
                    break;
                }
                frames.add(file);
            }
            if (complete) {
                list.add(new SingleEmotion(e.getSubType(), e.getName(), frames));
            }
        }
        return list;
    }
}
