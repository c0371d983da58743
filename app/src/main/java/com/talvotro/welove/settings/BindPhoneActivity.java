/*
 * Binds a phone number in two steps. The send button checks the number and asks the server for a
 * code. It stays disabled until the request fails or a 60-second countdown ends. Submit checks the
 * number and code, and on success stores the number in the own profile and as the verified phone,
 * then finishes with RESULT_OK. The countdown timer is the only state kept between calls, and
 * onDestroy cancels it.
 */
package com.talvotro.welove.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.settings.request.SendVerifyCodeReq;
import com.talvotro.welove.rxapi.settings.request.VerifyPhoneCodeReq;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.regex.Pattern;

/**
 * Binds a phone number to the account (posting in the community needs one): the number (1 and ten
 * more digits) gets a texted code, which may be asked for again after 60 seconds; the six-digit
 * code binds the number, which the session then keeps. Ends with RESULT_OK once bound.
 */
public class BindPhoneActivity extends ScreenLockBaseActivity {

    /** Request code the community screens open it with. */
    public static final int REQUEST_BIND_PHONE = 3001;

    /**
     * matches() tests the whole string: a 1 followed by exactly ten digits, so "12345678901"
     * passes while anything with a prefix, spaces inside or eleven digits after the 1 fails.
     */
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern CODE = Pattern.compile("\\d{6}");
    /**
     * 60000 ms is 60 seconds before a new code may be asked for.
     */
    private static final long RESEND_MS = 60000;

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendButton;
    private CountDownTimer resendTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_layout);
        initBackToolbar(R.string.bind_phone_title);

        phoneEdit = (EditText) findViewById(R.id.bind_phone_number);
        codeEdit = (EditText) findViewById(R.id.bind_phone_code);
        sendButton = (Button) findViewById(R.id.bind_phone_send_code);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        findViewById(R.id.bind_phone_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
    }

    private void sendCode() {
        // Trimmed so spaces around the number do not fail the pattern.
        final String phone = phoneEdit.getText().toString().trim();
        if (!PHONE.matcher(phone).matches()) {
            ResourceUtil.showMsg(R.string.bind_phone_bad_number);
            return;
        }
        // Disabled before the request so repeated taps send no more requests; it is enabled again
        // on error or when the countdown ends.
        sendButton.setEnabled(false);
        RequestManager.getInstance().execute(new SendVerifyCodeReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                ResourceUtil.showMsg(R.string.bind_phone_code_sent);
                // The countdown starts only after the server has accepted the request.
                startResendTimer();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                sendButton.setEnabled(true);
                ResourceUtil.showMsg(R.string.bind_phone_send_failed);
            }
        }, this, phone));
    }

    private void startResendTimer() {
        // Ticks every 1000 ms; millisUntilFinished / 1000 truncates, so 59,400 ms left shows 59.
        resendTimer = new CountDownTimer(RESEND_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(getString(R.string.bind_phone_resend_in, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Restores the button's label and lets the user ask for a new code.
                sendButton.setEnabled(true);
                sendButton.setText(R.string.bind_phone_send_code);
            }
        }.start();
    }

    private void verify() {
        // The number is read again here, so the one bound is whatever the field holds now.
        final String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        if (!PHONE.matcher(phone).matches()) {
            ResourceUtil.showMsg(R.string.bind_phone_bad_number);
            return;
        }
        // The code must be exactly six digits.
        if (!CODE.matcher(code).matches()) {
            ResourceUtil.showMsg(R.string.bind_phone_bad_code);
            return;
        }
        RequestManager.getInstance().execute(new VerifyPhoneCodeReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                UserSession session = UserSession.getInstance();
                // Read, change and write back, so the profile's other fields keep their stored
                // values.
                UserSession.UserProfile me = session.getCurrentProfile();
                me.setPhoneNumber(phone);
                session.saveUserProfile(me);
                // The number is also kept on its own as the verified phone, besides the profile
                // copy.
                session.setVerifiedPhone(phone);
                ResourceUtil.showMsg(R.string.bind_phone_done);
                // The result is set before finish so the opening screen's onActivityResult sees
                // RESULT_OK.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Any failure of the request is shown as a wrong code.
                ResourceUtil.showMsg(R.string.bind_phone_wrong_code);
            }
        }, this, phone, code));
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no code was ever sent. Cancelling it stops onTick and onFinish from
        // touching the views of a destroyed screen.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }
}
