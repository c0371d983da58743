package com.talvotro.welove.emotion.service;

import com.talvotro.welove.emotion.custom.model.EmotionCategory;
import com.talvotro.welove.emotion.custom.model.EmotionItem;

import java.util.List;
import java.util.Map;

/** Hears an EmotionLoader: download progress, packets loaded, and the end or failure. */
public interface EmotionLoadListener {

    /** processed of maxCount files of the packet being downloaded are done. */
    default void onLoadProgress(int processed, int maxCount) {
    }

    /** A downloaded packet is ready. */
    void onEmotionsLoaded(Map<EmotionCategory, List<EmotionItem>> data);

    /** The download ended without a packet (failed); a reader of the device's packets may ignore it. */
    default void onLoadFinished() {
    }

    /** One packet already on the device was read (a downloader, such as EmotionService, may ignore it). */
    default void onEmotionPackLoaded(EmotionCategory emotionCategory, List<EmotionItem> emotionItems) {
    }

    /** Reading the packets on the device failed (a downloader may ignore it). */
    default void onCustomEmotionLoadFailed() {
    }
}
