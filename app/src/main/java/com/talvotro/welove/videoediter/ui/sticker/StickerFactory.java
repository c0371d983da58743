/*
 * Builds the video editor's two kinds of sticker view: a plain picture sticker, and a word sticker
 * that gets its word flag right after construction.
 */
package com.talvotro.welove.videoediter.ui.sticker;

import android.content.Context;

import com.talvotro.welove.videoediter.ui.sticker.view.VideoStickerView;
import com.talvotro.welove.videoediter.ui.sticker.view.VideoWordStickerView;

/** Makes the editor's sticker views: a picture sticker or a word sticker. */
public final class StickerFactory {

    private StickerFactory() {
    }

    public static VideoStickerView createStickerView(Context context) {
        return new VideoStickerView(context);
    }

    public static VideoWordStickerView createWordStickerView(Context context) {
        VideoWordStickerView sticker = new VideoWordStickerView(context);
        // The flag is set here, before any caller receives the view.
        sticker.setWordType(true);
        return sticker;
    }
}
