/*
 * Edits a single free-text comment of up to 200 characters for one category, stored per user and
 * partner. On creation, any existing comment is fetched on the serial background scheduler and
 * placed in the input with the cursor at the end, and a text watcher keeps a remaining-character
 * count. The done menu item validates the text, queues a fetch-or-create-then-save task and
 * finishes at once with RESULT_OK. The home button finishes with RESULT_CANCELED.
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

public class LifePublishDescActivity extends ScreenLockActivity {
	

	
	private EditText contentInput;
	/**
	 * Created in onCreate before the load task is queued; the save task reuses the same instance.
	 */
	private CommendRepository repository;

    private TextView countView;
    private int category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ab_life_publish_dialog_layout);

        initToolbar();


        // Category from the launching intent, default 0; it scopes both the lookup and the saved
        // record.
        category = getIntent().getIntExtra("life_publish_category_", 0);

		contentInput = (EditText) findViewById(R.id.ab_life_publish_dialog_content);
        countView = (TextView) findViewById(R.id.ab_life_publish_commend_count);

        repository = new CommendRepository();
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                return repository.getCommend(UserSession.getInstance().getUserId(),
                        UserSession.getInstance().getPartnerId(), category);
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                // When no comment is stored the input stays empty. Setting the text fires the
                // watcher once it is attached, so the counter reflects the loaded length.
                if (result != null) {
                    CommendItem commendItem = (CommendItem) result;
                    contentInput.setText(commendItem.getContent());
                    // Moves the cursor after the loaded text so typing continues at the end.
                    contentInput.setSelection(contentInput.getText().length());
                }
            }
        });


        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Shows characters left out of 200. It can go negative, for example 215 characters
                // shows -15; the limit is only enforced when saving.
                countView.setText(String.valueOf(200 - content.length()));
            }
        });
	}

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(R.string.life_publish_commend_title);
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
		
		if(item.getItemId() == R.id.ab_life_done_menu) {
			final String content = contentInput.getText().toString();
			// Rejects only a zero-length string, so whitespace-only text passes.
			if("".equalsIgnoreCase(content)) {
                ResourceUtil.showMsg(R.string.life_publish_comment_no_empty);
				return true;
			}
			
			// Uses the same 200 limit as the counter; for example, 201 characters is refused and
			// the screen stays open.
			if (content.length() > 200) {
                ResourceUtil.showMsg(R.string.life_publish_comment_too_long);
				return true;
			}
            AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
                @Override
                protected Object doAsync() {
                    // Looking up the existing record first makes a save update the stored comment
                    // rather than add a second one. A new record gets the session ids and
                    // category.
                    CommendItem commendItem = repository.getCommend(UserSession.getInstance().getUserId(),
                            UserSession.getInstance().getPartnerId(), category);
                    if (commendItem == null) {
                        commendItem = new CommendItem();
                        commendItem.setUserId(UserSession.getInstance().getUserId());
                        commendItem.setPartnerId(UserSession.getInstance().getPartnerId());
                        commendItem.setCategory(category);
                    }
                    commendItem.setContent(contentInput.getText().toString());
                    repository.saveCommend(commendItem);
                    return commendItem;
                }

                @Override
                protected void onCompletedOnMainThread(Object result) {

                }
            });

			
			// Closes without waiting for the save task to finish.
			setResult(Activity.RESULT_OK);
			finish();
		} else if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
		// Reached for the done and home items after finish, and for any other item, handing each
		// to the default handling.
		return super.onOptionsItemSelected(item);
	}
}
