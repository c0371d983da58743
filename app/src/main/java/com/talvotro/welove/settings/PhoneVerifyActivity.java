/*
 * Verifies the user's phone number by SMS code in two steps. The send button checks the number and
 * posts it with a fresh client id. On success it starts VerifyCountDown, which keeps the button
 * locked and shows the seconds left for 60 seconds; a failed request unlocks the button at once.
 * The submit button checks the number and the six-digit code, swaps itself for a loading view and
 * posts both. Success stores the number in UserSession, returns result 10001 and closes the
 * screen, while failure restores the button. Every exit goes through exitPage, and onDestroy
 * cancels the timer that setupViews creates.
 */
package com.talvotro.welove.settings;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.talvotro.welove.R;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.http.HttpError;
import com.talvotro.welove.databinding.PhoneVerifyLayoutBinding;
import com.talvotro.welove.network.ApiClient;
import com.talvotro.welove.rxnetwork.base.error.handler.ActivityErrorHandler;
import com.talvotro.welove.network.error.ErrorHandler;
import com.talvotro.welove.rxnetwork.base.exception.handler.ErrorMessage;
import com.talvotro.welove.rxnetwork.base.error.handler.ErrorReporter;
import com.talvotro.welove.network.error.ErrorSource;
import com.talvotro.welove.model.receive.SimpleReceive;
import com.talvotro.welove.model.send.verify.RequestMessageSend;
import com.talvotro.welove.model.send.verify.VerifySent;
import com.talvotro.welove.pair.FeedClientIdGenerator;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.tools.FlurryUtil;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.regex.Pattern;

/**
 * 短信验证activity
 */
public class PhoneVerifyActivity extends ScreenLockActivity {

	/**
	 * Inflated in onCreate from phone_verify_layout, and used for every button, input and label on
	 * the screen.
	 */
	private PhoneVerifyLayoutBinding binding;
    private VerifyCountDown countDown;

    /**
     * Read from the "verify_type" extra; only "group_comment" and "life_comment" change the
     * labels, and null or any other value keeps the defaults.
     */
    private String verifyType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag is set before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        binding = DataBindingUtil.setContentView(this, R.layout.phone_verify_layout);
        verifyType = getIntent().getStringExtra("verify_type");
        setupViews();
    }

    @Override
    public void onBackPressed() {
        // Back goes through exitPage so it uses the same slide-out animation as cancel and
        // success.
        exitPage();
    }

    @Override
    protected void onDestroy() {
        // countDown is created in setupViews during onCreate, so it is set here; cancel also works
        // on a timer that never started or has already finished.
        countDown.cancel();
        super.onDestroy();
    }

    /**
     * 初始化组件并设置监听
     */
    private void setupViews() {
        // Replaces the button background with the drawable ResourceUtil.getBgDrawable builds from
        // the background's current state.
        binding.sendCodeButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(binding.sendCodeButton.getBackground().getCurrent()));
        // 获取验证码
        binding.sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtil.logEvent("event_qos", "param_group_get_verify_code", "total_count");
                String mNumber = binding.phoneEditText.getText().toString();
                // The button is disabled right after the request, which blocks repeat taps.
                // resetSendButton re-enables it on failure, and the countdown's onFinish
                // re-enables it after success.
                if (isValidPhone(mNumber)) {
                    requestVerifyCode(mNumber);
                    

                    binding.verifyCodeEditText.requestFocus();

                    binding.sendCodeButton.setClickable(false);
                } else {
                    FlurryUtil.logEvent("event_qos", "param_group_get_verify_code", "format_error");
                    ResourceUtil.showMsg(R.string.verify_please_rightNumber);

                }
            }
        });

        // 60000 ms in total with 1000 ms ticks; it is created here but only started by a
        // successful send request.
        this.countDown = new VerifyCountDown(60000L, 1000L);


        // 提交验证码
        binding.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryUtil.logEvent("event_qos", "param_group_verify_phone", "total_count");
                final String phoneNumber = binding.phoneEditText.getText().toString();
                final String code = binding.verifyCodeEditText.getText().toString();
                // Both fields are checked again on submit, since the number may have been edited
                // after the code was sent.
                if (isValidPhone(phoneNumber) && isValidCode(code)) {
                    // The button is hidden while the request runs so it cannot be submitted twice,
                    // and onHttpRequestFailed shows it again.
                    binding.submitButton.setVisibility(View.GONE);
                    binding.loadingView.setVisibility(View.VISIBLE);

                    submitVerifyCode(phoneNumber, code);
                } else {
                    FlurryUtil.logEvent("event_qos", "param_group_verify_phone", "format_error");
                    ResourceUtil.showMsg(R.string.verify_rightNumber_rightMessage);

                }
            }
        });

        //退出
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitPage();
            }
        });

        // The defaults are the String.format arguments for verify_text1 and verify_text2 below; a
        // comment type swaps in the comments label, and life_comment also swaps in the life button
        // label.
        String pierDoStr = ResourceUtil.getStr(R.string.ab_life_home_v4_group_btn);
        String publishStr = ResourceUtil.getStr(R.string.publish_post);
        if(verifyType != null){
            if(verifyType.equals("group_comment")){
                publishStr = ResourceUtil.getStr(R.string.str_comments);
            }else if(verifyType.equals("life_comment")){
                pierDoStr = ResourceUtil.getStr(R.string.ab_life_home_v4_life_btn);
                publishStr = ResourceUtil.getStr(R.string.str_comments);
            }
        }

        binding.verifyText1.setText(String.format(ResourceUtil.getStr(R.string.verify_text1), pierDoStr));
        binding.verifyText2.setText(String.format(ResourceUtil.getStr(R.string.verify_text2), publishStr));
    }

    /**
     * 发送验证码请求
     */
    private void requestVerifyCode(String number) {
        final RequestMessageSend reqMessageSend = new RequestMessageSend("/v5/code/send");
        // A new client id is taken for each send request.
        final String clientId = FeedClientIdGenerator.getInstance().getNewClientId();
        reqMessageSend.setPhoneNumber(number);
        reqMessageSend.setClientId(clientId);
        
        ApiClient.getInstance(getApplicationContext()).sendRequest(reqMessageSend, SimpleReceive.class,
                new ApiClient.HttpCallback<BaseReceive>() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive data) {
                        countDown.start();
                    }

                    @Override
                    public void onHttpRequestFailed(HttpError error) {
                        // The send button is unlocked before the error is processed, so the user
                        // can retry at once.
                        resetSendButton();

                        final ErrorHandler handler = new ErrorHandler();
                        final ActivityErrorHandler viewHandler = new ActivityErrorHandler(PhoneVerifyActivity.this);
                        final ErrorReporter reporter = new ErrorReporter();
                        final ErrorMessage message = new ErrorMessage(ResourceUtil.getStr(R.string.verify_getmsg_fail));
                        // Links the error handlers in the order shown and hands the error to the
                        // first; the last link carries the text for a failed code request.
                        handler.setNext(viewHandler);
                        viewHandler.setNext(reporter);
                        reporter.setNext(message);
                        handler.handleError(error);
                    }
                });
    }

    /**
     * 提交验证码
     */
    private void submitVerifyCode(final String phone, String verifyCode) {

        final VerifySent verifySent = new VerifySent("/v5/code/verify");
        VerifySent sent = verifySent;
        sent.setPhoneNumber(phone);
        sent.setVerifyCode(verifyCode);
        ApiClient.getInstance(getApplicationContext()).sendRequest(sent, SimpleReceive.class,
                new ApiClient.HttpCallback<BaseReceive>() {
                    @Override
                    public void onHttpRequestSuccess(BaseReceive data) {
                        ResourceUtil.showMsg(R.string.verify_success);
                        UserSession.getInstance().setPhoneNumber(phone);
                        // setResult is called before exitPage finishes the activity, which the
                        // caller needs in order to receive 10001.
                        setResult(10001);
                        exitPage();
                    }

                    @Override
                    public void onHttpRequestFailed(HttpError error) {
                        binding.submitButton.setVisibility(View.VISIBLE);
                        binding.loadingView.setVisibility(View.GONE);
                        
                        final ErrorHandler handler = new ErrorHandler();
                        final ActivityErrorHandler viewHandler = new ActivityErrorHandler(PhoneVerifyActivity.this);
                        final ErrorSource source = new ErrorSource();
                        final ErrorMessage message = new ErrorMessage(ResourceUtil.getStr(R.string.request_error));
                        // Same chain as for a failed send, but with ErrorSource in place of
                        // ErrorReporter and the generic request error text at the end.
                        handler.setNext(viewHandler);
                        viewHandler.setNext(source);
                        source.setNext(message);
                        handler.handleError(error);
                    }
                });

    }

    public static boolean isValidPhone(String string) {
        // The whole string must be 1 followed by exactly ten digits: "12345678901" passes, while a
        // ten-digit string or one with a + prefix fails. Null or empty input returns false before
        // any matching.
        return TextUtils.isEmpty(string) ? Boolean.FALSE :  Pattern.compile("[1]\\d{10}").matcher(string).matches();
    }

    public static boolean isValidCode(String string){
        // Accepts exactly six digits: "012345" passes, while "12345" and "1234567" fail; null or
        // empty input returns false.
        return TextUtils.isEmpty(string) ? Boolean.FALSE :  Pattern.compile("\\d{6}").matcher(string).matches();
    }

    /**
     * 退出页面
     */
    private void exitPage(){
    	finish();
        // Called right after finish, so the screen below gets no enter animation and this one
        // slides out to the bottom.
        overridePendingTransition(0, R.anim.activity_transition_out_to_bottom);
    }

    /**
     * 恢复获取验证码按钮
     */
    private void resetSendButton() {
        // Restores the original label and clickability; it is called when the send request fails,
        // in which case the countdown never ran.
        binding.sendCodeButton.setText(R.string.verify_point);
        binding.sendCodeButton.setClickable(true);
    }

    /**
     * 重新发送验证码倒计时
     */
    class VerifyCountDown extends CountDownTimer {

        public VerifyCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            binding.sendCodeButton.setClickable(false);
            // Shows whole seconds left, rounded down by integer division: 59400 ms left shows 59
            // followed by the verify_startAgain text.
            binding.sendCodeButton.setText(millisUntilFinished / 1000 + ResourceUtil.getStr(R.string.verify_startAgain));
        }

        @Override
        public void onFinish() {
            // Leaves the button in the same state as resetSendButton, so the user can ask for a
            // new code after 60 seconds.
            binding.sendCodeButton.setText(R.string.verify_point);
            binding.sendCodeButton.setClickable(true);
        }
    }
}
