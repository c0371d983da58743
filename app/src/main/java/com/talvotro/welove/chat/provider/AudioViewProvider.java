/*
 * Draws a voice message as one text label and plays it on tap. A tap while this message plays
 * stops it and hides the animation; otherwise it plays the file on this device if it exists, else
 * the file from the server, fetched once into the app's cache on a background thread. The static
 * fetching set, shared by every row, keeps a message from being fetched twice at once, and a
 * message with neither a local file nor a url does nothing on tap.
 */
package com.talvotro.welove.chat.provider;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.chat.callback.ChatItemListener;
import com.talvotro.welove.chat.model.Audio;
import com.talvotro.welove.chat.model.base.BaseItem;
import com.talvotro.welove.chat.provider.base.BaseProvider;
import com.talvotro.welove.chat.widget.audio.AudioPlayer;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Draws a voice message: its length; a tap plays it (the file on this device, else from the
 * server) with its effect's animation, and a second tap stops it.
 */
public class AudioViewProvider extends BaseProvider<Audio, AudioViewProvider.ViewHolder> {

    /** Client ids whose voice is being fetched into the cache right now. */
    private static final Set<String> fetching = Collections.synchronizedSet(new HashSet<>());

    /** The row's parts: the voice's label. */
    public static class ViewHolder extends BaseProvider.ViewHolder {
        /**
         * Holds the label built by createContentView, which takes the clicks as well.
         */
        public TextView durationView;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public AudioViewProvider(ChatItemListener listener) {
        super(listener);
    }

    @Override
    protected ViewHolder newViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    protected View createContentView(Context context, ViewHolder holder) {
        holder.durationView = newTextView(context);
        return holder.durationView;
    }

    @Override
    protected void bindContent(ViewHolder holder, final BaseItem item, final Audio model) {
        // The label is the string resource formatted with the model's whole-unit duration.
        holder.durationView.setText(holder.durationView.getContext().getString(R.string.chat_audio_label, model.duration));
        holder.durationView.setOnClickListener(v -> {
            AudioPlayer player = AudioPlayer.getInstance();
            String cid = item.feedBasic.getClientId();
            // The player is one shared instance checked by client id, so a tap on a different
            // message falls through and starts that one instead.
            if (player.isPlaying(cid)) {
                player.stop();
                listener.hideAudioPlayAnimation();
                return;
            }
            // A local path alone is not enough: the file must still exist, else the row falls back
            // to the server url.
            if (model.localPath != null && new File(model.localPath).exists()) {
                play(cid, model.localPath, model);
            } else if (model.url != null) {
                // the partner's voice is fetched into the cache once, then played from there
                final File cached = new File(v.getContext().getCacheDir(), "chat_audio_" + cid);
                // Claims the client id before any work; a second tap while the fetch runs finds it
                // already in the set and returns, so the file is never downloaded twice at once.
                if (!fetching.add(cid)) {
                    return;
                }
                // A file cached by an earlier tap is played at once, and the claim is released
                // first, since no thread will run to release it.
                if (cached.exists()) {
                    fetching.remove(cid);
                    play(cid, cached.getAbsolutePath(), model);
                    return;
                }
                // The download blocks on the network, so it runs off the main thread.
                new Thread(() -> {
                    try {
                        if (download(model.url, cached)) {
                            // Pointing localPath at the cache makes the next tap take the
                            // local-file branch and skip the cache check.
                            model.localPath = cached.getAbsolutePath();
                            // Playback and the animation are posted back to the view's thread
                            // instead of running on the fetch thread.
                            v.post(() -> play(cid, cached.getAbsolutePath(), model));
                        }
                    } finally {
                        // Released in finally so that a failed download or a thrown error still
                        // lets a later tap try again; a failed fetch plays nothing and shows
                        // nothing.
                        fetching.remove(cid);
                    }
                }, "chat-audio-fetch").start();
            }
        });
    }

    private void play(String cid, String path, Audio model) {
        // The animation shows only when the player reports that playback began.
        if (AudioPlayer.getInstance().play(cid, path)) {
            listener.showAudioPlayAnimation(LoveAudioEffType.valueOf(model.effType));
        }
    }

    /** Downloads the url into the file; false when it could not be had. */
    private static boolean download(String url, File target) {
        // The whole body is read into memory before it is written, so the file appears only after
        // the full download.
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).build();
        try (okhttp3.Response response = com.talvotro.welove.net.NetworkRequester.client().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            java.nio.file.Files.write(target.toPath(), response.body().bytes());
            return true;
        } catch (java.io.IOException | RuntimeException e) {
            return false;
        }
    }
}
