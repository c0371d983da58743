/*
 * Drives the screen where a user confirms their own phone number and enters a partner's number to
 * send an invitation, routing every server reply through one RequestListener callback keyed by
 * request id. The next button checks the own number (id 2); its success saves that number and
 * posts the invite (id 3), whose success offers an SMS to the invitee and then the tab screen.
 * Each resume that does not follow a returned activity result fetches the invite list (id 5) to
 * prefill fields and show received invitations, which can chain a space-info fetch (id 6) that
 * stores both users. While resumed, the activity binds to XmppService and listens for pushes that
 * re-trigger these fetches. Results from the country picker, SMS composer, contact picker and tab
 * screen come back through onActivityResult, which also sets hasReturnedFromActivity for the next
 * resume.
 */
package com.talvotro.welove.register;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.E;
import com.talvotro.welove.LoveSpaceManager;
import com.talvotro.welove.R;
import com.talvotro.welove.request.ChatBgRequest;
import com.talvotro.welove.request.RequestListener;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.dialog.ConfirmDialog;
import com.talvotro.welove.dialog.PhoneDialog;
import com.talvotro.welove.dialog.ShareChannelDialog;
import com.talvotro.welove.dialog.ShareDialog;
import com.talvotro.welove.dialog.listener.ExitDialogListener;
import com.talvotro.welove.framework.tab.TabFrameSingleActivity;
import com.talvotro.welove.auth.AuthListener;
import com.talvotro.welove.auth.ShareAuthHelper;
import com.talvotro.welove.thirdparty.ThirdPlatformManager;
import com.talvotro.welove.share.WeixinShareHelper;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.user.AccountManager;
import com.talvotro.welove.user.AccountManager.UserProfile;
import com.talvotro.welove.user.DataManager;
import com.talvotro.welove.model.receive.invitelist.InviteInfo;
import com.talvotro.welove.model.receive.invitelist.InviteListInfoReceive;
import com.talvotro.welove.model.receive.spaceinfo.LoveSpaceInfoReceive;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.model.send.invite.InviteInfoSend;
import com.talvotro.welove.social.ShareEditActivity;
import com.talvotro.welove.tools.CountryCodeUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.loading.LoadingDialog;
import com.talvotro.welove.xmpp.model.message.XmppMessage;
import com.talvotro.welove.xmpp.service.XmppService;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InviteActivity extends ScreenLockBaseActivity implements RequestListener, ShareDialog.ShareDialogListener, ShareChannelDialog.ShareChannelListener, AuthListener, XmppService.MessageListener {

    /**
     * Text holds the own number's dialling code with a leading plus, for example "+86"; the plus
     * is stripped before every request that sends it.
     */
    Button myCountryCodeButton;
    /**
     * Dialling code for the invitee number, read only when the invite is posted in the id 2 branch
     * of onRequestSucceed.
     */
    private Button otherCountryCodeButton;
    private TextView myCountryName;
    private TextView otherCountryName;
    /**
     * Tapping this container hides the keyboard and clears focus, which fires PhoneFocusListener
     * validation; it also anchors the loading dialog.
     */
    View inviteContainer;
    EditText myNumInput;
    EditText otherNumInput;
    private Button nextButton;
    private Button backButton;
    /**
     * Shows the right or wrong drawable after the own number is validated.
     */
    ImageView myNumFlag;
    private ImageView otherNumFlag;
    private ImageView progressHeart;
    /**
     * Non-null only while the spinner started by the next button is showing; dismissLoading nulls
     * it, so later dismiss calls do nothing.
     */
    LoadingDialog loadingDialog;
    /**
     * Authorizes the current third-party platform before the share editor opens; its outcome
     * arrives through the tpAuth callbacks at the end of this class.
     */
    private ShareAuthHelper shareHelper;
    /**
     * Set by onActivityResult, which Android calls before onResume, so the resume right after a
     * returned result skips the invite-list fetch; onPause clears it again.
     */
    private boolean hasReturnedFromActivity;
    /**
     * Starts at 0, so the first back press always only shows the exit tip.
     */
    private long lastBackPressTime;
    /**
     * True only between onResume and onPause; onServiceConnected checks it so a binding that
     * completes after pausing registers no listener.
     */
    private boolean xmppRunning;
    /**
     * Set when the binding completes while resumed; cleared, after removing this listener, on
     * pause or on an unexpected disconnect.
     */
    private XmppService xmppService;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (shareHelper != null) {
            ShareAuthHelper helper = shareHelper;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_phone_fragment);

        inviteContainer = findViewById(R.id.invite_container_view);

        backButton = (Button) findViewById(R.id.reg_back_btn);
        nextButton = (Button) findViewById(R.id.reg_next_btn);

        myCountryCodeButton = (Button) findViewById(R.id.my_country_code_btn);
        myCountryName = (TextView) findViewById(R.id.my_country_name);
        myNumInput = (EditText) findViewById(R.id.regMyNum);
        myNumFlag = (ImageView) findViewById(R.id.regMyNumFlag);

        otherCountryCodeButton = (Button) findViewById(R.id.other_country_code_btn);
        otherCountryName = (TextView) findViewById(R.id.other_country_name);
        otherNumInput = (EditText) findViewById(R.id.regOtherNum);
        otherNumFlag = (ImageView) findViewById(R.id.regOtherNumFlag);

        // prefill the current user's phone number
        String phoneNumber = AccountManager.getInstance().getCurrentUser().getPhoneNumber();
        // A null or empty stored number leaves the field and its flag as the layout defines them.
        if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {
            myNumInput.setText(phoneNumber);
            myNumFlag.setVisibility(View.VISIBLE);
        }
        // Both sides start at +86 and the matching country name; results from the country picker
        // (codes 300 and 301) or the invite list reply replace them.
        myCountryCodeButton.setText("+86");
        otherCountryCodeButton.setText("+86");

        myCountryName.setText(R.string.China);
        otherCountryName.setText(R.string.China);

        //分享栏
        final ShareDialog shareDialog = new ShareDialog();
        shareDialog.setShareDialogListener(this);
        shareDialog.setShareChannelListener(this);

        Button shareBtn = (Button) findViewById(R.id.reg_share);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.show(getSupportFragmentManager(), "");
            }
        });

        // Created once and reused by ShareDialogButtonDown whenever the current platform still
        // needs authorizing.
        shareHelper = new ShareAuthHelper(InviteActivity.this);
        shareHelper.setAuthListener(this);

        //需要一层心形动画
        progressHeart = (ImageView) findViewById(R.id.progress_big_heart);
        Animation scaleAnim = AnimationUtils.loadAnimation(this, R.anim.heart_scale_anim);
        progressHeart.startAnimation(scaleAnim);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the own number is checked here; the invitee number is checked after the
                // server accepts this one, in the id 2 branch of onRequestSucceed.
                String myPhoneNumber = myNumInput.getText().toString();

                // Accepts 7 to 21 characters of digits, whitespace and the separator symbols; for
                // example "123 4567" (8 characters) matches and is stripped below to "1234567",
                // while "12345" (5 characters) is rejected.
                String phoneRegEx = "^[0-9-+\\s]{7,21}$";
                Pattern p = Pattern.compile(phoneRegEx);
                Matcher m = p.matcher(myPhoneNumber);

                if(myPhoneNumber != null && m.matches()) {
                    myNumFlag.setBackgroundResource(R.drawable.right);
                    myNumFlag.setVisibility(View.VISIBLE);

                    String phoneNumber = myPhoneNumber.replaceAll("[\\s-+]", "");
                    // The dialling code without its plus, for example "+86" becomes "86".
                    String countryCode = myCountryCodeButton.getText().toString().replace("+", "");

                    // Cancelling the loading dialog closes the whole activity, not just the
                    // pending check.
                    loadingDialog = LoadingDialog.showLoading(InviteActivity.this, inviteContainer, ResourceUtil.getStr(R.string.str_loading), null, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            InviteActivity.this.finish();
                        }
                    });

                    // Id 2 marks this check as coming from the next button; the stripped number
                    // rides along as callback data and returns as jsonObj, where it is saved
                    // before the invite is posted.
                    ChatBgRequest chatBgRequest = new ChatBgRequest();
                    chatBgRequest.setRequestListener(InviteActivity.this);
                    chatBgRequest.setRequestId(2);
                    chatBgRequest.setCallbackData(phoneNumber);

                    chatBgRequest.checkPhoneNumber(InviteActivity.this, phoneNumber, countryCode);
                }
                else {
                    myNumFlag.setBackgroundResource(R.drawable.wrong);
                    myNumFlag.setVisibility(View.VISIBLE);
                }
            }
        });

        myCountryCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteActivity.this, CountryCodeListActivity.class);
                // Code 300 routes the picked country to the own-number fields; the invitee button
                // below uses 301.
                startActivityForResult(intent, 300);
            }
        });

        otherCountryCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteActivity.this, CountryCodeListActivity.class);
                startActivityForResult(intent, 301);

            }
        });

        // One listener serves both inputs and tells them apart by view id.
        PhoneFocusListener phoneFocusListener = new PhoneFocusListener();
        myNumInput.setOnFocusChangeListener(phoneFocusListener);
        otherNumInput.setOnFocusChangeListener(phoneFocusListener);
        // A tap opens PhoneDialog even when the field already has focus; the first focus gain also
        // opens it through PhoneFocusListener.
        otherNumInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneDialog phoneDialog = new PhoneDialog();
                phoneDialog.show(getSupportFragmentManager(), ResourceUtil.getStr(R.string.str_reg_phone_title));
            }
        });

        inviteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing focus from both inputs makes a focused field lose focus, which runs its
                // validation in PhoneFocusListener.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm != null){
                    imm.hideSoftInputFromWindow(inviteContainer.getWindowToken(), 0, null);
                }

                myNumInput.clearFocus();
                otherNumInput.clearFocus();
            }
        });

        // Starting the service, not only binding it, keeps it running across the unbind in
        // onPause.
        startService(new Intent(this, XmppService.class));
        // The tab screen is opened automatically only on a fresh creation, so a recreation with
        // saved state does not open it twice; its result comes back as code 400.
        if (savedInstanceState == null && getIntent().getBooleanExtra("autoStartNext", false)) {
            Intent intent = new Intent(this, TabFrameSingleActivity.class);
            startActivityForResult(intent, 400);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set before binding because onServiceConnected runs later and only registers the listener
        // while this flag is true.
        xmppRunning = true;

        Intent intent = new Intent(this, XmppService.class);
        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("invite activity xmpp", "bind to xmpp service in invite activity onResume");
        }
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        E.b(this);

        // Skipped when onActivityResult ran just before this resume; otherwise the invite list is
        // fetched as id 5, which can chain a space-info request.
        if (!hasReturnedFromActivity) {
            requestData(5);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (WeloveLog.isLogEnabled()) {
            WeloveLog.d("invite activity xmpp", "unbind from xmpp service in invite activity onPause");
        }
        // The listener is removed before unbinding so no push reaches this activity while it is
        // paused.
        if (xmppService != null) {
            xmppService.removeMessageListener(this);
            xmppService = null;
        }
        unbindService(serviceConnection);

        // Clearing the flag here means only the resume that directly follows a returned result
        // skips the fetch.
        hasReturnedFromActivity = false;

        xmppRunning = false;
    }

    /**
     * Asks for confirmation before leaving; ExitDialogListener acts on the answer.
     */
    public final void showExitDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getResources().getString(R.string.exit_notification_context));
        confirmDialog.setListener(new ExitDialogListener(this, null));
        confirmDialog.showDialog(getSupportFragmentManager());
    }

    /**
     * Handles each successful reply by id: 1 and 2 are own-number checks, 3 is the invite post, 4
     * and 5 the invite list, and 6 the space info. The loading dialog is dismissed first in every
     * case.
     */
    @Override
    public void onRequestSucceed(BaseReceive requestResult, int requestId, Object jsonObj) {

        dismissLoading();

        if (requestId == 3) {

            // The invitee number comes from the callback data set when the invite was posted, not
            // from the reply.
            UserProfile userProfile = AccountManager.getInstance().getPeerUser();
            if(userProfile == null) {
                userProfile = new UserProfile();
            }
            String phoneNumber = (String)jsonObj;
            userProfile.setPhoneNumber(phoneNumber);

            long sessionUserId = AccountManager.getInstance().getUserId();
            // Sets the stored status of the signed-in user to 1 when it differs, and turns off the
            // show-invite flag.
            if (DataManager.getInstance().getUserStatus(sessionUserId) != 1) {
                DataManager.getInstance().setUserStatus(sessionUserId, 1);
            }
            DataManager.getInstance().setShowInvite(false);

            String tip1 = getResources().getString(R.string.str_reg_sms_send1);
            String tip2 = getResources().getString(R.string.str_reg_sms_send2);
            // The tip is the invitee number placed between the two resource strings.
            String finalTip = tip1 + phoneNumber + tip2;
            ConfirmDialog confirmDialog = new ConfirmDialog(finalTip);
            confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm(Object data, int custom) {

                    // The invite text goes to the SMS composer, where the user sends it. Request
                    // code 200 returns through onActivityResult, which opens the tab
                    // screen with code 400 whatever the result.
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
                    intent.putExtra("sms_body", getResources().getString(R.string.str_reg_sms_send_content));
                    startActivityForResult(intent, 200);
                }

                // Declining the SMS opens the tab screen with the same code 400 that the SMS path
                // ends in.
                @Override
                public void onCancel(Object data, int custom) {
                    Intent i = new Intent(InviteActivity.this, TabFrameSingleActivity.class);
                    startActivityForResult(i, 400);
                }
            });
            confirmDialog.showDialog(getSupportFragmentManager());
        } else if (requestId == 4 || requestId == 5) {
            // Ids 4 and 5 share this branch; only 5, sent from onResume, goes on to request space
            // info.
            InviteListInfoReceive inviteListInfoReceive = (InviteListInfoReceive) requestResult;

            // A non-empty own number or area code from the server overwrites what the user typed
            // or picked.
            if (inviteListInfoReceive.getPhoneNumber() != null && inviteListInfoReceive.getPhoneNumber().length() > 0) {
                myNumInput.setText(inviteListInfoReceive.getPhoneNumber());
            }

            if (inviteListInfoReceive.getAreaCode() != null && inviteListInfoReceive.getAreaCode().length() > 0) {
                myCountryCodeButton.setText("+" + inviteListInfoReceive.getAreaCode());
                // The name is blanked first and filled in by CountryNameTask once the code has
                // been looked up off the main thread.
                myCountryName.setText("");
                new CountryNameTask().execute(inviteListInfoReceive.getAreaCode(), myCountryName);
            }

            // Only the first sent invitation is shown; its number fills the invitee field.
            if (inviteListInfoReceive.getInviteInfo() != null && inviteListInfoReceive.getInviteInfo().size() > 0) {
                InviteInfo temp = inviteListInfoReceive.getInviteInfo().get(0);
                otherNumInput.setText(temp.getInviteePhoneNumber());

                if (temp.getAreaCode() != null && temp.getAreaCode().length() > 0) {
                    otherCountryCodeButton.setText("+" + temp.getAreaCode());
                    otherCountryName.setText("");
                    new CountryNameTask().execute(temp.getAreaCode(), otherCountryName);
                }
            }

            // For received invitations, the first inviter is named; one invitation gives name
            // (number) plus suffix2, while two or more give name (number) plus suffix1 plus
            // suffix2.
            if (inviteListInfoReceive.getInvitedInfo().size() > 0) {
                //可能存在多个邀请
                String inviterName = inviteListInfoReceive.getInvitedInfo().get(0).getInviterName();
                String inviterPhoneNumber = inviteListInfoReceive.getInvitedInfo().get(0).getInviterPhoneNumber();
                String suffix1 = ResourceUtil.getStr(R.string.str_reg_invitation_suffix_1);
                String suffix2 = ResourceUtil.getStr(R.string.str_reg_invitation_suffix_2);
                String finalTip;
                if (inviteListInfoReceive.getInvitedInfo().size() == 1) {
                    finalTip = inviterName + " (" + inviterPhoneNumber + ")" + suffix2;
                } else {
                    finalTip = inviterName + " (" + inviterPhoneNumber + ")" + suffix1 + suffix2;
                }

                // A failure to show the dialog is only logged and does not stop the space-info
                // request below.
                try {
                    ConfirmDialog confirmDialog = new ConfirmDialog(finalTip);
                    confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onConfirm(Object data, int custom) {
                            // The tab screen is started without a result, so its finish code 2000
                            // never reaches onActivityResult from this path.
                            Intent intent = new Intent(InviteActivity.this, TabFrameSingleActivity.class);
                            intent.putExtra("INTENT_EXTRA_FORCE_DISPLAY_WITHOUT_INVI_SENT", true);
                            InviteActivity.this.startActivity(intent);
                        }

                        @Override
                        public void onCancel(Object data, int custom) {
                        }
                    });
                    confirmDialog.showDialog(getSupportFragmentManager());
                } catch (Exception ex) {
                    Log.e("InviteActivity", "", ex);
                }

                // Reached only when at least one invitation was received.
                if (requestId == 5) {
                    requestSpaceInfo();
                }
            }
        } else if (requestId == 6) {

            boolean needUpdateSpaceInfo = false;
            LoveSpaceInfoReceive spaceInfoReceive = (LoveSpaceInfoReceive) requestResult;

            Space space = spaceInfoReceive.getSpace();
            // A positive love space id means the server has a space; its id, member ids and name
            // are stored, and the space is initialized after the user loop.
            if (space != null && space.getLoveSpaceId() > 0) {
                AccountManager.getInstance().setLoveSpaceId(space.getLoveSpaceId());
                AccountManager.getInstance().setMaleId(space.getMaleId());
                AccountManager.getInstance().setFemaleId(space.getFemaleId());
                AccountManager.getInstance().setLoveSpaceName(space.getLoveSpaceName());
                Log.d("InviteActivity", "refresh space info: save love space id: " + space.getLoveSpaceId() + " & love space name: " + space.getLoveSpaceName());
                needUpdateSpaceInfo = true;
            }

            List<Users> users = spaceInfoReceive.getUsers();
            if (users != null) {
                UserProfile currUser = AccountManager.getInstance().getCurrentUser();
                // Each user is matched by id: the current user's profile is refreshed from the
                // reply, and any other user is saved as the peer only once a love space id is
                // stored, which the block above may just have set.
                for (Users user : users) {
                    //存储数据
                    if (user.getUserId() == currUser.getUserId()) {
                        // current user
                        currUser.setUserName(user.getUserName());
                        currUser.setHeadUrl(user.getHeadurl());
                        currUser.setPhotoId(user.getPhotoId());
                        currUser.setGender(user.getGender());
                        currUser.setCoverType(user.getCoverType());
                        currUser.setPhoneNumber(user.getPhoneNumber());
                        AccountManager.getInstance().saveCurrentUser(currUser);
                        Log.d("InviteActivity", "refresh space info: save current user: user name: " + user.getUserName() + ", gender: " + user.getGender()
                                + ", cover type: " + user.getCoverType() + ", head url = " + user.getHeadurl() + ", phone number: " + user.getPhoneNumber());
                    } else {
                        if (AccountManager.getInstance().getLoveSpaceId() > 0) {
                            // peer user
                            UserProfile peerUser = AccountManager.getInstance().getPeerUser();
                            if (peerUser == null) {
                                peerUser = new UserProfile();
                            }
                            peerUser.setUserId(user.getUserId());
                            peerUser.setUserName(user.getUserName());
                            peerUser.setHeadUrl(user.getHeadurl());
                            peerUser.setPhotoId(user.getPhotoId());
                            peerUser.setGender(user.getGender());
                            peerUser.setCoverType(user.getCoverType());
                            peerUser.setPhoneNumber(user.getPhoneNumber());
                            AccountManager.getInstance().savePeerUser(peerUser);
                            Log.d("InviteActivity", "refresh space info: save peer user: user Id: " + user.getUserId() + ", user name: " + user.getUserName() + ", gender: " + user.getGender()
                                    + ", cover type: " + user.getCoverType() + ", head url = " + user.getHeadurl() + ", phone number: " + user.getPhoneNumber());
                        }
                    }
                }
            }

            // initSpace runs only when this reply carried a space.
            if (needUpdateSpaceInfo) {
                LoveSpaceManager.getInstance().initSpace(this, true);
            }
        } else if (requestId == 1 || requestId == 2) {
            UserProfile userProfile = AccountManager.getInstance().getCurrentUser();

            String phoneNumber = (String)jsonObj;
            userProfile.setPhoneNumber(phoneNumber);
            AccountManager.getInstance().saveCurrentUser(userProfile);
            Log.d("InviteActivity", "save current user phone number: " + phoneNumber);

            // Id 1, from focus loss, only refreshes the invite list; id 2, from the next button,
            // goes on to validate both fields and post the invite.
            if (requestId == 1) {
                requestData(4);
            } else {
                // Both fields are read again at reply time, so edits made while the check was
                // pending are what gets validated and sent.
                myNumInput = (EditText) findViewById(R.id.regMyNum);
                otherNumInput = (EditText) findViewById(R.id.regOtherNum);
                String myPhoneNumber = myNumInput.getText().toString();
                String otherPhoneNumber = otherNumInput.getText().toString();

                String phoneRegEx = "^[0-9-+\\s]{7,21}$";
                Pattern p = Pattern.compile(phoneRegEx);
                Matcher myNumMatcher = p.matcher(myPhoneNumber);
                Matcher otherNumMatcher = p.matcher(otherPhoneNumber);

                // A bad own number stops here with its flag marked wrong, and a bad invitee number
                // stops with the invitee flag marked wrong; no invite is posted in either case.
                if(!myNumMatcher.matches()) {
                    myNumFlag.setBackgroundResource(R.drawable.wrong);
                    myNumFlag.setVisibility(View.VISIBLE);
                    dismissLoading();
                }
                else if(!otherNumMatcher.matches()) {
                    otherNumFlag.setBackgroundResource(R.drawable.wrong);
                    otherNumFlag.setVisibility(View.VISIBLE);
                    dismissLoading();

                } else {
                    try {
                        otherNumFlag.setBackgroundResource(R.drawable.right);
                        otherNumFlag.setVisibility(View.VISIBLE);
                        // Stripped the same way as the own number, for example "123 4567" becomes
                        // "1234567"; it is both the invitee number in the post and the callback
                        // data read back in the id 3 branch.
                        String phoneNumber2 = otherPhoneNumber.replaceAll("[\\s-+]", "");

                        String countryCode = otherCountryCodeButton.getText().toString().replace("+", "");
                        ChatBgRequest chatBgRequest2 = new ChatBgRequest();
                        chatBgRequest2.setRequestListener(this);
                        chatBgRequest2.setRequestId(3);
                        chatBgRequest2.setCallbackData(phoneNumber2);

                        Context context = getApplicationContext();
                        InviteInfoSend postData = new InviteInfoSend();
                        postData.setAccessToken(AccountManager.getInstance().getAccessToken());
                        postData.setInviteePhoneNumber(phoneNumber2);
                        postData.setAreaCode(countryCode);
                        // PostTask is an inner class of ChatBgRequest, so it is created through
                        // the request instance; its reply arrives here as id 3.
                        chatBgRequest2.new PostTask(context).execute(postData);

                    } catch (Exception e) {
                        dismissLoading();
                    }
                }
            }
        }
    }

    /**
     * Every failed request dismisses the loading dialog and shows a dialog for the server's result
     * code; no branch depends on the request id.
     */
    @Override
    public void onRequestFailed(BaseReceive requestResult, int requestId, Object jsonObj) {

        dismissLoading();
        ResourceUtil.apiRequestFailedDialog(requestResult.getResult(), this);

    }

    @Override
    public void onNetworkUnavailable(int requestId, int requestFrom, Object jsonObj) {
        // Both requestFrom branches dismiss the loading dialog; the disconnect message is shown
        // for every request.
        if (requestFrom == 2) {
            dismissLoading();
        } else if (requestFrom == 3) {
            dismissLoading();
        }

        ResourceUtil.showMsg(R.string.network_disconnect_exception);

    }

    @Override
    public void onUploading(int requestId, int percent, int totalSize, Object jsonObj, Object userData) {

    }

    private void dismissLoading() {

        // Once the field is null, repeated calls do nothing.
        if (loadingDialog != null) {
            LoadingDialog.dismissLoading(loadingDialog);
            loadingDialog = null;
        }

    }

    @Override
    public void onBackPressed() {
        long nowPressTime = System.currentTimeMillis();
        // Exit needs two presses within 2000 ms: a press at 10000 ms shows the tip and records
        // 10000, then a press at 11500 ms (1500 apart) leaves, while one at 12500 ms (2500 apart)
        // only shows the tip again.
        if (nowPressTime - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.str_exit_system_tip, Toast.LENGTH_SHORT).show();
            lastBackPressTime = nowPressTime;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Set for every result, cancels included, so the next onResume skips the invite-list
        // fetch.
        hasReturnedFromActivity = true;
        // Code 100 is a contact pick: the last path segment of the returned URI is used as the
        // contact id, and its first phone number fills the invitee field with the cursor placed at
        // the end.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();

                String contactNumber = getPhoneContacts(contactData.getLastPathSegment());
                otherNumInput.setText(contactNumber);

                if (contactNumber != null) {
                    otherNumInput.setSelection(contactNumber.length());
                }
            }

        } else if (requestCode == 200) {
            Intent intent = new Intent(this, TabFrameSingleActivity.class);
            startActivityForResult(intent, 400);
        } else if (requestCode == 300) {
            // A picked country replaces the code text, for example a Code extra of "1" shows as
            // "+1", and the name beside it.
            if (resultCode == RESULT_OK) {
                String countryName = data.getStringExtra("Country");
                String countryCode = data.getStringExtra("Code");

                myCountryCodeButton.setText("+" + countryCode);

                myCountryName.setText(countryName);
            }
        } else if (requestCode == 301) {
            if (resultCode == RESULT_OK) {
                String countryName = data.getStringExtra("Country");
                String countryCode = data.getStringExtra("Code");

                otherCountryCodeButton.setText("+" + countryCode);

                otherCountryName.setText(countryName);
            }
        } else if (requestCode == 400) {
            // Only result code 2000 from the tab screen closes this activity; any other result
            // leaves it open.
            if (resultCode == 2000) {
                finish();
            }
        }
    }

    /**
     * Queries the phone numbers stored for the given contact id and returns the first one, or an
     * empty string when none is found or the query throws; the cursor is closed in every case.
     */
    private String getPhoneContacts(String contactId) {

        String contactPhoneNum = "";
        Cursor phone = null;
        try {
            Log.d("getPhoneContacts", contactId);
            phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                    new String[]{contactId}, null);

            if (phone.moveToFirst()) {
                // only take the first number
                contactPhoneNum = phone.getString(0);
            }

        } catch (Exception ex) {
            Log.e("InvitiActivity getPhoneContacts", "", ex);
        } finally {
            if(phone != null) {
                phone.close();
            }
        }
        return contactPhoneNum;
    }


    /**
     * Takes the dialling code string and the TextView to fill as its two execute parameters, looks
     * the country name up in the background and writes it on the main thread.
     */
    final class CountryNameTask extends AsyncTask<Object, Object, Object> {

        private TextView textView;

        @Override
        protected final Object doInBackground(Object... params) {
            String countryCode = (String) params[0];
            // The target view is kept in a field because onPostExecute only receives the result.
            textView = (TextView) params[1];

            //这里是异步任务，尽量不要做UI相关的操作，否则程序很容易崩溃
            String countryName = CountryCodeUtil.getCountryNameFromCode(InviteActivity.this, countryCode);
            return countryName;
        }

        @Override
        protected final void onPostExecute(Object result) {
            String countryName = (String) result;
            //已经运行在UI线程中了，所以我们可以进行UI操作
            textView.setText(countryName);
        }
    }

    final class PhoneFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            EditText textView = (EditText) v;

            // On focus loss the field is validated with the same 7-to-21 character rule as the
            // next button; on focus gain only the invitee field reacts.
            if(!hasFocus) {
                String phoneNumber = textView.getText().toString();

                String phoneRegEx = "^[0-9-+\\s]{7,21}$";
                Pattern p = Pattern.compile(phoneRegEx);
                Matcher m = p.matcher(phoneNumber);
                // A valid own number is also sent for a server check as id 1, whose reply saves it
                // and refreshes the invite list; originNumber is only logged.
                if(v.getId() == R.id.regMyNum) {
                    if(phoneNumber != null && m.matches()) {
                        Log.d("InviteActivity", "user phone number right");
                        String originNumber = "";
                        if (AccountManager.getInstance().getCurrentUser() != null) {
                            originNumber = AccountManager.getInstance().getCurrentUser().getPhoneNumber();
                        }

                        Log.d("InviteActivity", "phoneNumber is " + phoneNumber + ", originNumber is " + originNumber);
                        myNumFlag.setBackgroundResource(R.drawable.right);
                        myNumFlag.setVisibility(View.VISIBLE);

                        //这个是用户端修改电话号码
                        phoneNumber = phoneNumber.replaceAll("[\\s-+]", "");
                        String countryCode = myCountryCodeButton.getText().toString().replace("+", "");
                        ChatBgRequest chatBgRequest = new ChatBgRequest();
                        chatBgRequest.setRequestListener(InviteActivity.this);
                        chatBgRequest.setRequestId(1);
                        chatBgRequest.setCallbackData(phoneNumber);
                        chatBgRequest.checkPhoneNumber(InviteActivity.this, phoneNumber, countryCode);
                    }
                    else {
                        Log.d("InviteActivity", "user phone number wrong");
                        myNumFlag.setBackgroundResource(R.drawable.wrong);
                        myNumFlag.setVisibility(View.VISIBLE);
                    }
                }
                else if (v.getId() == R.id.regOtherNum) {
                    // The invitee number only gets its flag here; it reaches the server later,
                    // with the invite.
                    if(phoneNumber != null && m.matches()) {
                        Log.d("InviteActivity", "other user phone number right");
                        otherNumFlag.setBackgroundResource(R.drawable.right);
                        otherNumFlag.setVisibility(View.VISIBLE);

                    }
                    else {
                        Log.d("InviteActivity", "other user phone number wrong");
                        otherNumFlag.setBackgroundResource(R.drawable.wrong);
                        otherNumFlag.setVisibility(View.VISIBLE);
                    }
                }

            }else {

                // Gaining focus on the invitee field opens PhoneDialog, titled with the phone
                // prompt string.
                if(v.getId() == R.id.regOtherNum){
                    PhoneDialog phoneDialog = new PhoneDialog();
                    phoneDialog.show(getSupportFragmentManager(), ResourceUtil.getStr(R.string.str_reg_phone_title));
                }
            }
        }
    }

    /**
     * Handles only type 16 pushes: op 0 refreshes the invite list as id 4, which never chains a
     * space request, and any other op fetches space info directly.
     */
    @Override
    public final void onMessage(final XmppMessage xmppMessage) {
        Log.d("InviteActivity#notification", xmppMessage.getBody());
        switch (xmppMessage.getType()) {
            case 16:
                if (xmppMessage.getOp() == 0) {
                    Log.d("InviteActivity#notification", "op is 0");
                    requestData(4);
                } else {
                    //请求更新夫妻空间信息
                    requestSpaceInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the invite list; the id, 4 or 5, decides in onRequestSucceed whether a space-info
     * request follows.
     */
    private void requestData(int requestId) {
        ChatBgRequest chatBgRequest = new ChatBgRequest();
        chatBgRequest.setRequestListener(this);
        chatBgRequest.setRequestId(requestId);
        chatBgRequest.getInviteList(this);
    }

    /**
     * Fetches the love space info; its reply is handled as id 6, which stores the space and both
     * users.
     */
    private void requestSpaceInfo() {
        ChatBgRequest chatBgRequest = new ChatBgRequest();
        chatBgRequest.setRequestListener(this);
        chatBgRequest.setRequestId(6);
        chatBgRequest.getLoveSpaceInfo(this);
    }

    /**
     * Attaches this activity as a message listener once binding completes, and detaches it if the
     * service goes away.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // A binding that completes after onPause has cleared the flag leaves the service
                // untouched, so no listener stays registered on a paused activity.
                if (xmppRunning) {
                    if (WeloveLog.isLogEnabled()) {
                        Log.d("invite activity xmpp", "xmppService bound and connected, init listeners");
                    }
                    XmppService.LocalBinder localBinder = (XmppService.LocalBinder) service;
                    xmppService = localBinder.getService();
                    xmppService.addMessageListener(InviteActivity.this);
                } else {
                    if (WeloveLog.isLogEnabled()) {
                        Log.d("invite activity xmpp", "xmppService bound and connected, not running...");
                    }
                }

            } catch (Exception e) {
                Log.e("InvitiActivity XmppService", "", e);
                // A failure while attaching is logged and reported to the user as a network
                // problem.
                ResourceUtil.showMsg(R.string.network_disconnect_tip);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            if (WeloveLog.isLogEnabled()) {
                WeloveLog.d("invite activity xmpp", "xmppService disconnected by system! xmppService == null ? " + (xmppService == null));
            }
            // Clearing the reference here lets the null check in onPause skip removing the
            // listener from a service that has disconnected.
            if (xmppService != null) {
                xmppService.removeMessageListener(InviteActivity.this);
                xmppService = null;
            }
        }
    };

    /**
     * When the current login platform is not bound, authorization runs first and tpAuthDidFinished
     * opens the editor; otherwise the editor opens at once.
     */
    @Override
    public void ShareDialogButtonDown() {
        String loginChannel = ThirdPlatformManager.getInstance().getCurrentPlatform();
        if (!AccountManager.getInstance().isBound(loginChannel, false)) {
            Log.d("pgdn", "ca:" + loginChannel);
            shareHelper.authorize(this, false);
        } else {
            startShareEdit();
        }
    }

    /**
     * Shares a fixed image resource with the single-user title and description to Weixin friends.
     */
    @Override
    public void onShareDataToWeixinFriends(int type) {
        WeixinShareHelper weixinHelper = new WeixinShareHelper(this);
        weixinHelper.shareToFriends(BitmapFactory.decodeResource(getResources(), R.drawable.share_weixin_danshen), "", getResources().getString(R.string.str_weixin_share_danshen_title), getResources().getString(R.string.str_feed_weixin_share_danshen_desc));
    }

    @Override
    public void onShareDataToWeixinMoments(int type) {
        // Shares the single-user description text to Weixin Moments.
        WeixinShareHelper weixinHelper = new WeixinShareHelper(this);
        weixinHelper.shareToMoments(getResources().getString(R.string.str_feed_weixin_share_danshen_desc));
    }

    /**
     * Opens the share editor with share type 2, picking the image at index 3 and the QZone text
     * when the current platform is "qq", and index 2 with the Weibo text otherwise; both entries
     * come from ShareEditActivity's static image list.
     */
    private void startShareEdit() {
        Intent intent = new Intent(this, ShareEditActivity.class);
        Bundle extras = new Bundle();
        extras.putInt("shareType", 2);

        String loginChannel = ThirdPlatformManager.getInstance().getCurrentPlatform();
        if (loginChannel != null && loginChannel.equals("qq")) {
            extras.putString("imageUri", ShareEditActivity.shareImages.get(3).getImageUrl());
            extras.putLong("sharePhotoId", ShareEditActivity.shareImages.get(3).getPhotoId());

            extras.putString("textContent", getResources().getString(R.string.str_reg_share_qzone_content));
        } else {
            extras.putString("imageUri", ShareEditActivity.shareImages.get(2).getImageUrl());
            extras.putLong("sharePhotoId", ShareEditActivity.shareImages.get(2).getPhotoId());

            extras.putString("textContent", getResources().getString(R.string.str_reg_share_weibo_content));
        }

        extras.putInt("from", 200);
        intent.putExtras(extras);
        startActivity(intent);
    }

    /**
     * A successful authorization continues straight to the share editor.
     */
    @Override
    public void tpAuthDidFinished() {

        startShareEdit();
    }

    /**
     * Cancelling authorization leaves the share editor unopened.
     */
    @Override
    public void tpAuthDidCancel() {

    }

    /**
     * A failed authorization shows a fixed message; errorMsg is not displayed.
     */
    @Override
    public void tpAuthFailed(String errorMsg) {

        ResourceUtil.showMsg(R.string.auth_failed);
    }
}
