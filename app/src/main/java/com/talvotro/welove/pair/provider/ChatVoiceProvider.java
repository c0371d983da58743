/*
 * Claims every feed type but 7 and turns each into one line of text: a formatted string resource
 * for audio, emotions and reports, the place name for locations, and a bracketed tag otherwise.
 * Only audio gets a tap handler.
 */
package com.talvotro.welove.pair.provider;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.R;
import com.talvotro.welove.chat.widget.audio.AudioPlayer;
import com.talvotro.welove.pair.ChatContentAdapter;
import com.talvotro.welove.pair.model.ChatItem;
import com.talvotro.welove.pair.record.ChatRecord;

import java.io.File;

/**
 * Draws the other rows of a chat history list (voice, emotions, photos, places, videos) as a
 * label; a voice message plays when tapped.
 */
public class ChatVoiceProvider extends ChatFeedProvider {

    public ChatVoiceProvider(Activity activity, FragmentManager fragmentManager, ChatContentAdapter adapter) {
        super(activity, fragmentManager, adapter);
    }

    @Override
    public boolean accepts(ChatItem item) {
        return item.getRecord().getFeedType() != 7;
    }

    @Override
    protected void bindContent(TextView content, ChatItem item) {
        final ChatRecord r = item.getRecord();
        // This reset comes first so that only the audio case leaves a handler; a view that last
        // showed an audio row would otherwise still play it.
        content.setOnClickListener(null);
        switch (r.getFeedType()) {
            case 18:
                // Duration is a double in seconds, and the cast truncates it, so 4.9 s shows as 4.
                content.setText(activity.getString(R.string.chat_audio_label, (int) r.getDuration()));
                content.setOnClickListener(v -> {
                    // The source is chosen at tap time: the local file only if its path is set and
                    // the file still exists, else the server URL.
                    String source = r.getLocalPath() != null && new File(r.getLocalPath()).exists()
                            ? r.getLocalPath() : r.getRemoteUrl();
                    // When both paths are null, the tap does nothing.
                    if (source != null) {
                        AudioPlayer.getInstance().play(r.getClientId(), source);
                    }
                });
                break;
            case 5:
            case 27:
                content.setText(activity.getString(R.string.chat_emotion_label, r.getSubType()));
                break;
            case 6:
                content.setText(activity.getString(R.string.chat_report_label, r.getSubType()));
                break;
            case 9:
                content.setText(r.getText());
                break;
            default:
                // Type 8 gives [Photo], 28 gives [Video], and any other unlisted type gives […].
                content.setText("[" + (r.getFeedType() == 8 ? "Photo" : r.getFeedType() == 28 ? "Video" : "…") + "]");
                break;
        }
    }
}
