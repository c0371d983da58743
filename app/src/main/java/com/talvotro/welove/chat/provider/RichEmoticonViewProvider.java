package com.talvotro.welove.chat.provider;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.callback.ChatItemListener;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.emotion.load.SingleEmotionAsyncLoaderV2;
import com.talvotro.welove.tools.DensityUtil;

import java.io.File;
import java.util.List;

/**
 * Draws a custom emotion of a packet (by its sub type): its picture, which the emotion loader
 * finds on the phone or fetches (the packet's config, then its frames); the label until then.
 */
public class RichEmoticonViewProvider extends BaseProvider<RichEmoticon, RichEmoticonViewProvider.ViewHolder> {

    /** One loader for all rows: it shares a download between the rows that show the same emotion. */
    private static SingleEmotionAsyncLoaderV2 loader;

    /** The row's parts: the label and the picture. */
    public static class ViewHolder extends BaseProvider.ViewHolder {
        public TextView textView;
        public ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public RichEmoticonViewProvider(ChatItemListener listener) {
        super(listener);
    }

    @Override
    protected ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected View createContentView(Context context, ViewHolder holder) {
        FrameLayout frame = new FrameLayout(context);
        holder.textView = newTextView(context);
        frame.addView(holder.textView);
        holder.imageView = new ImageView(context);
        int size = DensityUtil.dip2px(100f);
        frame.addView(holder.imageView, new FrameLayout.LayoutParams(size, size));
        return frame;
    }

    @Override
    protected void bindContent(ViewHolder holder, BaseItem item, RichEmoticon model) {
        Context context = holder.textView.getContext();
        holder.textView.setText(context.getString(R.string.chat_emotion_label, model.emotionId));
        holder.textView.setVisibility(View.VISIBLE);
        holder.imageView.setVisibility(View.GONE);
        loader(context).loadEmotion(holder.imageView, model.emotionId, holder, false);
    }

    private static SingleEmotionAsyncLoaderV2 loader(Context context) {
        if (loader == null) {
            loader = new SingleEmotionAsyncLoaderV2(context.getApplicationContext());
            loader.setListener(new SingleEmotionAsyncLoaderV2.SingleEmotionLoaderListener() {
                @Override
                public void emotionLoadingWillStart(View view, Object obj) {
                }

                @Override
                public void emotionLoadingDidFailed(View view, Object obj) {
                }

                @Override
                public void emotionLoadingDidSuccess(View view, List<File> frames, Object obj) {
                    if (frames != null && !frames.isEmpty()) {
                        ((ImageView) view).setImageBitmap(BitmapFactory.decodeFile(frames.get(0).getPath()));
                        view.setVisibility(View.VISIBLE);
                        ((ViewHolder) obj).textView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void emotionLoadingCancelledWithoutWifi(View view, Object obj) {
                }
            });
        }
        return loader;
    }
}
