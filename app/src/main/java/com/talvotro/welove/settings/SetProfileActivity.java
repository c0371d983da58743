/*
 * Fills a nickname field and an avatar-path field from the session's current profile, and previews
 * the avatar when it is a local file URL. Saving checks the nickname, turns the path into a file
 * URL and sends both in a LoveSpaceUpdateInfoSend whose listener is this activity, with a loading
 * dialog over the request. The send object travels as the request's extra, so onRequestSucceed
 * copies exactly the sent values into the session profile and saves it before closing. The failure
 * callbacks only hide the dialog and show a message.
 */
package com.talvotro.welove.settings;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;


import com.talvotro.welove.R;
import com.talvotro.welove.model.send.lovespace.LoveSpaceUpdateInfoSend;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.io.File;

/**
 * Edit my profile (opened from my card in the user pop): the nickname and the avatar. Save sends
 * them with the user-info update request; once the server has them, the session's own profile
 * holds them too. The avatar is given as the path of a picture on this device (picking from the
 * camera or the gallery is not built yet) and is sent as its file URL.
 */
public class SetProfileActivity extends ScreenLockBaseActivity implements RequestListener {

    private static final String PATH_USER_INFO_UPDATE = "/v1/user/info/update";
    /**
     * Passed as the request type; the callbacks receive it but do not branch on it, since this is
     * the only request.
     */
    private static final int REQUEST_UPDATE_INFO = 1;

    private EditText nicknameEdit;
    private EditText avatarPathEdit;
    private ImageView avatarView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_profile_layout);
        initBackToolbar(R.string.str_set_profile_title);

        nicknameEdit = (EditText) findViewById(R.id.set_profile_nickname);
        avatarPathEdit = (EditText) findViewById(R.id.set_profile_avatar_path);
        avatarView = (ImageView) findViewById(R.id.set_profile_avatar);

        UserSession.UserProfile profile = UserSession.getInstance().getCurrentProfile();
        nicknameEdit.setText(profile.getUserName());
        String headUrl = profile.getHeadUrl();
        if (headUrl != null && headUrl.startsWith("file:")) {
            avatarPathEdit.setText(Uri.parse(headUrl).getPath());
        }
        showAvatar(headUrl);

        Button saveButton = (Button) findViewById(R.id.set_profile_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /** Shows a local avatar (a file URL); any other avatar keeps the placeholder. */
    private void showAvatar(String headUrl) {
        Bitmap bitmap = null;
        if (headUrl != null && headUrl.startsWith("file:")) {
            // decodeFile gives null for a missing or unreadable file, and that falls through to
            // the placeholder.
            bitmap = BitmapFactory.decodeFile(Uri.parse(headUrl).getPath());
        }
        if (bitmap != null) {
            avatarView.setImageBitmap(bitmap);
        } else {
            avatarView.setImageResource(R.drawable.set_profile_avatar_default);
        }
    }

    private void save() {
        String nickname = nicknameEdit.getText().toString().trim();
        // The name is trimmed first, so a name of only spaces is rejected before any request is
        // sent.
        if (nickname.isEmpty()) {
            ResourceUtil.showMsg(R.string.str_set_profile_empty_nickname);
            return;
        }
        String avatarPath = avatarPathEdit.getText().toString().trim();
        // An empty path leaves the avatar as it is on the server.
        String headUrl = avatarPath.isEmpty() ? null : Uri.fromFile(new File(avatarPath)).toString();

        showLoading();
        LoveSpaceUpdateInfoSend send = new LoveSpaceUpdateInfoSend(PATH_USER_INFO_UPDATE);
        send.setUserName(nickname);
        send.setHeadUrl(headUrl);
        send.setListener(this);
        send.setRequestType(REQUEST_UPDATE_INFO);
        // The send itself rides along as the extra, so the success callback reads back the
        // nickname and avatar that were actually sent, not the fields' current text.
        send.setExtra(send);
        send.send(getApplicationContext(), BaseReceive.class);
    }

    @Override
    public void onRequestSucceed(BaseReceive baseReceive, int requestType, Object extra) {
        hideLoading();
        LoveSpaceUpdateInfoSend send = (LoveSpaceUpdateInfoSend) extra;
        UserSession.UserProfile profile = UserSession.getInstance().getCurrentProfile();
        profile.setUserName(send.getUserName());
        // A null avatar means none was sent, so the profile keeps its current one.
        if (send.getHeadUrl() != null) {
            profile.setHeadUrl(send.getHeadUrl());
        }
        // The session profile changes only after the server accepted, so a failed request leaves
        // the local profile as it was.
        UserSession.getInstance().saveUserProfile(profile);
        showAvatar(profile.getHeadUrl());
        ResourceUtil.showMsg(R.string.str_set_profile_saved);
        finish();
    }

    @Override
    public void onRequestFailed(BaseReceive baseReceive, int requestType, Object extra) {
        hideLoading();
        if (baseReceive == null) {
            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error));
        } else if (!ResourceUtil.apiRequestFailedDialog(baseReceive.getResult(), this)) {
            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error) + baseReceive.getErrorMsg());
        }
    }

    @Override
    public void onNetworkUnavailable(int requestType, int errorCode, Object extra) {
        hideLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void onUploading(int requestType, int percent, int totalBytes, Object extra, Object data) {
    }

    private void showLoading() {
        // Built once on first use and reused for later saves; hideLoading can be called before it
        // exists.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.LoadingDialogBuilder(this)
                    .setMessage(ResourceUtil.getStr(R.string.str_loading)).setCancelable(true).build();
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
