/*
 * Screen where the user types the partner's phone number and saves it. Pressing save with
 * non-empty trimmed text sends the number through ActionReporter with this activity as listener
 * and writes it straight into the lover info held by UserManager. It then returns the number to
 * the caller under the extra "number" and finishes at once, without waiting for the request to
 * complete. Only the failure and network callbacks act, each by showing a message; success does
 * nothing further because the local copy is already updated.
 */
package com.talvotro.welove.pair;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvotro.welove.R;
import com.talvotro.welove.api.ApiRequestListener;
import com.talvotro.welove.api.ActionReporter;
import com.talvotro.welove.network.BaseReceive;
import com.talvotro.welove.dialog.SimplePromptDialogFragment;
import com.talvotro.welove.user.UserManager;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;

public class ChatCallNumberActivity extends ScreenLockBaseActivity implements ApiRequestListener {
    /**
     * Result code passed to setResult on a successful save. Its value 1 equals
     * Activity.RESULT_FIRST_USER, so callers compare against this field rather than RESULT_OK.
     */
    public static int LOVER_NUMBER_RESULT_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_setting_first_call);

        setupToolbar();
        initEvents();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.str_lover_number);
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen without saving, and the event still falls
        // through to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void initEvents(){

        final EditText inputNumber = (EditText) findViewById(R.id.chat_setting_input_number);
        Button savedButton = (Button) findViewById(R.id.chat_setting_save_button);
        Drawable savedButtonDrawable = savedButton.getBackground();
        // The background is replaced with a drawable that ResourceUtil builds from the button's
        // current background state.
        savedButton.setBackgroundDrawable(ResourceUtil.getBgDrawable(savedButtonDrawable.getCurrent()));

        savedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = inputNumber.getText().toString().trim();
                // Whitespace-only input counts as empty and opens a prompt instead of saving.
                if (!TextUtils.isEmpty(text)) {
                    ActionReporter reporter = new ActionReporter();
                    reporter.setRequestListener(ChatCallNumberActivity.this);
                    reporter.setTag(text);
                    reporter.modifyLoverNumber(text);
                    // The local lover info is updated before any reply arrives, so it holds the
                    // new number even if the request later fails.
                    UserManager.getInstance().getLoverInfo().setPhoneNumber(text);
                    Intent numberIntent = new Intent();
                    numberIntent.putExtra("number", text);
                    ChatCallNumberActivity.this.setResult(ChatCallNumberActivity.LOVER_NUMBER_RESULT_CODE, numberIntent);
                    ChatCallNumberActivity.this.finish();
                } else {
                    SimplePromptDialogFragment simplePromptDialogFragment= new SimplePromptDialogFragment();
                    simplePromptDialogFragment.setContent(getResources().getString(R.string.str_phonenumber_no_content));
                    simplePromptDialogFragment.show(getSupportFragmentManager(), "phonenumberIsNull");
                }
            }
        });
    }

    @Override
    public void onRequestSucceed(BaseReceive receive, int message, Object action) {

    }

    @Override
    public void onRequestFailed(BaseReceive receive, int message, Object action) {
        // Failure only shows a message; the locally saved number and the result already returned
        // to the caller are not rolled back.
        ResourceUtil.showMsg(R.string.get_lover_number_failed);
    }

    @Override
    public void onNetworkUnavailable(int message, int result, Object action) {
        ResourceUtil.showMsg(R.string.network_disconnect_exception);
    }

    public void onUploading(int message, int progressValue, int total, Object action, Object progressInfo) {

    }
}
