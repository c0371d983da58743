package com.talvotro.welove.social.listener;

import android.view.View;
import android.widget.AdapterView;

import com.talvotro.welove.social.AtFriendsActivity;

/**
 * A tap on a row of the @-friends list: a friend row (bilateral or search result) is selected or
 * unselected and added to or removed from the chosen users shown in the grid; title and hint rows
 * do nothing.
 */
public class FriendItemClickListener implements AdapterView.OnItemClickListener {

    private final AtFriendsActivity activity;

    public FriendItemClickListener(AtFriendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AtFriendsActivity.FriendItem item = activity.getFriends().get(position);
        if (item.getType() != AtFriendsActivity.FriendItem.FRIEND_LIST
                && item.getType() != AtFriendsActivity.FriendItem.FRIEND_SEARCH) {
            return;
        }
        boolean selected = !item.isSelected();
        item.setSelected(selected);
        if (selected) {
            activity.addSelectedUser(item.getId(), item.getName(), item.getAvatarUrl());
        } else {
            activity.removeSelectedUser(item.getId());
        }
        activity.getFriendsAdapter().notifyDataSetChanged();
        activity.refreshSelectedGrid();
    }
}
