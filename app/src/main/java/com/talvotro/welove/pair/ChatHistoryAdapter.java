/*
 * Draws the messages of a ChatHistoryDataSource as bubbles, reusing one row layout per message and
 * showing the emoji names in the text as their characters.
 */
package com.talvotro.welove.pair;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.pair.model.TaskRecord;

/**
 * Rows of a chat history list: each message's text (emoji drawn) on the side of who sent it, the
 * user's own on the right, the partner's on the left.
 */
public class ChatHistoryAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ChatHistoryDataSource data;

    public ChatHistoryAdapter(Context context, ChatHistoryDataSource data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return data.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.chat_history_item, parent, false);
        }
        // Every row must be a ChatTextItem, or this cast fails.
        TaskRecord.ChatTextItem item = (TaskRecord.ChatTextItem) getItem(position);
        TextView text = (TextView) convertView.findViewById(R.id.chat_history_text);
        // A null text shows as an empty bubble. The emoji spans are drawn at 0.7 times the text
        // size.
        SpannableStringBuilder builder = new SpannableStringBuilder(item.getText() == null ? "" : item.getText());
        EmojiParser.parseEmoji(builder.toString(), builder, 0.7f);
        text.setText(builder);
        // Direction 1 puts the bubble at the end in the user's style; any other value, such as 0,
        // puts it at the start in the partner's. Both are set on every call so a recycled row does
        // not keep its earlier side.
        boolean mine = item.getDirection() == 1;
        text.setBackgroundResource(mine ? R.drawable.chatsearch_bubble_mine : R.drawable.chatsearch_bubble_partner);
        ((LinearLayout) convertView).setGravity(mine ? Gravity.END : Gravity.START);
        return convertView;
    }
}
