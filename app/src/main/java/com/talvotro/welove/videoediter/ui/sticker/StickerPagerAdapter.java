/*
 * Splits the editor's sticker list into pages of PAGE_SIZE for a ViewPager: getCount rounds the
 * count up to whole pages, and getItem cuts out that page's slice, copies it and hands it to a new
 * StickerListFragment together with the shared selection listener.
 */
package com.talvotro.welove.videoediter.ui.sticker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talvotro.videolib.videoeditor.ui.sticker.StickerListFragment;
import com.talvotro.welove.videoediter.ui.sticker.view.VideoStickerView.StickerData;
import com.talvotro.welove.videoediter.ui.videoediter.VideoEditActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The editor's sticker panel: the stickers in pages of eight (two rows of four), each page a StickerListFragment. */
public class StickerPagerAdapter extends FragmentPagerAdapter {

    static final int PAGE_SIZE = 8;
    private final List<StickerData> stickers;
    private final VideoEditActivity.OnStickerSelectedListener listener;

    public StickerPagerAdapter(FragmentManager fm, List<StickerData> stickers,
                               VideoEditActivity.OnStickerSelectedListener listener) {
        super(fm);
        // A null list becomes an empty one, so getCount gives 0 pages and getItem is never
        // reached.
        this.stickers = stickers == null ? Collections.<StickerData>emptyList() : stickers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        int from = position * PAGE_SIZE;
        // The slice is [from, min(size, from + 8)): with 19 stickers, page 2 takes 16..19, three
        // items. The copy keeps the fragment off a subList view of the shared list.
        List<StickerData> page = new ArrayList<>(stickers.subList(from, Math.min(stickers.size(), from + PAGE_SIZE)));
        StickerListFragment fragment = StickerListFragment.Companion.newInstance(page);
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public int getCount() {
        // Ceiling division: 16 stickers give (16+7)/8 = 2 pages, 17 give 3, and none give 0.
        return (stickers.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }
}
