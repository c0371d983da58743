/*
 * When OK is tapped, the activity's selectedUsers are joined into one mention string, which is
 * stored under "selectUsers" in a result intent with code 1 before the activity finishes. The
 * listener reads the shared list directly, so it sees whatever addSelectedUser and
 * removeSelectedUser left there.
 */
package com.talvotro.welove.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Iterator;

final class OkClickListener implements View.OnClickListener {

    private AtFriendsActivity activity;
    OkClickListener(AtFriendsActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        // With no selection, the activity finishes without calling setResult, so no "selectUsers"
        // extra is returned.
        if (activity.selectedUsers == null || activity.selectedUsers.size() == 0) {
            activity.finish();
            return;
        }
        StringBuilder builder = new StringBuilder();
        Iterator<AtFriendsActivity.SelectedUser> itor = activity.selectedUsers.iterator();
        while(itor.hasNext()) {
            AtFriendsActivity.SelectedUser curItem = itor.next();
            // Each name is followed by a space. For users Ann and Bo, the result is "@Ann @Bo ".
            builder.append("@").append(curItem.getName()).append(" ");
        }

        Intent intenet = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("selectUsers", builder.toString());
        intenet.putExtras(bundle);
        activity.setResult(1, intenet);
        activity.finish();
    }
}
