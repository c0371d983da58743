/*
 * Draws a shared group article as a single text view showing its title, which NetworkViewAdapter
 * fills from the feed's text field. The view is made once per holder in createContentView and only
 * filled on each bind, and the row takes no click here.
 */
package com.talvotro.welove.chat.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.callback.ChatItemListener;
import com.talvotro.welove.chat.model.GroupShare;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.provider.base.BaseProvider;

/** Draws a shared group article: its title. */
public class GroupShareViewProvider extends BaseProvider<GroupShare, GroupShareViewProvider.ViewHolder> {

    /** The row's parts: the text. */
    public static class ViewHolder extends BaseProvider.ViewHolder {
        /**
         * Set by createContentView and kept in the holder so each bind reuses the same view.
         */
        public TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public GroupShareViewProvider(ChatItemListener listener) {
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
    protected void bindContent(ViewHolder holder, BaseItem item, GroupShare model) {
        Context context = holder.textView.getContext();
        // A null title shows as empty text, since TextView shows nothing for a null text.
        holder.textView.setText(model.title);
    }
}
