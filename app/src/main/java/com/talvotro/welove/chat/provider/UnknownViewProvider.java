package com.talvotro.welove.chat.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.callback.ChatItemListener;
import com.talvotro.welove.chat.model.Unknown;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.provider.base.BaseProvider;

/** Draws an item of a kind this version cannot show. */
public class UnknownViewProvider extends BaseProvider<Unknown, UnknownViewProvider.ViewHolder> {

    /** The row's parts: the text. */
    public static class ViewHolder extends BaseProvider.ViewHolder {
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public UnknownViewProvider(ChatItemListener listener) {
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
    protected void bindContent(ViewHolder holder, BaseItem item, Unknown model) {
        Context context = holder.textView.getContext();
        holder.textView.setText(context.getString(R.string.chat_unknown_item));
    }
}
