package com.talvotro.welove.chat.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.callback.ChatItemListener;
import com.talvotro.welove.chat.model.Welcome;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.provider.base.BaseProvider;

/** Draws the welcome line of a couple's chat. */
public class WelcomeViewProvider extends BaseProvider<Welcome, WelcomeViewProvider.ViewHolder> {

    /** The row's parts: the text. */
    public static class ViewHolder extends BaseProvider.ViewHolder {
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public WelcomeViewProvider(ChatItemListener listener) {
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
    protected void bindContent(ViewHolder holder, BaseItem item, Welcome model) {
        Context context = holder.textView.getContext();
        holder.textView.setText(model.text);
    }
}
