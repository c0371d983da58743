/*
 * Edits a short bottom description text kept per user, partner and category in a local store.
 * onCreate loads any stored record on a background task and fills the editor when it returns,
 * while a text watcher shows how many of the 200 allowed characters remain. The done item rejects
 * text over 200 characters; otherwise it queues a save of the editor text and finishes at once
 * with RESULT_OK. The up arrow finishes with RESULT_CANCELED and saves nothing.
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
import com.talvotro.welove.life.v3.publish.dao.CommendRepository;
import com.talvotro.welove.life.v3.publish.model.CommendItem;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;

public class LifePublishBottomDescActivity extends ScreenLockActivity{

    private EditText contentEditText;
    /**
     * Repository used by both the load and the save task; records are looked up by user id,
     * partner id and category.
     */
    private CommendRepository dao = new CommendRepository();
    /**
     * Category from the intent, 0 when the extra is absent; it forms part of the record key.
     */
    private int category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_life_publish_dialog_layout);
        setupToolbar();
        category = getIntent().getIntExtra("life_publish_category_", 0);
        contentEditText = (EditText) findViewById(R.id.ab_life_publish_dialog_content);
        final TextView commendCountView = (TextView) findViewById(R.id.ab_life_publish_commend_count);
        // The query runs off the main thread, queued under the same scheduler key as the later
        // save; only the completion callback touches the views.
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                CommendItem commendItem = dao.query(UserSession.getInstance().getUserId(), UserSession.getInstance().getOtherUserId(),category);
                return commendItem;
            }

            @Override
            protected void onCompletedOnMainThread(Object object) {
                // Null means nothing is stored yet, so the editor stays empty; otherwise the
                // cursor is moved to the end of the loaded text.
                if (object != null) {
                    CommendItem commendItem = (CommendItem) object;
                    contentEditText.setText(commendItem.getContent());
                    contentEditText.setSelection(contentEditText.getText().length());
                }
            }
        });

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                int len = content.length();
                // Remaining characters: 180 typed gives 20 and 205 typed gives -5. The counter
                // does not block typing, because the limit is applied on done.
                commendCountView.setText(String.valueOf(200-len));
            }
        });



    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.life_publish_bottom_desc);
            setSupportActionBar(toolbar);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.ab_group_menu, menu);
        menu.setGroupVisible(R.id.ab_life_done_menu_group, true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == R.id.ab_life_done_menu) {
            // done

            if (contentEditText.getText().toString().length()>200){
                ResourceUtil.showMsg(R.string.life_publish_bottom_desc_too_long);
                return true;
            }

            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
                @Override
                protected Object doAsync() {
                    CommendItem commendItem = dao.query(UserSession.getInstance().getUserId(), UserSession.getInstance().getOtherUserId(),category);
                    // Updates the stored record if one exists for this key, otherwise creates one
                    // carrying the same three key fields.
                    if(commendItem==null){
                        commendItem = new CommendItem();
                        commendItem.setOtherUserId(UserSession.getInstance().getOtherUserId());
                        commendItem.setUserId(UserSession.getInstance().getUserId());
                        commendItem.setCategory(category);
                    }
                    // The text is read from the editor inside the background task, at the moment
                    // the task runs.
                    commendItem.setContent(contentEditText.getText().toString());
                    dao.save(commendItem);
                    return commendItem;
                }

                @Override
                protected void onCompletedOnMainThread(Object object) {

                }
            });

            // The activity finishes right after queuing the save, without waiting for it to
            // complete.
            setResult(Activity.RESULT_OK);
            finish();
        }else if(menuId == android.R.id.home){
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
