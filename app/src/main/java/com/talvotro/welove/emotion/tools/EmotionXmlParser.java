/*
 * Reads a packet config with an XmlPullParser into an EmotionPreview of Emotion stickers, each
 * holding its Frame entries, all in document order. The parser writes the nested classes' private
 * fields directly, so those classes expose only getters, apart from previewPath, which callers set
 * later. EmotionPacketUtil then turns each frame's file name into a path through EmotionDiskUtil
 * to decide which stickers are complete on disk.
 */
package com.talvotro.welove.emotion.tools;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads an emotion packet's config:
 * <pre>
 * &lt;emotion id="12" category="3" name="Bunny" preview="http://.../preview.png"&gt;
 *   &lt;item subtype="1201" name="Hi"&gt;
 *     &lt;frame url="http://.../hi_1.png" md5="..." size="1234" backup="http://a,http://b"/&gt;
 *   &lt;/item&gt;
 * &lt;/emotion&gt;
 * </pre>
 */
public class EmotionXmlParser {

    /** One frame picture of a sticker. */
    public static class Frame {
        private String frameUrl;
        private String frameUrlMd5;
        /**
         * Zero when the size attribute is absent or not an integer (see intAttr).
         */
        private int frameUrlSize;
        private String frameUrlBackup;

        public String getFrameUrl() {
            return frameUrl;
        }

        public String getFrameUrlMd5() {
            return frameUrlMd5;
        }

        public int getFrameUrlSize() {
            return frameUrlSize;
        }

        public String getFrameUrlBackup() {
            return frameUrlBackup;
        }

        /** The frame's file name (the URL's last path segment). */
        public String getFileName() {
            return frameUrl == null ? "" : frameUrl.substring(frameUrl.lastIndexOf('/') + 1);
        }
    }

    /** One sticker of a packet: its sub type (what a chat message names), name and frames. */
    public static class Emotion {
        private int subType;
        private String name;
        private final List<Frame> frames = new ArrayList<>();

        public int getSubType() {
            return subType;
        }

        public String getName() {
            return name;
        }

        public List<Frame> getFrames() {
            return frames;
        }
    }

    /** A packet: ids, name, preview picture and stickers. */
    public static class EmotionPreview {
        private int emotionId;
        private int categoryId;
        private String name;
        private String previewUrl;
        /**
         * Not read from the config; it stays null until setPreviewPath is called.
         */
        private String previewPath;
        private final List<Emotion> emotions = new ArrayList<>();

        public int getEmotionId() {
            return emotionId;
        }

        public int getCategoryId() {
            return categoryId;
        }

        public String getName() {
            return name;
        }

        public String getPreviewUrl() {
            return previewUrl;
        }

        /** The local file of the tab picture (the first sticker's first frame), or null. */
        public String getPreviewPath() {
            return previewPath;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        public List<Emotion> getEmotions() {
            return emotions;
        }
    }

    /** Parses the config from in, or from configFile when in is null; null when it is no config. */
    public EmotionPreview parser(Context context, File configFile, InputStream in)
            throws IOException, XmlPullParserException {
        // A non-null in wins and configFile is ignored; a missing file throws
        // FileNotFoundException before the try, so nothing needs closing.
        InputStream stream = in != null ? in : new FileInputStream(configFile);
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(stream, "UTF-8");
            EmotionPreview preview = null;
            Emotion current = null;
            // Only start tags are handled. End tags never reset current, so a frame placed after
            // an item's closing tag still joins the last item.
            for (int ev = p.getEventType(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
                if (ev != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = p.getName();
                // Each emotion tag starts a new preview, so only the last one read is returned.
                if ("emotion".equals(tag)) {
                    preview = new EmotionPreview();
                    preview.emotionId = intAttr(p, "id");
                    preview.categoryId = intAttr(p, "category");
                    preview.name = p.getAttributeValue(null, "name");
                    preview.previewUrl = p.getAttributeValue(null, "preview");
                } else if ("item".equals(tag) && preview != null) {
                    current = new Emotion();
                    current.subType = intAttr(p, "subtype");
                    current.name = p.getAttributeValue(null, "name");
                    preview.emotions.add(current);
                } else if ("frame".equals(tag) && current != null) {
                    Frame f = new Frame();
                    f.frameUrl = p.getAttributeValue(null, "url");
                    f.frameUrlMd5 = p.getAttributeValue(null, "md5");
                    f.frameUrlSize = intAttr(p, "size");
                    f.frameUrlBackup = p.getAttributeValue(null, "backup");
                    current.frames.add(f);
                }
            }
            // Null when no emotion start tag was met, e.g. for a well-formed document with another
            // root.
            return preview;
        } finally {
            // Only a stream opened here is closed; a caller's stream stays open for the caller to
            // close.
            if (in == null) {
                stream.close();
            }
        }
    }

    private static int intAttr(XmlPullParser p, String name) {
        String v = p.getAttributeValue(null, name);
        try {
            // " 7 " gives 7; a null attribute gives 0, and so do text like "7a" and a number
            // beyond int range.
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
