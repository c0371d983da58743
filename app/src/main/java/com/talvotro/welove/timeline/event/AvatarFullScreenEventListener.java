/*
 * Opens the large version of a feed avatar photo when the avatar view is clicked. onClick notifies
 * an optional PreLoadCallback, reads the photo id from the view's tag and has ActionReporter fetch
 * that photo, with this object as the result listener. On success the photo's large URL is put in
 * an Intent for FullScreenImageActivity; on failure or with no network a toast-style message is
 * shown instead. The constructor's context must be a FragmentActivity, because the success path
 * casts it to start the activity.
 */
package com.talvotro.welove.timeline.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.api.ActionReporter;
import com.talvotro.welove.api.ApiRequestListener;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.model.receive.feeds.UgcPhoto;
import com.talvotro.welove.pair.FullScreenImageActivity;
import com.talvotro.welove.tools.ResourceUtil;

public class AvatarFullScreenEventListener implements View.OnClickListener, ApiRequestListener {

    private Context context;
    private PreLoadCallback callback;

    public AvatarFullScreenEventListener(Context context) {
        this.context = context;
    }

    public void setCallback(PreLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {

        // The callback runs on every click, even when no request follows because the tag is
        // missing or zero.
        if (callback != null) {
            callback.onBeforeLoad();
        }


        // The photo id must be stored on the clicked view under this tag key as a Long. A null or
        // 0 id means there is no photo, so no request is made.
        Long photoId = (Long) v.getTag(R.id.feed_list_item_avatar_data_tag_key);
        if (photoId != null && photoId != 0) {
            ActionReporter actionReporter = new ActionReporter();
            actionReporter.setRequestListener(this);
            actionReporter.requestPhoto(photoId);
        }

    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int stateCode, Object extData) {

        // The response is assumed to be a UgcPhoto; any other BaseReceive subtype makes this cast
        // throw ClassCastException.
        UgcPhoto photo = (UgcPhoto) baseReceive;

        // The Intent is built with the application context, but it is started from the activity
        // below.
        Intent intent = new Intent(context.getApplicationContext(), FullScreenImageActivity.class);
        Bundle bundle = new Bundle();
        
        bundle.putString("photoUrl", photo.getLargeUrl());
        bundle.putString("clientId", "");
        intent.putExtras(bundle);

        FragmentActivity activity = (FragmentActivity) context;
        activity.startActivity(intent);
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int stateCode, Object extData) {
        ResourceUtil.showMsg(R.string.get_data_failed);
    }

    @Override
    public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    /**
     * Lets the owner react right when the avatar is tapped, before any network request is made.
     */
    public interface PreLoadCallback {
        public void onBeforeLoad();
    }

}
