package com.talvotro.welove.register.listener;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.model.send.account.BindWeloveSend;
import com.talvotro.welove.register.LoginRequestFlow;
import com.talvotro.welove.register.model.LastLoginInfo;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * The bind button of the bind-welove screen: links the platform sign-in the screen was started
 * with to the existing welove account of the e-mail and password typed in the screen
 * (R.id.bind_welove_username_input, R.id.bind_welove_password_input), and logs in to that
 * account: the session, the love space info and the settings are stored as for a login, the
 * platform is remembered as the last login, and the launch flow takes the user home.
 */
public class BindWeloveClickListener implements View.OnClickListener {

    private final Activity activity;
    private final String platform;
    private final String platformToken;
    private final String platformTokenSecret;
    private final String platformExpireIn;
    private final String platformRefreshToken;
    private final String platformUid;
    private final LoginRequestFlow loginFlow;

    public BindWeloveClickListener(Activity activity, String platform, String platformToken, String platformTokenSecret,
                                   String platformExpireIn, String platformRefreshToken, String platformUid) {
        this.activity = activity;
        this.platform = platform;
        this.platformToken = platformToken;
        this.platformTokenSecret = platformTokenSecret;
        this.platformExpireIn = platformExpireIn;
        this.platformRefreshToken = platformRefreshToken;
        this.platformUid = platformUid;
        this.loginFlow = new LoginRequestFlow(activity);
    }

    @Override
    public void onClick(View v) {
        String email = ((EditText) activity.findViewById(R.id.bind_welove_username_input)).getText().toString().trim();
        String password = ((EditText) activity.findViewById(R.id.bind_welove_password_input)).getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            ResourceUtil.showMsg(R.string.str_login_empty_input);
            return;
        }
        BindWeloveSend send = new BindWeloveSend();
        send.setEmail(email);
        send.setPassword(password);
        send.setPlatform(platform);
        send.setPlatformToken(platformToken);
        send.setPlatformTokenSecret(platformTokenSecret);
        send.setPlatformExpireIn(platformExpireIn);
        send.setPlatformRefreshToken(platformRefreshToken);
        send.setPlatformUid(platformUid);

        LastLoginInfo lastLogin = new LastLoginInfo();
        lastLogin.setPlatform(platform);
        loginFlow.start(lastLogin).bindWelove(activity.getApplicationContext(), send);
    }
}
