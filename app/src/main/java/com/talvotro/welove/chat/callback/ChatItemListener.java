package com.talvotro.welove.chat.callback;

import android.widget.ImageView;

import com.talvotro.welove.audio.LoveAudioDevice;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.provider.VideoViewProvider;
import com.talvotro.welove.widget.image.ProgressImageView;

/**
 * What the chat list's rows ask of the chat screen: voice playback (animation, audio device,
 * brightness, queued voices), redrawing rows, finding, removing or re-sending items, and keeping
 * the views that show an upload's progress by client id.
 */
public interface ChatItemListener {

    void restoreScreenBrightness();

    void showAudioPlayAnimation(LoveAudioEffType audioEffType);

    void hideAudioPlayAnimation();

    void onAudioDeviceChanged(LoveAudioDevice device);

    void onAudioStateReset();

    void refreshAll();

    void refreshItem(long userId, String cid);

    BaseItem findItem(long userId, String clientId, long msgId);

    void removeItem(long userId, String cid);

    boolean markItemSending(long userId, String cid);

    void putProgressImageView(String clientId, ProgressImageView progressImageView);

    void removeProgressImageView(String cid);

    void putImageView(String cid, ImageView imageView);

    void removeImageView(String cid);

    void putVideoViewHolder(String clientId, VideoViewProvider.ViewHolder viewHolder);

    void removeVideoViewHolder(String cid);

    int addPendingAudio(String cid);

    void playPendingAudio();
}
