/*
 * Collects a nickname, gender, portrait and user-agreement consent, then posts them to the
 * user-info update endpoint and opens InviteHomeActivity. onCreate reads the launch extras,
 * pre-fills the nickname from them, wires the listeners and plays an entry animation. A picked
 * photo comes back through onActivityResult, where it is shown as a rounded thumbnail and uploaded
 * with ApiRequest; onRequestSucceed then swaps headPic for the returned URL. submit checks gender
 * and consent before submitInfo sends whatever nickname, gender and headPic hold at that moment.
 * The upload and the submit both show their progress through the single loadingDialog field.
 */
package com.talvotro.welove.register.qqlovespace;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.api.ApiRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.capture.image.ImageCaptureOptions;
import com.talvotro.welove.capture.image.ImagePickerDialog;
import com.talvotro.welove.dialog.AlbumPromptDialog;
import com.talvotro.welove.graphics.drawable.RoundedBitmapDrawable;
import com.talvotro.welove.http.HttpManager;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.receive.UserInfoPortraitReceive;
import com.talvotro.welove.model.send.lovespace.LoveSpaceUpdateInfoSend;
import com.talvotro.welove.session.SessionManager;
import com.talvotro.welove.register.InviteHomeActivity;
import com.talvotro.welove.register.PrivacyPolicyActivity;
import com.talvotro.welove.register.listener.ClearButtonWatcher;
import com.talvotro.welove.register.widget.GenderClickListener;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.tools.DensityUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.UriUtil;
import com.talvotro.welove.tools.cropImage.CropImageView;
import com.talvotro.welove.tools.imageLoader.ImageDisplayOptions;
import com.talvotro.welove.tools.imageLoader.ImageLoader;
import com.talvotro.welove.tools.imageLoader.ImageLoadingListener;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.tools.permission.PermissionManager;
import com.talvotro.welove.views.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class LoveSpaceUpdateInfoActivity extends BaseActivity implements RequestListener, GenderClickListener.GenderChangeListener, ImageLoadingListener{

    private ImageView cameraButton;
    private ImageButton genderMaleButton;
    private ImageButton genderFemaleButton;
    private EditText nicknameInput;
    private ImageView nicknameCancelButton;
    private TextView agreementText;

    private View containerView;

    /**
     * Filled from the launching Intent's extras in loadIntentExtras and left null when there are
     * no extras; headPic is later overwritten with the URL returned by a portrait upload.
     */
    private String userName;
    private String headPic;
    private String platformToken;
    private String platformExpireIn;
    private RelativeLayout genderMaleContainer;
    private RelativeLayout genderFemaleContainer;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The loading dialog currently on screen, or null when none is shown; showLoading sets it and
     * hideLoading clears it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Last image URI handed back to onActivityResult by the album or camera.
     */
    Uri photoUri;
    /**
     * -1 means no choice yet, 1 is male and 0 is female; submit refuses to send while it is still
     * -1.
     */
    private int gender = -1;

    //errorMessage
    private RelativeLayout errorMessageLayout;
    private TextView errorMessageText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lover_space_update_info_layout);
        initToolbar();
        // Request code 10 is the one onRequestPermissionsResult checks, so both places must change
        // together.
        PermissionManager.checkPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.
                permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},10 , this);
        // Extras must be read before initViews, because initViews copies userName into the
        // nickname field.
        loadIntentExtras();
        initViews();
        bindListeners();
        // Runs last because it animates view fields that initViews assigns.
        startEntryAnimation();
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 10 is handled here; if any of the three permissions is refused, a dialog
        // explains the missing ones, and any other code goes to the base class.
        if (requestCode == 10) {
            if (!PermissionManager.hasAllPermissionsGranted(grantResults)) {
                //权限被拒绝,弹出对话框提示用户
                PermissionManager.showMissingPermissionDialog(permissions, this);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Adds the save action that onOptionsItemSelected routes to submit.
        this.getMenuInflater().inflate(R.menu.ab_save_menu, menu);
        menu.setGroupVisible(R.id.ab_save_menu_group, true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Save runs the same validation and request as the keyboard's editor action; the toolbar's
        // home arrow just closes the screen. Every item reports true as handled.
        if (item.getItemId() == R.id.ab_save_menu) {
            submit();
        } else if(item.getItemId() == android.R.id.home){
            this.finish();
        }
        return true;
    }

    @SuppressLint("InflateParams")
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.str_settings_profile);
            // The toolbar takes the current theme colour, so it follows whatever theme
            // ThemeManager reports at creation time.
            toolbar.setBackgroundColor(ResourceUtil.getColor(ThemeManager.getInstance()
                    .getThemeColorRes()));
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ab_actionbar_back_icon);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initViews() {
        errorMessageLayout = (RelativeLayout) findViewById(R.id.err_message_layout);
        errorMessageText = (TextView) findViewById(R.id.errMsg);

        containerView = findViewById(R.id.reg_container_view);

        cameraButton = (ImageView) findViewById(R.id.cameraButton);
        // Each of these three buttons gets its background swapped for the drawable
        // ResourceUtil.getBgDrawable builds from the drawable it currently shows.
        cameraButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(cameraButton.getBackground().getCurrent()));

        genderMaleButton = (ImageButton) findViewById(R.id.genderMale);
        genderMaleButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(genderMaleButton.getBackground().getCurrent()));

        genderFemaleButton = (ImageButton) findViewById(R.id.genderFemale);
        genderFemaleButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(genderFemaleButton.getBackground().getCurrent()));

        nicknameInput = (EditText) findViewById(R.id.nickname);
        // With no userName extra this sets null, which a TextView shows as empty text.
        nicknameInput.setText(userName);

        nicknameCancelButton = (ImageView) findViewById(R.id.nicknameCancel);

        agreementText = (TextView) findViewById(R.id.agreementContent);

        genderMaleContainer = (RelativeLayout) findViewById(R.id.gender_male_container);
        genderFemaleContainer = (RelativeLayout) findViewById(R.id.gender_female_container);

    }

    private void bindListeners() {

        //when press other place, child cancel focus;
        containerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                // Making the container focusable and requesting focus pulls focus off the nickname
                // field, so focusListener hides the clear button. Returning false leaves the touch
                // unconsumed for other handling.
                containerView.setFocusable(true);
                containerView.setFocusableInTouchMode(true);
                containerView.requestFocus();
                return false;
            }
        });

        //pick a new head image, cropped to a square
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for at most one image, compressed and cropped to a 1:1 square to match the
                // round portrait.
                ImageCaptureOptions ops = new ImageCaptureOptions();
                ops.setCropEnabled(true);
                ops.setCompressEnabled(true);
                ops.setCropMode(CropImageView.CropMode.RATIO_1_1.getId());
                ops.setMinCount(0);
                ops.setMaxCount(1);

                ImagePickerDialog imagePickerDialog = new ImagePickerDialog();
                imagePickerDialog.setOptions(ops);
                // The picker gets request code -1, yet onActivityResult acts only on codes 0 and 1
                // with RESULT_OK.
                imagePickerDialog.setRequestCode(-1);
                imagePickerDialog.show(getSupportFragmentManager(), "");

            }
        });
        //add gender text change effect
        genderMaleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = 1;
                genderMaleButton.setBackgroundResource(R.drawable.reg_male_hover);
                genderFemaleButton.setBackgroundResource(R.drawable.reg_female);
            }
        });
        genderFemaleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gender = 0;
                genderFemaleButton.setBackgroundResource(R.drawable.reg_female_hover);
                genderMaleButton.setBackgroundResource(R.drawable.reg_male);
            }
        });
        // The last argument is the gender value reported for that button: 0 for female, 1 for
        // male, the same values the containers set.
        genderFemaleButton.setOnClickListener(new GenderClickListener(this, genderFemaleButton, genderMaleButton,
                                        R.drawable.reg_male, R.drawable.reg_female_hover, 0));
        genderMaleButton.setOnClickListener(new GenderClickListener(this, genderMaleButton, genderFemaleButton,
                                        R.drawable.reg_female, R.drawable.reg_male_hover, 1));
        if (nicknameInput != null) {
            nicknameInput.setOnFocusChangeListener(focusListener);
            nicknameInput.setOnKeyListener(keyListener);

            ClearButtonWatcher clearButtonWatcher = new ClearButtonWatcher(
                    nicknameCancelButton, nicknameInput);
            nicknameInput.addTextChangedListener(clearButtonWatcher);
            // Called once so the clear button matches the pre-filled nickname before any typing
            // happens.
            clearButtonWatcher.updateClearButton();

            nicknameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Any editor action, not only done or enter, triggers a submit; returning
                    // false lets the default handling of the action run as well.
                    submit();

                    return false;
                }
            });

        }

        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoveSpaceUpdateInfoActivity.this, PrivacyPolicyActivity.class));
            }
        });
    }

    private void startEntryAnimation() {
        // One Animation instance is shared by all five views so they move together, and fillAfter
        // keeps them at its end state.
        Animation slideInRight = AnimationUtils.loadAnimation(this, R.anim.login_ani);
        slideInRight.setFillAfter(true);
        cameraButton.startAnimation(slideInRight);
        genderMaleButton.startAnimation(slideInRight);
        genderFemaleButton.startAnimation(slideInRight);
        nicknameInput.startAnimation(slideInRight);

        agreementText.startAnimation(slideInRight);
    }


    public void loadIntentExtras(){
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            this.userName = bundle.getString("userName");
            this.headPic = bundle.getString("headPic");
            this.platformToken = bundle.getString("platformToken");
            this.platformExpireIn = bundle.getString("platformExpireIn");
        }
    }

    public void submit(){
        // Checks run in a fixed order: a missing gender is reported first, then an unticked
        // agreement box. Each shows a prompt dialog and returns before anything is sent.
        if (this.gender == -1) {
            AlbumPromptDialog albumPromptDialog = new AlbumPromptDialog();
            albumPromptDialog.setMessage(getResources().getText(R.string.str_reg_invalid_gender));
            albumPromptDialog.show(this.getSupportFragmentManager(), "reggender");
            return;
        } else {
            //whether the user agreement box is checked
            CheckBox agreementBox = (CheckBox) findViewById(R.id.agreementBox);
            boolean checked = agreementBox.isChecked();
            if (!checked) {
                AlbumPromptDialog albumPromptDialog = new AlbumPromptDialog();
                albumPromptDialog.setMessage(getResources().getText(R.string.str_reg_invalid_agreement));
                albumPromptDialog.show(this.getSupportFragmentManager(), "regagree");
                return;
            }
        }
        //hide errorMessage first
        hideErrorMessage();
        String nickName = nicknameInput.getText().toString();
        // This dialog is dismissed by hideLoading in either callback of submitInfo.
        showLoading(ResourceUtil.getStr(R.string.str_loading));
        submitInfo(nickName, gender, headPic);
    }


    public void hideErrorMessage() {
        errorMessageLayout.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 0 and 1 are the album and camera returns; a cancelled pick or any other code
        // leaves the portrait and headPic unchanged.
        if ((requestCode == 0 || requestCode == 1) && resultCode == RESULT_OK) {//from album or camera
            photoUri = data.getData();
            String absoluteFilePath = UriUtil.getAbsoluteFilePath(this, photoUri);
            Log.d("register photo", "get photo URI path: " + absoluteFilePath);

            // Decodes a 53dp square thumbnail into the camera button; onLoadingComplete then
            // replaces the plain bitmap with a rounded drawable.
            ImageDisplayOptions displayOptions = new ImageDisplayOptions.Builder().setImageWidth(DensityUtil.dip2px(53)).setImageHeight(DensityUtil.dip2px(53)).build();
            List<String> image = new ArrayList<>();
            image.add(absoluteFilePath);
            imageLoader.displayImage(image, absoluteFilePath, cameraButton, displayOptions, this);

            // The upload starts only with a real URI. Until onRequestSucceed stores the new URL,
            // headPic still holds its earlier value, and that is what a submit in the meantime
            // would send.
            if (photoUri != null) {
                showLoading(ResourceUtil.getStr(R.string.ab_chat_uploading));

                ApiRequest imageUploader = new ApiRequest();
                imageUploader.setListener(this);
                // onRequestSucceed and onRequestFailed act on the response only when the id is 0.
                imageUploader.setRequestType(0);
                imageUploader.uploadPortrait(this, UriUtil.getAbsoluteFilePath(this, photoUri));
            }

        }

    }

    @Override
    public void onGenderChanged(int gender) {
        this.gender = gender;
    }

    private void submitInfo(final String userName, final int gender, final String headPic) {
        if (WeloveLog.isLogEnabled()){
            WeloveLog.d("LoveSpaceUpdateInfoActivity", "loveSpaceUpdateInfo");
        }

        // Anything other than 1 is sent as "female". For example, gender 0 gives "female" and 1
        // gives "male". submit never reaches this point with -1.
        String sex = "female";
        if(gender == 1){
            sex = "male";
        }

        LoveSpaceUpdateInfoSend loveSpaceUpdateInfoSend = new LoveSpaceUpdateInfoSend("/v1/user/info/update");
        loveSpaceUpdateInfoSend.setUserName(userName);
        loveSpaceUpdateInfoSend.setSex(sex);
        loveSpaceUpdateInfoSend.setHeadUrl(headPic);

        HttpManager.getInstance(getApplication()).request(loveSpaceUpdateInfoSend,
                SimpleReceive.class, new HttpManager.HttpCallback() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive responseData) {
                        hideLoading();
                        // On success the cached space user info is updated with the values just
                        // sent, keeping the numeric gender, and the invite screen is opened. This
                        // activity stays on the back stack.
                        final SessionManager.SpaceUserInfo spaceUserInfo = SessionManager.getInstance().getSpaceUserInfo();
                        spaceUserInfo.setUserName(userName);
                        spaceUserInfo.setGender(gender);
                        spaceUserInfo.setHeadUrl(headPic);
                        SessionManager.getInstance().setSpaceUserInfo(spaceUserInfo);

                        final Intent intent = new Intent(LoveSpaceUpdateInfoActivity.this, InviteHomeActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onHttpRequestFailed(HttpError error) {
                        hideLoading();
                        // An error code of -1 is shown as a network disconnect; any other code
                        // shows the generic request-error text followed by the server's message.
                        if (error.getErrorCode(1) != -1) {
                            ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error) + error.getErrorMessage(1));
                        } else {
                            ResourceUtil.showMsg(R.string.network_disconnect_exception);
                        }

                    }
                });

    }

    @Override
    public void onRequestSucceed(BaseReceive responseData, int id, Object custom) {
        // Dismisses the upload's loading dialog for every id, but only id 0 is read as a portrait
        // response.
        hideLoading();
        if (id == 0){
            UserInfoPortraitReceive portraitReceive = (UserInfoPortraitReceive) responseData;
            Log.d("LoveSpaceUpdateInfoActivity", "after portrait upload, get head url: " + portraitReceive.getHeadurl());
            // From here on submit sends the server's URL instead of the headPic extra.
            headPic = portraitReceive.getHeadurl();
        }
    }

    @Override
    public void onRequestFailed(BaseReceive responseData, int id, Object custom) {
        // A null response gets only the generic error text; otherwise the server's own error
        // message is shown. headPic keeps its previous value either way.
        hideLoading();
        if (id == 0){
            if (responseData == null){
                ResourceUtil.showMsg(ResourceUtil.getStr(R.string.request_error));
            } else {
                ResourceUtil.showMsg(responseData.getErrorMsg());
            }
        }
    }

    @Override
    public void onNetworkUnavailable(int requestCode, int code, Object custom) {
        // Dismisses whichever loading dialog is showing, whatever the request code.
        hideLoading();
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    @Override
    public void onUploading(int requestCode, int index, int progress, Object entry, Object custom) {

    }

    /**
     * Returns false for every key, so no key is consumed and the field handles input as usual.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            return false;
        }
    };

    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The text is not trimmed despite the name, so text made only of spaces still counts
            // as non-empty and shows the clear button.
            String trim = ((EditText) v).getText().toString();
            // Losing focus always hides the clear button; gaining focus shows it only when there
            // is text to clear. This works alongside the ClearButtonWatcher attached in
            // bindListeners.
            if (hasFocus == false) {//set cancel button to invisible
                switch (v.getId()) {
                    case R.id.nickname:
                        ImageView cancelButton1 = (ImageView) findViewById(R.id.nicknameCancel);
                        cancelButton1.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }

            } else {
                switch (v.getId()) {
                    case R.id.nickname:
                        ImageView mCancelButton1 = (ImageView) findViewById(R.id.nicknameCancel);
                        if (!TextUtils.isEmpty(trim)) {
                            mCancelButton1.setVisibility(View.VISIBLE);
                        } else {
                            mCancelButton1.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    };


    private void showLoading(String loadingMsg) {
        // Overwrites loadingDialog without dismissing the dialog it held before; the cancel
        // callback is empty, so cancelling the dialog does nothing more here.
        loadingDialog = LoadingDialog.showLoading(this, containerView, loadingMsg, null, true,
                new DialogInterface.OnCancelListener(){
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
    }

    private void hideLoading() {
        // The null check plus the reset to null make repeated calls harmless, for example when an
        // upload callback and a later request callback both hide the dialog.
        if (loadingDialog != null) {
            LoadingDialog.hideLoading(loadingDialog);
            loadingDialog = null;
        }
    }



    /**
     * Only the completion callback has work to do; the start, failure, cancel and progress
     * callbacks are left empty.
     */
    @Override
    public void onLoadingWillStart(List<String> imageUris, String requestUri, View view, Object custom) {

    }

    @Override
    public void onLoadingFailed(List<String> imageUris, String requestUri, View view, Object custom) {

    }

    /**
     * Replaces the decoded thumbnail in the target view with a RoundedBitmapDrawable on a
     * transparent background.
     */
    @Override
    public void onLoadingComplete(List<String> imageUris, String requestUri, View view, Bitmap loadedImage, Object custom) {
        ((ImageView)view).setImageDrawable(new RoundedBitmapDrawable(loadedImage, 80, 0, Color.TRANSPARENT));
    }

    @Override
    public void onLoadingCancelled(List<String> imageUris, String requestUri, View view, Object custom) {

    }

    @Override
    public void onLoadingPublishing(List<String> imageUris, String requestUri, View view, long progress, long total, Object custom) {

    }
}
