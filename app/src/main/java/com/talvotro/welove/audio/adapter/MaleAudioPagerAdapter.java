package com.talvotro.welove.audio.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvotro.welove.audio.LoveAudioEffType;
import com.talvotro.welove.audio.fragment.ChatAudioRecordUIFragment;

/**
 * The record pages of the voice panel for a man's voice: one page per effect, in the order the
 * chat labels them (the plain voice second).
 */
public class MaleAudioPagerAdapter extends FragmentPagerAdapter {

    public static final LoveAudioEffType[] EFFECTS = {
            LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_UNCLE, LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_NORMAL, LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_SHRILL, LoveAudioEffType.LOVE_AUDIO_EFF_TYPE_LOW,
    };

    private final ChatAudioRecordUIFragment.ChatAudioRecordUICallback callback;

    public MaleAudioPagerAdapter(FragmentManager fm, ChatAudioRecordUIFragment.ChatAudioRecordUICallback callback) {
        super(fm);
        this.callback = callback;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return ChatAudioRecordUIFragment.newInstance(callback);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull android.view.ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // a page restored by the fragment manager gets the callback again
        ((ChatAudioRecordUIFragment) fragment).setCallback(callback);
        return fragment;
    }

    @Override
    public int getCount() {
        return EFFECTS.length;
    }
}
