package com.talvotro.welove.pair;

import com.talvotro.welove.chat.ChatActivity;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.widget.audio.AudioPlayer;
import com.talvotro.welove.session.UserSession;

import java.io.File;
import java.util.LinkedList;

/**
 * Plays the next queued voice message of the chat (client ids, oldest first): the partner's voice
 * item with that client id, from its file or its url. Run by the chat screen after a delay.
 */
public class PendingAudioPlayer implements Runnable {

    private final ChatActivity activity;
    private final LinkedList<String> pendingIds;

    public PendingAudioPlayer(ChatActivity activity, LinkedList<String> pendingIds) {
        this.activity = activity;
        this.pendingIds = pendingIds;
    }

    @Override
    public void run() {
        while (!pendingIds.isEmpty()) {
            String cid = pendingIds.poll();
            BaseItem item = findItem(cid);
            if (item == null || !(item.baseModel instanceof Audio)) {
                continue;
            }
            Audio audio = (Audio) item.baseModel;
            String source = audio.localPath != null && new File(audio.localPath).exists() ? audio.localPath : audio.url;
            if (source != null && AudioPlayer.getInstance().play(cid, source)) {
                return;
            }
        }
    }

    private BaseItem findItem(String cid) {
        long partner = UserSession.getInstance().getPartnerId();
        for (Object o : activity.getChatItems()) {
            BaseItem item = (BaseItem) o;
            if (item.feedBasic != null && cid.equals(item.feedBasic.getClientId())
                    && (partner == 0 || item.feedBasic.getUserId() == partner)) {
                return item;
            }
        }
        return null;
    }
}
