/*
 * Fills the form with the remembered e-mail, checks the input and hands the request to
 * LoginRequestFlow. That flow owns the loading dialog, the storing and the navigation, so the
 * activity keeps no login state of its own.
 */
package com.talvotro.welove.register;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;


import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;
import com.talvotro.welove.preference.AppSettings;
import com.talvotro.welove.register.model.LastLoginInfo;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * Log in with e-mail and password. On success the session and the love space info are stored,
 * the e-mail is remembered as the last login, and the launch flow takes the user home.
 */
public class LoginActivity extends BaseActivity {

    private EditText emailEdit;
    private EditText passwordEdit;
    /**
     * Created with the field, so one flow and its single loading dialog serve every tap.
     */
    private final LoginRequestFlow loginFlow = new LoginRequestFlow(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        initBackToolbar(R.string.str_topbar_title_login);

        emailEdit = (EditText) findViewById(R.id.login_email);
        passwordEdit = (EditText) findViewById(R.id.login_password);
        String lastEmail = AppSettings.getInstance().getLastLoginInfo().getEmail();
        // A null e-mail, as when no earlier e-mail login was saved, leaves the field empty.
        if (lastEmail != null) {
            emailEdit.setText(lastEmail);
        }
        Button loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Only the e-mail is trimmed; the password is sent exactly as typed, spaces included.
        String email = emailEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (email.isEmpty() || password.isEmpty()) {
            ResourceUtil.showMsg(R.string.str_login_empty_input);
            return;
        }
        // The LastLoginInfo holds only the e-mail, so its platform stays null and the flow sets no
        // login platform.
        LastLoginInfo lastLogin = new LastLoginInfo();
        lastLogin.setEmail(email);
        loginFlow.start(lastLogin).loginByEmail(getApplicationContext(), email, password);
    }
}
