/*
 * Renders text into a bitmap and hands it to VideoStickerView, so text stickers get the same drag,
 * scale and rotate handling as image stickers. Each public setter writes the WordStickerData model
 * and then calls updateBitmap. updateBitmap styles an inflated TextView from the model, measures
 * it, lays it out and copies its drawing cache into a new bitmap. setImageBitmap then takes that
 * bitmap and recycles the previous one.
 */
package com.talvotro.welove.videoediter.ui.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.R;

public class VideoWordStickerView extends VideoStickerView {
    private View wordView;
    private TextView textView;
    private WordStickerData wordSticker;

    public VideoWordStickerView(Context context) {
        this(context, null);
    }

    public VideoWordStickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoWordStickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wordSticker = new WordStickerData();
        // The inflated TextView is never attached to a window, so updateBitmap measures and lays
        // it out by hand.
        wordView = View.inflate(getContext(), R.layout.layout_word_sticker, null);
        textView = (TextView) wordView.findViewById(R.id.tv_word_sticker);
    }

    public void setText(String text) {
        wordSticker.setText2(text);
        updateBitmap();
    }

    public void setTextSize(float textSize) {
        wordSticker.setTextSize2(textSize);
        updateBitmap();
    }

    public void setTextColor(@ColorInt int textColor) {
        wordSticker.setTextColor2(textColor);
        updateBitmap();
    }

    private void updateBitmap(){
        if (textView != null) {
            textView.setText(wordSticker.getText());
            textView.setTextColor(wordSticker.getTextColor());
            // This single-argument setTextSize uses sp units, matching the model's default of 30.
            textView.setTextSize(wordSticker.getTextSize());

            /**
             * measure的初始化参数得指定，不然生成的bitmap大小是所在布局的大小
             */

            textView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = textView.getMeasuredWidth();
            int height = +textView.getMeasuredHeight();

            // Lays the view out at its measured size from the origin, so the drawing cache has
            // exactly those dimensions.
            textView.layout(0, 0, width, height);
            textView.invalidate();

            textView.setDrawingCacheEnabled(true);
            // createBitmap returns a copy, so destroying the cache afterwards leaves the bitmap
            // passed to setImageBitmap intact.
            Bitmap bitmap = Bitmap.createBitmap(textView.getDrawingCache());

            textView.destroyDrawingCache();

            super.setImageBitmap(bitmap);
            invalidate();


        }
    }

    public WordStickerData getWordSticker() {
        return wordSticker;
    }

    /**
     * Replaces the model without redrawing; the bitmap reflects it only after the next text, size
     * or colour setter.
     */
    public void setWordSticker(WordStickerData wordSticker) {
        this.wordSticker = wordSticker;
    }

    public static class WordStickerData extends StickerData {

        private String text;

        private float textSize = 30f;  // sp

        @ColorInt
        private int textColor = Color.WHITE;

        public String getText() {
            return text;
        }

        /**
         * Each setter returns the model so calls can be chained.
         */
        public WordStickerData setText2(String text) {
            this.text = text;
            return this;
        }

        public float getTextSize() {
            return textSize;
        }

        public WordStickerData setTextSize2(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public int getTextColor() {
            return textColor;
        }

        public WordStickerData setTextColor2(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }
    }
}
