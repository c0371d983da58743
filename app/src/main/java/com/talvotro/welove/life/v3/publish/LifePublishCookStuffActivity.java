/*
 * Lets the user edit a list of ingredient name/quantity rows for one category and store them per
 * user and partner. On creation two rows are inflated, then stored records are fetched on a serial
 * background scheduler and written into the rows, with a new row added for each item past the
 * second. The cellViews map keys each row by a gapless index from 0, and both the add button and
 * the save loop depend on that. Pressing complete queues one save task per row, using the row
 * index as its position, then finishes with RESULT_OK without waiting for the saves.
 */
package com.talvotro.welove.life.v3.publish;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.life.v3.publish.dao.CookStuffDao;
import com.talvotro.welove.life.v3.publish.model.CookStuff;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.screenlock.base.ScreenLockActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.scheduler.AsyncSerialSchedulerManager;
import com.talvotro.welove.tools.scheduler.SerialSchedulerTask;

import java.util.List;

public class LifePublishCookStuffActivity extends ScreenLockActivity {
    private Toolbar toolbar;
    private LinearLayout cellContainer;
    private TextView completeButton;
    private EditText firstCellName;
    private EditText firstCellQty;
    private EditText secondCellName;
    private EditText secondCellQty;
    /**
     * One listener instance handles the add-row, complete and back clicks, dispatching on the
     * clicked view's id.
     */
    private ButtonClickListener clickListener = new ButtonClickListener();
    /**
     * Category read from the launching intent, defaulting to 0 when the extra is absent; it scopes
     * both the load query and every saved record.
     */
    private int category;
    private ScrollView scrollView;

    private CookStuffDao repository = new CookStuffDao();
    /**
     * Rows are keyed 0..n-1 in display order. The save loop reads them with get(i) for i below
     * size(), so keys must stay gapless, which is why new rows are always put at key size().
     */
    private SparseArray<View> cellViews = new SparseArray<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab_life_publish_cook_stuff_layout);
        category = getIntent().getIntExtra("life_publish_category_", 0);
        // initActionBar must run before rows are added below, because it is where cellContainer is
        // looked up.
        initToolbar();
        initActionBar();
        setNeedNightMode(true);
        View firstCell = getLayoutInflater().inflate(R.layout.ab_life_publish_cook_stuff_cell_layout, null);
        View secondCell = getLayoutInflater().inflate(R.layout.ab_life_publish_cook_stuff_cell_layout, null);
        cellContainer.addView(firstCell);
        cellContainer.addView(secondCell);

        firstCellName = (EditText)firstCell.findViewById(R.id.ab_life_publish_cook_stuff_name);
        firstCellQty = (EditText)firstCell.findViewById(R.id.ab_life_publish_cook_stuff_qty);
        // Only the first row gets these example hints; the second row and any added rows show the
        // layout's own hints.
        firstCellName.setHint("例如：水");
        firstCellQty.setHint("300ml");
        secondCellName = (EditText)secondCell.findViewById(R.id.ab_life_publish_cook_stuff_name);
        secondCellQty = (EditText)secondCell.findViewById(R.id.ab_life_publish_cook_stuff_qty);

        // Clearing before the puts makes the two fixed rows take keys 0 and 1, so later rows
        // continue from 2.
        if (cellViews.size() > 0) {
            cellViews.clear();
        }
        cellViews.put(0, firstCell);
        cellViews.put(1, secondCell);

        completeButton = (TextView) findViewById(R.id.ab_life_publish_cook_stuff_complete_btn);
        completeButton.setOnClickListener(clickListener);
        findViewById(R.id.ab_back_layout).setOnClickListener(clickListener);
        scrollView = (ScrollView) findViewById(R.id.ab_life_publish_cook_stuff_scroll_view);

        // Loading runs last so the fixed rows' EditText fields are already bound when results
        // arrive.
        loadStuffs();
    }


    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_main_nav_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the map's references to the inflated row views.
        cellViews.clear();
    }


    /**
     * Replaces the action bar content with a custom view holding the title and the add-row button.
     * cellContainer and the add button's listener are set only when an action bar exists.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.layout.toolbar_life_publish_cook_stuff);
            ((TextView)findViewById(R.id.ab_actionbar_title)).setText(ResourceUtil.getStr(R.string.life_publish_cook_stuff_title));
            RelativeLayout addCellButton = (RelativeLayout) findViewById(R.id.ab_life_publish_add_cell_btn);
            cellContainer = (LinearLayout) findViewById(R.id.ab_life_publish_stuff_cell_layout);
            addCellButton.setOnClickListener(clickListener);
        }
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.ab_life_publish_add_cell_btn:
                    // The cap counts every row, including the two fixed rows and any rows added
                    // while loading. With nothing loaded, at most 13 rows can be added by hand.
                    if (cellViews.size() >= 15) {
                        ResourceUtil.showMsg(R.string.life_publish_cook_stuff_max_length);
                    } else {
                        View addedCell = getLayoutInflater().inflate(R.layout.ab_life_publish_cook_stuff_cell_layout, null);
                        cellContainer.addView(addedCell);
                        cellViews.put(cellViews.size(), addedCell);


                        // Posting defers the scroll until after the pending layout pass, so
                        // fullScroll sees the new row's height and lands at the true bottom.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(View.FOCUS_DOWN);
                            }
                        });

                    }
                    break;
                case R.id.ab_life_publish_cook_stuff_complete_btn:
                    // Text is read here on the main thread and captured in finals because the save
                    // task runs later on another thread. Rows left blank are passed on as empty
                    // strings.
                    for(int i = 0; i < cellViews.size(); i++) {
                        View cell = cellViews.get(i);
                        EditText nameEdit = cell.findViewById(R.id.ab_life_publish_cook_stuff_name);
                        EditText qtyEdit = cell.findViewById(R.id.ab_life_publish_cook_stuff_qty);
                        final String name = nameEdit.getText().toString();
                        final String qty = qtyEdit.getText().toString();

                        final int position = i;
                        // Each row becomes its own task on the scheduler keyed by the database
                        // name, so the saves run one after another in row order.
                        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
                            @Override
                            protected Object doAsync() {
                                saveStuff(name, qty, position);
                                return null;
                            }

                            @Override
                            protected void onCompletedOnMainThread(Object result) {
                            }
                        });

                    }
                    // The result is set and the screen is closed right after queueing, before any
                    // save has finished.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                case R.id.ab_back_layout:
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
                default:
            }

        }
    }


    private void loadStuffs() {
        AsyncSerialSchedulerManager.getInstance().execute("welove_userid.db", new SerialSchedulerTask() {
            @Override
            protected Object doAsync() {
                 // Runs off the main thread; the query is scoped by the session's user id, partner
                 // id and this screen's category.
                 return repository.getCookStuffs(UserSession.getInstance().getUserId(), UserSession.getInstance().getPartnerId(), category);
            }

            @Override
            protected void onCompletedOnMainThread(Object result) {
                // A null result leaves the rows as they are. Example: three stored items fill rows
                // 0 and 1 and add one row at key 2.
                if (result != null) {
                    List<CookStuff> stuffs = (List<CookStuff>) result;
                    int index = 0;
                    // the first two rows already exist; further rows are added as needed
                    for(CookStuff stuff: stuffs) {
                        if (index == 0) {
                            firstCellName.setText(stuff.getName());
                            firstCellQty.setText(stuff.getQty());
                            index++;
                        } else if (index == 1) {
                            secondCellName.setText(stuff.getName());
                            secondCellQty.setText(stuff.getQty());
                            index ++;
                        } else {
                            // Items beyond the second get a new row each, keyed by the next free
                            // index so the save loop sees them in order.
                            View addedCell = getLayoutInflater().inflate(R.layout.ab_life_publish_cook_stuff_cell_layout, null);

                            EditText addedName = (EditText) addedCell.findViewById(R.id.ab_life_publish_cook_stuff_name);
                            EditText addedQty = (EditText) addedCell.findViewById(R.id.ab_life_publish_cook_stuff_qty);
                            addedName.setText(stuff.getName());
                            addedQty.setText(stuff.getQty());

                            cellContainer.addView(addedCell);
                            // Loaded rows are not checked against the 15-row cap, but they do
                            // count toward it for later add clicks.
                            cellViews.put(cellViews.size(), addedCell);
                            index++;
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on the scheduler thread. It builds a record stamped with the current session's user and
     * partner ids and this category, then hands it to the DAO.
     */
    private void saveStuff(String name, String qty, int position) {
        CookStuff stuff = new CookStuff();
        stuff.setQty(qty);
        stuff.setName(name);
        stuff.setPosition(position);
        stuff.setUserId(UserSession.getInstance().getUserId());
        stuff.setPartnerId(UserSession.getInstance().getPartnerId());
        stuff.setCategory(category);
        repository.saveCookStuff(stuff);
    }
}
