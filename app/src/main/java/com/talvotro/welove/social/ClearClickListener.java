/*
 * Clears the search field, drops search titles and results, and refreshes the list so only fetched
 * friends and the tooltip remain.
 */
package com.talvotro.welove.social;

import android.view.View;

final class ClearClickListener implements android.view.View.OnClickListener {

    private AtFriendsActivity activity;

    ClearClickListener(AtFriendsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        // Setting empty text also fires SearchTextWatcher, which hides the clear button.
        activity.searchEdit.setText("");
        //REMOVE TITLE ITEM
        activity.removeSearchResults();
        activity.friendsAdapter.notifyDataSetChanged();
    }
}
