/*
 * Draws a sweet emotion as a single text view, whose text is a string resource formatted with the
 * emotion's id. The view is made once per holder in createContentView and only filled in
 * bindContent on each bind.
 */
package com.talvotro.welove.chat.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.callback.ChatItemListener;
import com.talvotro.welove.chat.model.Emoticon;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.provider.base.BaseProvider;

/** Draws a sweet emotion (by its id). */
public class EmoticonViewProvider extends BaseProvider<Emoticon, EmoticonViewProvider.ViewHolder> {

    /** The row's parts: the text. */
    public static class ViewHolder extends BaseProvider.ViewHolder {
        /**
         * Set by createContentView and kept in the holder so each bind reuses the same view
         * instead of making a new one.
         */
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public EmoticonViewProvider(ChatItemListener listener) {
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
    protected void bindContent(ViewHolder holder, BaseItem item, Emoticon model) {
        Context context = holder.textView.getContext();
        // The label shows the emotion's number through the resource's format, so changing the text
        // means changing the resource, not this code.
        holder.textView.setText(context.getString(R.string.chat_emotion_label, model.emotionId));
    }
}
