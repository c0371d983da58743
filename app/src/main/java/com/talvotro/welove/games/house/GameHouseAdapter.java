package com.talvotro.welove.games.house;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.talvotro.welove.pair.ChatContentAdapter;
import com.talvotro.welove.pair.ChatFeedStore;

/**
 * The house game's chat list (views.house.ChatView4House): the couple's chat rows, drawn as the
 * pair chat draws them (ChatView4House treats its adapter as the pair chat's).
 */
public class GameHouseAdapter extends ChatContentAdapter {

    public GameHouseAdapter(Activity activity, FragmentManager fragmentManager, ChatFeedStore store) {
        super(activity, fragmentManager, store);
    }
}
