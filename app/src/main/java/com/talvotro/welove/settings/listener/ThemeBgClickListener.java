/*
 * Handles taps in the background chooser. onClick reads the cover type and ChatBg stored at the
 * same index of HomeBgConstant.COVER_TYPE_2_BG. It then shows a cancellable loading dialog and
 * sends a ChatBgRequest with this object as its listener and the cover type as its extra. The
 * request's callbacks dismiss the dialog through the shared loadingDialog field. On success they
 * write the new cover type and the returned picture URL into AccountManager's cover info, set
 * DataManager's flags and refresh the activity's frames.
 */
package com.talvotro.welove.settings.listener;

import android.content.DialogInterface;
import android.view.View;

import com.talvotro.welove.R;
import com.talvotro.welove.model.receive.UserCoverReceive;
import com.talvotro.welove.model.view.ChatBg;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.request.RequestResult;
import com.talvotro.welove.settings.ChangeBgActivity;
import com.talvotro.welove.settings.ChatBgImageUtil;
import com.talvotro.welove.tools.HomeBgConstant;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.user.DataManager;
import com.talvotro.welove.views.loading.LoadingDialog;

/**
 * A tap on one background of the chooser (its index in HomeBgConstant.COVER_TYPE_2_BG): asks the
 * server to make that background the chat's, then highlights it. The custom background with no
 * picture yet opens the picture picker instead; the background already in use does nothing.
 */
public class ThemeBgClickListener implements View.OnClickListener, RequestListener {

    /** The task type of the change a tap asks for. */
    public static final int TASK_CHANGE_THEME = 503;

    private final ChangeBgActivity activity;
    private final int index;
    private LoadingDialog loadingDialog;

    public ThemeBgClickListener(ChangeBgActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // keyAt and valueAt with the same index give one matching pair, so index must lie within
        // the map's size.
        int coverType = HomeBgConstant.COVER_TYPE_2_BG.keyAt(index);
        ChatBg chatBg = HomeBgConstant.COVER_TYPE_2_BG.valueAt(index);
        // Cover type 40001 with no picture on its ChatBg and no saved custom file hands the tap to
        // the activity's right bar button handler.
        if (coverType == 40001 && chatBg.getCustomBackground() == null
                && ChatBgImageUtil.getCustomBgFile(activity) == null) {
            activity.onFragmentBarRightBtnClicked(null);
            return;
        }
        // This check only applies while the default background is not in use, so a tap on the
        // stored cover type still sends a request when the default is showing.
        if (!DataManager.getInstance().isUsingDefaultBg()
                && AccountManager.getInstance().getCoverInfo().getCoverType() == coverType) {
            return;
        }
        loadingDialog = LoadingDialog.showLoading(activity, null, ResourceUtil.getStr(R.string.str_updating), null, true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        loadingDialog = null;
                    }
                });
        ChatBgRequest request = new ChatBgRequest();
        request.setListener(this);
        request.setTaskType(TASK_CHANGE_THEME);
        request.setExtra(coverType);
        request.requestChangeCover(activity.getApplicationContext(), coverType);
    }

    @Override
    public void onRequestSucceed(RequestResult result, int taskType, Object message) {
        dismissLoading();
        // The cast expects message to carry back the Integer cover type set as the request's extra
        // in onClick.
        int coverType = (Integer) message;
        AccountManager.getInstance().getCoverInfo().setCoverType(coverType);
        AccountManager.getInstance().getCoverInfo().setCoverUrl(((UserCoverReceive) result).getCoverUrl());
        DataManager.getInstance().setUsingDefaultBg(false);
        DataManager.getInstance().setChatBgChanged(true);
        // The answer may arrive after the user has left the screen, so the frames are refreshed
        // only while the activity is still open.
        if (!activity.isFinishing()) {
            activity.refreshBgFrames();
        }
        ResourceUtil.showMsg(R.string.change_chat_bg_succeed);
    }

    @Override
    public void onRequestFailed(RequestResult result, int taskType, Object message) {
        dismissLoading();
        // The generic failure toast shows when there is no result, or when apiRequestFailedDialog
        // returns false for its code.
        if (result == null || !ResourceUtil.apiRequestFailedDialog(result.getResult(), activity)) {
            ResourceUtil.showMsg(R.string.change_chat_bg_failed);
        }
    }

    @Override
    public void onNetworkUnavailable(int taskType, int errorCode, Object message) {
        dismissLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void onUploading(int taskType, int current, int total, Object tag, Object message) {
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            LoadingDialog.dismissLoading(loadingDialog);
        }
        loadingDialog = null;
    }
}
