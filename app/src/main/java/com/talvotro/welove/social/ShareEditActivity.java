/*
 * Lets the user edit the text of a share post, preview its image and send it to the account type
 * that is currently bound. Intent extras set the starting text, the image, the share kind and the
 * photo id. A text watcher keeps textContent and the remaining-length counter in step with the
 * edit box. The send button checks the content, shows a loading dialog, and then either sends a
 * ChatBgRequest or starts authorization when the account is not bound. Request and authorization
 * callbacks hide that dialog. They also record the token-synced flag after a success, or they
 * prompt the user to reauthorize or unbind on some failure codes.
 */
package com.talvotro.welove.social;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvotro.welove.R;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.auth.AuthListener;
import com.talvotro.welove.account.ShareAccount;
import com.talvotro.welove.auth.ShareAuthHelper;
import com.talvotro.welove.user.DataManager;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.PopWindowPromptDialog;
import com.talvotro.welove.framework.TopBarStyle;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.pair.FullScreenImageActivity;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.request.RequestResult;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.imageLoader.ImageDispalyOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own listener for share requests, for the reauthorize dialog, for authorization
 * results and for loading the preview image, so all these callbacks share the fields below.
 */
public class ShareEditActivity extends BaseActivity implements RequestListener, ConfirmDialog.ConfirmDialogListener, AuthListener, ImageLoadingListener {

    /**
     * Holds the current post text; afterTextChanged and onActivityResult overwrite it, and
     * checkContent and the send requests read it.
     */
    String textContent;
    /**
     * The preview image; checkContent fails while it is null or blank, and share type 1 sends it
     * as the image.
     */
    String imageUri;
    private EditText contentEdit;
    TextView textCount;
    private Button atFriendsButton;
    private ImageView screenshotView;
    private ShareAuthHelper shareHelper;
    private LoadingDialog loadingDialog;

    private DataManager dataManager;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Selects the request in onFragmentBarRightBtnClicked: 0, 2 and 3 send a photo by id, 1 sends
     * imageUri, and other values send nothing.
     */
    private int shareType;
    /**
     * Sent with photo shares; it stays 0 if the extras are missing.
     */
    private long sharePhotoId = 0;
    /**
     * Only the value 1 changes the top bar title.
     */
    private int shareClass;


    // Keys: 0/1 love space image (weibo/qq), 2/3 single image (weibo/qq)
    public static Map<Integer, ShareImage> shareImages;

    static{
        // Filled once when the class loads; the screenshot click handler reads keys 0 to 3 by the
        // "from" extra and the account type.
        shareImages = new HashMap<Integer, ShareImage>();

        ShareImage weiboShareLoveSpaceImage = new ShareImage();
        weiboShareLoveSpaceImage.setImageUrl("http://images.example/static/images/app/large_open_9fbb_wb.jpg");
        weiboShareLoveSpaceImage.setThumbUrl("http://images.example/static/images/app/main_open_9fbb_wb.jpg");
        weiboShareLoveSpaceImage.setPhotoId(-2814749767106560L);

        ShareImage qqShareLoveSpaceImage = new ShareImage();
        qqShareLoveSpaceImage.setImageUrl("http://images.example/static/images/app/large_open_391a_qz.jpg");
        qqShareLoveSpaceImage.setThumbUrl("http://images.example/static/images/app/large_open_391a_qz.jpg");
        qqShareLoveSpaceImage.setPhotoId(-2814749767106561L);

        ShareImage weiboShareSingleImage = new ShareImage();
        weiboShareSingleImage.setImageUrl("http://images.example/static/images/app/large_single_a2b3_wb.jpg");
        weiboShareSingleImage.setThumbUrl("http://images.example/static/images/app/main_single_a2b3_wb.jpg");
        weiboShareSingleImage.setPhotoId(-2814749767106562L);

        ShareImage qqShareSingleImage = new ShareImage();
        qqShareSingleImage.setImageUrl("http://images.example/static/images/app/large_single_88a2_qz.jpg");
        qqShareSingleImage.setThumbUrl("http://images.example/static/images/app/main_single_88a2_qz.jpg");
        qqShareSingleImage.setPhotoId(-2814749767106563L);

        shareImages.put(0, weiboShareLoveSpaceImage);
        shareImages.put(1, qqShareLoveSpaceImage);

        shareImages.put(2, weiboShareSingleImage);
        shareImages.put(3, qqShareSingleImage);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataManager = DataManager.getInstance();
        // Missing keys fall back to Bundle defaults: null for the strings and 0 for the numbers,
        // so an absent shareType acts as type 0.
        Bundle data = getIntent().getExtras();
        if (data != null) {
            textContent = data.getString("textContent");
            imageUri = data.getString("imageUri");
            shareType = data.getInt("shareType");
            sharePhotoId = data.getLong("sharePhotoId");
            shareClass = data.getInt("shareClass");
        }

        // Created here, before any send or activity result, because startAuthorize and
        // onActivityResult both use it.
        shareHelper = new ShareAuthHelper(this);
        shareHelper.setAuthListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {

        }
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.share_edit;
    }

    @Override
    public void onFragmentInit() {
        super.onFragmentInit();

        if (shareClass == 1) {
            setCustomCenterText(R.string.str_topbar_title_share_anni, TopBarStyle.TOP_BAR_TITLE_COLOR, 2, 20);
        } else {
            setCustomCenterText(R.string.str_setup_share, TopBarStyle.TOP_BAR_TITLE_COLOR, 2, 20);
        }

        // Runs before the edit box is filled, so it checks only the text and image from the
        // extras, and it may show its prompt as soon as the screen opens.
        checkContent();

        this.setRightBtnText(R.string.str_send, TopBarStyle.TOP_BAR_RIGHT_BUTTON_COLOR, 2, 15);
        this.setRightBtnVisibility(true);
        this.setRightBtnImage(R.drawable.login_btn_style);

        this.setLeftBtnImage(R.drawable.login_btn_style);
        this.setLeftBtnText(R.string.str_left_menu_exit_cancel, TopBarStyle.TOP_BAR_LEFT_BUTTON_COLOR, 1, 15);
        this.setLeftBtnVisibility(true);

        contentEdit = (EditText) findViewById(R.id.edit_share_content);
        textCount = (TextView) findViewById(R.id.feed_text_count);
        atFriendsButton = (Button) findViewById(R.id.at_friends_btn);
        // Mentioning friends is only offered for weibo
        if (!"weibo".equals(AccountManager.getInstance().getCurrentType())) {

            // The mention button stays visible only when the current account type is "weibo".
            atFriendsButton.setVisibility(View.GONE);
        }

        screenshotView = (ImageView) findViewById(R.id.screenshot_image);
        // The preview is forced to these dimension sizes, and the same sizes are passed to the
        // image loader so the decoded bitmap matches the view.
        int width = this.getResources().getDimensionPixelSize(R.dimen.share_edit_image_width);
        int height = this.getResources().getDimensionPixelSize(R.dimen.share_edit_image_height);

        ViewGroup.LayoutParams layoutParams = screenshotView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        screenshotView.setLayoutParams(layoutParams);

        if (imageUri != null && !"".equals(imageUri)) {
            ImageDispalyOptions options = new ImageDispalyOptions.Builder()
                    .setImageWidth(width).setImageHeight(height)
                    .build();

            // Passes this activity as the loading listener, so the onLoading callbacks below swap
            // the placeholder and the final bitmap.
            imageLoader.displayImage(imageUri, imageUri, screenshotView, options, this);
        }

        else {

            // With no image the preview is hidden, and the check further down then skips its click
            // handler.
            screenshotView.setVisibility(View.GONE);
        }



        // On SDK levels below HONEYCOMB the edit box is made focusable and given focus explicitly;
        // newer levels skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {

            contentEdit.setFocusable(true);
            contentEdit.setFocusableInTouchMode(true);
            contentEdit.requestFocus();
        }


        // Setting the text here runs before the watcher is added, so it does not trigger
        // afterTextChanged.
        contentEdit.setText(textContent);

        int count = WeloveStringUtil.getTextCount(contentEdit.getText().toString());

        // Puts the cursor after the prefilled text.
        contentEdit.setSelection(contentEdit.getText().toString().length());
        // The counter shows the units left out of 140 and can be negative; for example, 150
        // counted units show -10.
        textCount.setText(String.valueOf(140 - count));

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // For example, if getTextCount returns 145, surplus is -5, so the counter turns
                // red and shows -5. At 140 or fewer units it goes back to gray.
                int surplus = 140 - WeloveStringUtil.getTextCount(s.toString());
                if (surplus < 0) {
                    textCount.setTextColor(Color.rgb(255, 0, 0));
                } else {
                    textCount.setTextColor(ResourceUtil.getColor(R.color.timeline_location_gray));
                }
                textCount.setText(String.valueOf(surplus));
                textContent = s.toString();
                // Called on every edit; the tag lookup in checkContent stops the same prompt from
                // being shown twice while one is still open.
                checkContent();
            }
        });


        atFriendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ShareEditActivity.this, AtFriendsActivity.class);
                // Request code 100 is the one that onActivityResult matches to append the picked
                // users.
                startActivityForResult(i, 100);
            }
        });

        // A hidden preview gets no full-screen handler.
        if (screenshotView.getVisibility() == View.VISIBLE) {
            screenshotView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = getIntent().getExtras();

                    Intent i = new Intent(ShareEditActivity.this, FullScreenImageActivity.class);
                    Bundle imgBundle = new Bundle();

                    // A missing "from" extra reads as 0 and opens imageUri itself. The value 100
                    // shows the love-space image at key 1 for "qq" and key 0 otherwise. Any other
                    // value shows the single image at key 3 for "qq" and key 2 otherwise.
                    switch (data.getInt("from")) {
                        case 0:
                            imgBundle.putString("photoUrl", imageUri);
                            imgBundle.putString("clientId", "");
                            break;
                        case 100:
                            String accountType = AccountManager.getInstance().getCurrentType();
                            if (accountType != null && "qq".equals(accountType)) {
                                imgBundle.putString("photoUrl", shareImages.get(1).getImageUrl());
                                imgBundle.putString("clientId", "");
                            } else {
                                imgBundle.putString("photoUrl", shareImages.get(0).getImageUrl());
                                imgBundle.putString("clientId", "");
                            }
                            break;
                        default:
                            accountType = AccountManager.getInstance().getCurrentType();
                            if (accountType != null && "qq".equals(accountType)) {
                                imgBundle.putString("photoUrl", shareImages.get(3).getImageUrl());
                                imgBundle.putString("clientId", "");
                            } else {
                                imgBundle.putString("photoUrl", shareImages.get(2).getImageUrl());
                                imgBundle.putString("clientId", "");
                            }
                            break;
                    }

                    i.putExtras(imgBundle);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    public void onFragmentBarLeftBtnClicked(Fragment fragment) {
        super.onFragmentBarLeftBtnClicked(fragment);
        // Asks before leaving, because the typed text is not kept anywhere once the activity
        // finishes.
        ConfirmDialog dialog = new ConfirmDialog(getResources().getString(R.string.str_timeline_abandon_confirm));
        final ShareEditActivity activity = this;
        // Uses its own listener rather than this activity, whose onConfirm would start
        // authorization and whose onCancel would unbind the account.
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm(Object source, int buttonId) {
                activity.finish();
            }

            @Override
            public void onCancel(Object source, int buttonId) {

            }
        });
        dialog.show(getSupportFragmentManager());
    }

    @Override
    public void onFragmentBarRightBtnClicked(Fragment fragment) {
        super.onFragmentBarRightBtnClicked(fragment);
        // checkContent both shows the reason for a failure and blocks the send.
        if (!checkContent()) {
            return;
        }

        // Shown before the bind check, so it is also visible during authorization; dismissLoading
        // in the request and authorization callbacks hides it. Its cancel listener does nothing.
        loadingDialog = LoadingDialog.showLoading(this,
                findViewById(R.id.share_edit_parent_view),
                ResourceUtil.getStr(R.string.str_share_loading),
                null,
                true,
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                });

        AccountManager am = AccountManager.getInstance();
        ShareAccount sa = am.getShareAccount(false);
        // The bound check uses the current account type, not the ShareAccount fetched above.
        boolean isBind = AccountManager.getInstance().isBound(AccountManager.getInstance().getCurrentType(), false);
        if (isBind) {
            // The request type set below (0 for photo shares, 1 for image shares) is what
            // onRequestFailed branches on.
            switch (shareType) {
                case 0:
                case 2:
                case 3:
                    ChatBgRequest request = new ChatBgRequest();
                    request.setRequestType(0);
                    request.setListener(this);
                    if (shareType == 0) {
                        // Once the token is marked synced, nulls are sent in place of the access
                        // token, open id and expiry. Until then those three values are sent, and
                        // onRequestSucceed sets the flag afterwards.
                        if (sa.isTokenSynced()) {
                            request.sharePhoto(getApplicationContext(), textContent, am.getCurrentType(), sharePhotoId, null, null, null, "love_space");
                        } else {
                            request.sharePhoto(getApplicationContext(), textContent, am.getCurrentType(), sharePhotoId, sa.getAccessToken(), sa.getOpenId(), sa.getExpiresIn(), "love_space");
                        }
                    } else if (shareType == 2) {
                        if (sa.isTokenSynced()) {
                            request.sharePhoto(getApplicationContext(), textContent, am.getCurrentType(), sharePhotoId, null, null, null, "single");
                        } else {
                            request.sharePhoto(getApplicationContext(), textContent, am.getCurrentType(), sharePhotoId, sa.getAccessToken(), sa.getOpenId(), sa.getExpiresIn(), "single");
                        }
                    } else {
                        if (sa.isTokenSynced()) {
                            request.sharePhoto(getApplicationContext(), textContent, am.getCurrentType(), sharePhotoId, null, null, null, "welove");
                        } else {
                            request.sharePhoto(getApplicationContext(), textContent, am.getCurrentType(), sharePhotoId, sa.getAccessToken(), sa.getOpenId(), sa.getExpiresIn(), "welove");
                        }
                    }
                    break;
                // Sends imageUri with the text, rather than a photo id.
                case 1:
                    ChatBgRequest chatBgRequest = new ChatBgRequest();
                    chatBgRequest.setTag(Integer.valueOf(0));
                    chatBgRequest.setRequestType(1);
                    chatBgRequest.setListener(this);
                    if (sa.isTokenSynced()) {
                        chatBgRequest.shareImage(getApplicationContext(), AccountManager.getInstance().getCurrentType(), imageUri, textContent, null, null, null);
                    } else {
                        chatBgRequest.shareImage(getApplicationContext(), AccountManager.getInstance().getCurrentType(), imageUri, textContent, sa.getAccessToken(), sa.getOpenId(), sa.getExpiresIn());
                    }
                    break;
                default:
                    break;
            }


        } else {

            // Unbound accounts go straight to authorization; no share is sent here, and the
            // authorization callbacks do not resend it.
            startAuthorize();
        }
    }


    /**
     * This returns true only when both the text and imageUri are non-blank and the text is at most
     * 140 units. Otherwise it shows a prompt and returns false. The send button sends only when
     * the result is true.
     */
    public boolean checkContent() {
        // Stays false unless both the blank check and the length check pass.
        boolean pass = false;

        if (textContent == null || "".equalsIgnoreCase(textContent.trim()) || imageUri == null || "".equalsIgnoreCase(imageUri.trim())) {
            // The fragment tag makes sure that only one "no content" prompt is open at a time.
            if (getSupportFragmentManager().findFragmentByTag("contentIsNull") == null) {
                new PopWindowPromptDialog(getText(R.string.str_wish_no_content)).show(getSupportFragmentManager(), "contentIsNull");
            }
        } else {
            // Uses the same counter as the text watcher, so a counter showing a negative value
            // always fails here.
            if (textContent != null && WeloveStringUtil.getTextCount(textContent) > 140) {
                if (getSupportFragmentManager().findFragmentByTag("contentTooLong") == null) {
                    new PopWindowPromptDialog(getText(R.string.str_wish_content_out_litmit)).show(getSupportFragmentManager(), "contentTooLong");
                }
            } else {
                pass = true;
            }
        }
        return pass;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from the friends picker appends the selected users after a space. If
        // textContent is null, it is treated as empty.
        if (requestCode == 100 && resultCode == 1) {
            // Reads "selectUsers" from the result extras. For example, text "hi" with selection
            // "@a" becomes "hi @a".
            String atFriends = data.getExtras().getString("selectUsers");
            textContent = (textContent == null ? "" : textContent) + " " + atFriends;
            contentEdit.setText(textContent);
            contentEdit.setSelection(textContent.length());
        }
        // Every result is also passed to the share helper, so authorization flows started by
        // startAuthorize can complete.
        if (shareHelper != null) {
            shareHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestSucceed(RequestResult requestResult, int requestType, Object source) {
        // Any successful request marks the token synced, saves the account for the current type,
        // sets the share status to 1 and closes the screen.
        dismissLoading();
        ResourceUtil.showMsg(R.string.str_share_succeed);

        ShareAccount sa = AccountManager.getInstance().getShareAccount(false);
        if (!sa.isTokenSynced()) {
            sa.setTokenSynced(true);
            AccountManager.getInstance().saveShareAccount(AccountManager.getInstance().getCurrentType(), sa, false);
        }
        dataManager.setShareStatus(1);
        finish();
    }

    @Override
    public void onRequestFailed(RequestResult requestResult, int requestType, Object source) {
        // The failure result is read as a SimpleReceive to get its numeric result code and error
        // message.
        SimpleReceive sr = (SimpleReceive) requestResult;
        dismissLoading();
        int errorCode = sr.getResult();
        // The same code ranges are handled for both request types. Codes 330, 338 and 339 show the
        // server message. Codes 331, 333 and 335 ask to reauthorize. Any other code from 330 to
        // 349 silently unbinds the current account, and codes outside that range only hide the
        // loading dialog.
        if (requestType == 0) {
            if (errorCode == 330
                    || errorCode == 338
                    || errorCode == 339) {
                ResourceUtil.showMsg(sr.getErrorMsg());
            } else if (errorCode == 331
                    || errorCode == 333
                    || errorCode == 335) {
                // The listener is this activity, so confirming calls onConfirm and starts
                // authorization, and cancelling calls onCancel and unbinds the account.
                ConfirmDialog dialog = new ConfirmDialog(sr.getErrorMsg() + "，" + ResourceUtil.getStr(R.string.str_auth_confirm));
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager());
            } else if (errorCode >= 330 && errorCode <= 349) {

                // For example, code 340 matches neither list but lies in 330 to 349, so the
                // current account is unbound without a message.
                String currentAccount = AccountManager.getInstance().getCurrentType();
                AccountManager.getInstance().unbind(currentAccount, false);
            }
        } else if (requestType == 1) {
            // Mirrors the request-type 0 branch code for code.
            if (errorCode == 330
                    || errorCode == 338
                    || errorCode == 339) {
                ResourceUtil.showMsg(sr.getErrorMsg());
            } else if (errorCode == 331
                    || errorCode == 333
                    || errorCode == 335) {
                ConfirmDialog dialog = new ConfirmDialog(sr.getErrorMsg() + "，" + ResourceUtil.getStr(R.string.str_auth_confirm));
                dialog.setListener(this);
                dialog.show(getSupportFragmentManager());
            } else if (errorCode >= 330 && errorCode <= 349) {

                String currentAccount = AccountManager.getInstance().getCurrentType();
                AccountManager.getInstance().unbind(currentAccount, false);
            }
        }
    }

    /**
     * Only hides the loading dialog and shows a message; the text stays in place so the user can
     * send again.
     */
    @Override
    public void onNetworkUnavailable(int requestType, int errorCode, Object source) {
        dismissLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void onUploading(int requestType, int currentSize, int totalSize, Object source, Object result) {

    }

    /**
     * The share helper reports through the tpAuth callbacks, because onCreate registered this
     * activity as its listener.
     */
    private void startAuthorize() {

        shareHelper.authorize(this, false);
    }

    /**
     * Reached from the reauthorize dialog shown in onRequestFailed.
     */
    @Override
    public void onConfirm(Object source, int buttonClickEvent) {
        startAuthorize();
    }

    /**
     * Declining to reauthorize unbinds the current account type.
     */
    @Override
    public void onCancel(Object source, int buttonClickEvent) {
        String currentAccount = AccountManager.getInstance().getCurrentType();
        AccountManager.getInstance().unbind(currentAccount, false);
    }

    /**
     * Only hides the loading dialog and shows a toast; the user must press send again to share.
     */
    @Override
    public void tpAuthDidFinished() {
        dismissLoading();
        Toast.makeText(this, ResourceUtil.getStr(R.string.str_auth_ok), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void tpAuthDidCancel() {
        dismissLoading();
        Toast.makeText(this, ResourceUtil.getStr(R.string.str_auth_cancel), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void tpAuthFailed(String msg) {
        dismissLoading();
        ResourceUtil.showMsg(R.string.auth_failed);
    }

    /**
     * Shows the loading placeholder, center-cropped, while the preview is fetched.
     */
    @Override
    public void onLoadingWillStart(String requestUri, String viewInfo, View view, Object source) {
        ImageView imageView = (ImageView) view;

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.feed_photo_loading);
    }

    @Override
    public void onLoadingFailed(String requestUri, String viewInfo, View view, Object source) {
        ImageView imageView = (ImageView) view;

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.feed_photo_loading_failed);
    }

    /**
     * The loaded bitmap is aligned to the start with FIT_START rather than cropped like the
     * placeholders.
     */
    @Override
    public void onLoadingComplete(String requestUri, String viewInfo, View view, Bitmap bitmap, Object source) {
        ImageView imageView = (ImageView) view;

        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadingCancelled(String requestUri, String viewInfo, View view, Object source) {

    }

    @Override
    public void onLoadingPublishing(String requestUri, String viewInfo, View view, long total, long current, Object source) {

    }

    /**
     * Setting the field to null makes extra calls do nothing, since success, failure and
     * authorization callbacks can each call this.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            LoadingDialog.hideLoading(loadingDialog);
            loadingDialog = null;
        }
    }

    /**
     * Holds the full image URL, the thumbnail URL and the photo id for each entry of shareImages;
     * only the full URL is read in this class.
     */
    public static final class ShareImage {
        private String imageUrl;
        private String thumbUrl;
        private long photoId;

        public ShareImage(){
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public long getPhotoId() {
            return photoId;
        }

        public void setPhotoId(long photoId) {
            this.photoId = photoId;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }
    }

}
