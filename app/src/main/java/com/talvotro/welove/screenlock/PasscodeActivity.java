package com.talvotro.welove.screenlock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.framework.base.BaseActivity;

/**
 * The passcode screen that ScreenLockManager opens when the app comes back to the foreground: the
 * right passcode unlocks and closes it, a wrong one shows an error. Back sends the app to the
 * background and leaves it locked.
 */
public class PasscodeActivity extends BaseActivity {

    private EditText passcodeEdit;
    private TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passcode_layout);
        passcodeEdit = (EditText) findViewById(R.id.passcode_input);
        errorText = (TextView) findViewById(R.id.passcode_error);
        Button unlockButton = (Button) findViewById(R.id.passcode_unlock);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlock();
            }
        });
    }

    private void unlock() {
        if (ScreenLockManager.getInstance().unlock(passcodeEdit.getText().toString())) {
            finish();
        } else {
            passcodeEdit.setText("");
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }
}
