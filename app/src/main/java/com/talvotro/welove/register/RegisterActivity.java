/*
 * The extras decide the mode. A non-null platform hides the e-mail group and makes register() send
 * the platform credentials instead of an e-mail and password. In both modes the nickname and
 * gender are sent, and LoginRequestFlow sends the request and treats the answer as a login. The
 * platform fields are read once here and used only in register().
 */
package com.talvotro.welove.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;


import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.model.send.account.RegisterSend;
import com.talvotro.welove.register.model.LastLoginInfo;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Register a welove account: e-mail, password, nickname and gender; or, when started with a
 * platform's sign-in (extras userName, gender, platform, platformToken, platformTokenSecret,
 * platformExpireIn, and platformUid where the caller has it), nickname and gender only, prefilled
 * from the platform. On success the session is stored as for a login and the launch flow takes
 * the user on.
 */
public class RegisterActivity extends BaseActivity {

    private EditText emailEdit;
    private EditText passwordEdit;
    private EditText nicknameEdit;
    private RadioGroup genderGroup;
    /**
     * One flow per activity, so repeated taps reuse its loading dialog.
     */
    private final LoginRequestFlow loginFlow = new LoginRequestFlow(this);

    /** The platform of a platform registration, else null. */
    private String platform;
    private String platformToken;
    private String platformTokenSecret;
    private String platformExpireIn;
    private String platformUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_layout);
        initBackToolbar(R.string.str_topbar_title_register);

        emailEdit = (EditText) findViewById(R.id.register_email);
        passwordEdit = (EditText) findViewById(R.id.register_password);
        nicknameEdit = (EditText) findViewById(R.id.register_nickname);
        genderGroup = (RadioGroup) findViewById(R.id.register_gender);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing keys leave these fields null. Only platform decides the mode; the token
            // fields are passed on as they arrive.
            platform = extras.getString("platform");
            platformToken = extras.getString("platformToken");
            platformTokenSecret = extras.getString("platformTokenSecret");
            platformExpireIn = extras.getString("platformExpireIn");
            platformUid = extras.getString("platformUid");
            String userName = extras.getString("userName");
            if (userName != null) {
                nicknameEdit.setText(userName);
            }
            // containsKey is needed because getInt returns 0 for a missing key, which would select
            // female. Without the key this code checks no button.
            if (extras.containsKey("gender")) {
                // Gender 1 selects male; any other value selects female.
                genderGroup.check(extras.getInt("gender") == 1 ? R.id.register_gender_male : R.id.register_gender_female);
            }
        }
        // A null platform keeps the e-mail group visible for an e-mail registration.
        if (platform != null) {
            // The platform's sign-in stands in for the e-mail and password.
            findViewById(R.id.register_email_group).setVisibility(View.GONE);
        }

        Button registerButton = (Button) findViewById(R.id.register_btn);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        String nickname = nicknameEdit.getText().toString().trim();
        RegisterSend send = new RegisterSend();
        if (platform == null) {
            String email = emailEdit.getText().toString().trim();
            String password = passwordEdit.getText().toString();
            // All three fields are required for an e-mail account. A nickname of only spaces
            // counts as empty after trim.
            if (email.isEmpty() || password.isEmpty() || nickname.isEmpty()) {
                ResourceUtil.showMsg(R.string.str_register_empty_input);
                return;
            }
            send.setEmail(email);
            send.setPassword(password);
        } else {
            // In platform mode only the nickname is checked; the platform's sign-in stands in for
            // the rest.
            if (nickname.isEmpty()) {
                ResourceUtil.showMsg(R.string.str_register_empty_input);
                return;
            }
            send.setPlatform(platform);
            send.setPlatformToken(platformToken);
            send.setPlatformTokenSecret(platformTokenSecret);
            send.setPlatformExpireIn(platformExpireIn);
            send.setPlatformUid(platformUid);
        }
        send.setUserName(nickname);
        // With no button checked, getCheckedRadioButtonId returns -1, which maps to 0, the same as
        // female.
        send.setGender(genderGroup.getCheckedRadioButtonId() == R.id.register_gender_male ? 1 : 0);

        LastLoginInfo lastLogin = new LastLoginInfo();
        lastLogin.setEmail(send.getEmail());
        // In e-mail mode this remembers the e-mail. In platform mode it remembers the platform,
        // which LoginRequestFlow sets as the login platform once the answer succeeds.
        lastLogin.setPlatform(platform);
        // start shows the loading dialog before the request is sent.
        loginFlow.start(lastLogin).register(getApplicationContext(), send);
    }
}
