package com.talvotro.welove.chat.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.callback.ChatItemListener;
import com.talvotro.welove.chat.model.RichEmoticon;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.provider.base.BaseProvider;

/** Draws a custom emotion of a downloaded packet (by its id). */
public class RichEmoticonViewProvider extends BaseProvider<RichEmoticon, RichEmoticonViewProvider.ViewHolder> {

    /** The row's parts: the text. */
    public static class ViewHolder extends BaseProvider.ViewHolder {
        public TextView textView;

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
        holder.textView = newTextView(context);
        return holder.textView;
    }

    @Override
    protected void bindContent(ViewHolder holder, BaseItem item, RichEmoticon model) {
        Context context = holder.textView.getContext();
        holder.textView.setText(context.getString(R.string.chat_emotion_label, model.emotionId));
    }
}
