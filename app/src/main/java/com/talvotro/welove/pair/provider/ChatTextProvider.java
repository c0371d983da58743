/*
 * Pairs with ChatVoiceProvider: accepts claims feed type 7 here and every other type there, so
 * each record goes to exactly one of the two, and bindContent then fills the row's text view.
 */
package com.talvotro.welove.pair.provider;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.pair.ChatContentAdapter;
import com.talvotro.welove.pair.EmojiParser;
import com.talvotro.welove.pair.model.ChatItem;

/** Draws the text messages (feed type 7) of a chat history list, emoji names as their characters. */
public class ChatTextProvider extends ChatFeedProvider {

    public ChatTextProvider(Activity activity, FragmentManager fragmentManager, ChatContentAdapter adapter) {
        super(activity, fragmentManager, adapter);
    }

    @Override
    public boolean accepts(ChatItem item) {
        return item.getRecord().getFeedType() == 7;
    }

    @Override
    protected void bindContent(TextView content, ChatItem item) {
        content.setText(EmojiParser.parseEmoji(item.getRecord().getText()));
        // If this view was last bound by ChatVoiceProvider it may still hold an audio play
        // handler, so it is cleared.
        content.setOnClickListener(null);
    }
}
