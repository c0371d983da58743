package com.talvotro.welove.videoediter.ui.sticker.view;

import android.view.MotionEvent;

/** Hears a sticker being pressed, dragged and let go (with its new size). */
public interface StickerDragListener {
    void onStickerPressed(VideoStickerView sticker, MotionEvent event);

    void onStickerDragging(VideoStickerView sticker, MotionEvent event);

    void onStickerReleased(VideoStickerView sticker, MotionEvent event, VideoStickerView.StickerSize newSize);
}
