/*
 * Edits one content description, identified by category and a description id, for the current user
 * and partner. The stored text is loaded on a background task into the editor, and a watcher shows
 * how many of 200 characters are left. On done, text over 200 characters is refused; otherwise the
 * trimmed text is saved on the background task. The activity sets RESULT_OK and finishes only
 * after that save completes, while the up arrow just finishes.
 */
package com.talvotro.welove.life.v3.publish;

import android.app.Activity;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.life.v3.publish.dao.LifePublishContentDescDao;
import com.talvotro.welove.life.v3.publish.model.LifePublishContentDesc;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;

public class LifePublishContentDescActivity extends ScreenLockActivity{

    private LifePublishContentDescDao dao = new LifePublishContentDescDao();

    private EditText contentEditText;
    private int category;
    /**
     * Id of the description being edited, -1 when the intent has no such extra; it is part of the
     * lookup key and is stored on newly created records.
     */
    private int contentDescId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_life_publish_dialog_layout);
        setupToolbar();

        contentEditText = (EditText) findViewById(R.id.ab_life_publish_dialog_content);

        category = getIntent().getIntExtra("life_publish_category_", 0);
        contentDescId = getIntent().getIntExtra("life_publish_content_desc_", -1);

        final TextView commendCountView = (TextView) findViewById(R.id.ab_life_publish_commend_count);
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the editor's current length: 150 characters shows 50, and 210 shows -10.
                commendCountView.setText(String.valueOf(200 - contentEditText.length()));
            }
        });

        // The load is queued under the same scheduler key as the save, and the views are touched
        // only in the main-thread callback.
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                LifePublishContentDesc contentDesc = dao.query(UserSession.getInstance().getUserId(), UserSession.getInstance().getOtherUserId(), category, contentDescId);
                return contentDesc;
            }

            @Override
            protected void onCompletedOnMainThread(Object object) {
                // No stored record leaves the editor empty; loaded text gets the cursor placed at
                // its end.
                if (object != null) {
                    LifePublishContentDesc contentDesc = (LifePublishContentDesc) object;
                    contentEditText.setText(contentDesc.getContent());
                    contentEditText.setSelection(contentEditText.getText().length());
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.ab_group_menu, menu);
        menu.setGroupVisible(R.id.ab_life_done_menu_group, true);

        return true;
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.life_publish_step_content_title);
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Finishes without calling setResult, so the caller receives the default RESULT_CANCELED.
        if (itemId == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.ab_life_done_menu) {
            // done

            if (contentEditText.getText().toString().length() > 200) {
                ResourceUtil.showMsg(R.string.life_publish_step_content_too_long);
                return true;
            }

            // Captured on the main thread before the task is queued, so the task saves exactly the
            // text present when done was tapped.
            final String content = contentEditText.getText().toString().trim();
            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
                @Override
                protected Object doAsync() {
                    long userid = UserSession.getInstance().getUserId();
                    long otherUserid = UserSession.getInstance().getOtherUserId();
                    LifePublishContentDesc contentDesc = dao.query(userid, otherUserid, category, contentDescId);
                    // For a missing record, a new one gets the full key: category, description id,
                    // partner id and user id.
                    if (contentDesc == null) {
                        contentDesc = new LifePublishContentDesc();
                        contentDesc.setContentDescId(contentDescId);
                        contentDesc.setCategory(category);
                        contentDesc.setOtherUserId(UserSession.getInstance().getOtherUserId());
                        contentDesc.setUserId(UserSession.getInstance().getUserId());
                    }
                    contentDesc.setContent(content);
                    dao.save(contentDesc);
                    return contentDesc;
                }

                @Override
                protected void onCompletedOnMainThread(Object object) {
                    // Result and finish wait for the save, so the caller sees RESULT_OK only after
                    // dao.save has returned.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            });
            // Consumes the click so that super does not also handle the done item.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
