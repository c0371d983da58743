/*
 * Keeps one list of anniversaries that the adapter, the click handlers and the reorder logic all
 * index by position. A load replaces that list, records its size and reminders, then refreshes the
 * screen. Adding or deleting asks the server and, on success, loads the whole list again. Moving
 * reorders the local list first and then sends the new order, reloading only if the server rejects
 * it. The together day (SUB_TYPE_TOGETHER) gets no long-press menu and is left out of the order
 * sent to the server.
 */
package com.talvotro.welove.anni;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.anniversary.request.AddAnniversaryReq;
import com.talvotro.welove.rxapi.anniversary.request.AnniversaryListReq;
import com.talvotro.welove.rxapi.anniversary.request.DeleteAnniversaryReq;
import com.talvotro.welove.rxapi.anniversary.request.SortAnniversaryReq;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryListResult;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.UserSession;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The couple's anniversaries: the day they got together first, then the ones they added, each
 * with its date and how many days it has been; a tap opens one. "Add" asks for a name and a date
 * and stores the new one on the server; a long press on one the couple added offers to move it up
 * or down or delete it. The number of anniversaries is kept in the session (the cover's
 * anniversary guide reads it), and each one's yearly reminder is set.
 */
public class AnniversaryActivity extends ScreenLockBaseActivity {

    /** Sub type of the day the couple got together. */
    public static final int SUB_TYPE_TOGETHER = 20006;

    /**
     * Replaced whole on each successful load. Positions from the list view map straight into it,
     * so it must match what the adapter last showed.
     */
    private final List<AnniversaryDetailResult> anniversaries = new ArrayList<>();
    private AnniversaryAdapter adapter;
    private TextView emptyText;

    /** Opens the list; extras (e.g. the push that led here) go along with the intent. */
    public static void launch(Context context, Bundle extras) {
        Intent intent = new Intent(context, AnniversaryActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anniversary_list_layout);
        initBackToolbar(R.string.anni_title);

        ListView listView = (ListView) findViewById(R.id.anni_list);
        emptyText = (TextView) findViewById(R.id.anni_empty);
        adapter = new AnniversaryAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AnniversaryDetailResult item = anniversaries.get(position);
                // Returning false leaves the long press unhandled, so the together day never gets
                // the move or delete menu.
                if (item.getSubType() == SUB_TYPE_TOGETHER) {
                    return false;
                }
                showItemMenu(position);
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AnniversaryDetailResult item = anniversaries.get(position);
                // These extras let the detail screen draw the anniversary before its own load
                // finishes. It builds a LocalDate from year, month and day, so month here is 1 to
                // 12.
                Intent intent = new Intent(AnniversaryActivity.this, AnniversaryDetailActivity.class);
                intent.putExtra("anniversary_id", item.getAnniversaryId());
                intent.putExtra("sub_type", item.getSubType());
                intent.putExtra("title", item.getText());
                intent.putExtra("year", item.getYear());
                intent.putExtra("month", item.getMonth());
                intent.putExtra("day", item.getDay());
                startActivity(intent);
            }
        });
        findViewById(R.id.anni_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askName();
            }
        });
        // First load when the screen opens. Add, delete and a failed sort load again later.
        loadAnniversaries();
    }

    private void loadAnniversaries() {
        RequestManager.getInstance().execute(new AnniversaryListReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                // Clear before adding so a reload replaces the list instead of appending to it.
                anniversaries.clear();
                anniversaries.addAll(((AnniversaryListResult) result).getAnniversaries());
                // Records the count under "anniversary_count" and sets reminders from the same
                // fresh list.
                UserSession.getInstance().setCount("anniversary_count", anniversaries.size());
                AnniversaryRemindHelper.scheduleReminders(getApplicationContext(), anniversaries);
                showList();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the previous list stays. showList still runs so the empty text
                // matches what is shown.
                super.onError(e);
                ResourceUtil.showMsg(R.string.anni_load_failed);
                showList();
            }
        }, this));
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        // The empty text shows only when there is no anniversary at all.
        emptyText.setVisibility(anniversaries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void askName() {
        final EditText nameEdit = new EditText(this);
        nameEdit.setId(R.id.anni_name_edit);
        nameEdit.setHint(R.string.anni_name_hint);
        nameEdit.setSingleLine(true);
        new AlertDialog.Builder(this)
                .setTitle(R.string.anni_add)
                .setView(nameEdit)
                .setPositiveButton(R.string.anni_next, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The name is trimmed. An empty name shows a message and the dialog closes
                        // without asking for a date.
                        String name = nameEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            ResourceUtil.showMsg(R.string.anni_name_empty);
                        } else {
                            askDate(name);
                        }
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    private void askDate(final String name) {
        Calendar today = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, so March arrives as 2 and is sent as 3.
                addAnniversary(name, year, month + 1, dayOfMonth);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void addAnniversary(String name, int year, int month, int day) {
        AddAnniversaryReq req = new AddAnniversaryReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                // Reloading takes the new anniversary, with its server id and place, from the
                // server instead of building it here.
                loadAnniversaries();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ResourceUtil.showMsg(R.string.anni_add_failed);
            }
        }, this);
        req.setText(name);
        req.setDate(year, month, day);
        RequestManager.getInstance().execute(req);
    }

    /** Move up, move down (among the added ones) or delete. */
    private void showItemMenu(final int position) {
        // The order of these actions fixes the indices handled below: 0 is up, 1 is down, 2 is
        // delete.
        String[] actions = {getString(R.string.anni_move_up), getString(R.string.anni_move_down), getString(R.string.anni_delete)};
        new AlertDialog.Builder(this)
                .setTitle(anniversaries.get(position).getText())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 2) {
                            confirmDelete(anniversaries.get(position));
                        } else {
                            // Index 0 maps to step -1 (up) and index 1 to step +1 (down).
                            move(position, which == 0 ? -1 : 1);
                        }
                    }
                })
                .show();
    }

    /** Moves an added anniversary one place up (-1) or down (1) and stores the new order. */
    private void move(int position, int step) {
        int target = position + step;
        // Nothing moves past either end of the list or onto the together day. With the together
        // day at 0, moving the item at 1 up does nothing.
        if (target < 0 || target >= anniversaries.size() || anniversaries.get(target).getSubType() == SUB_TYPE_TOGETHER) {
            return;
        }
        // Removing and then inserting at the neighbouring index swaps two adjacent items. For
        // example, [T, A, B] with B moved up becomes [T, B, A].
        anniversaries.add(target, anniversaries.remove(position));
        showList();
        // Builds the ids of the added anniversaries in their new order, comma-separated (for
        // example "12,7"), leaving out the together day.
        StringBuilder newsort = new StringBuilder();
        for (AnniversaryDetailResult item : anniversaries) {
            if (item.getSubType() == SUB_TYPE_TOGETHER) {
                continue;
            }
            if (newsort.length() > 0) {
                newsort.append(',');
            }
            newsort.append(item.getAnniversaryId());
        }
        // Success needs no work because the list was already reordered locally.
        RequestManager.getInstance().execute(new SortAnniversaryReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ResourceUtil.showMsg(R.string.anni_sort_failed);
                // On failure the list is reloaded so it shows the server's order again.
                loadAnniversaries();
            }
        }, this, newsort.toString()));
    }

    private void confirmDelete(final AnniversaryDetailResult item) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.anni_delete_confirm, item.getText()))
                .setPositiveButton(R.string.anni_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAnniversary(item);
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }

    private void deleteAnniversary(AnniversaryDetailResult item) {
        RequestManager.getInstance().execute(new DeleteAnniversaryReq(new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                // Reload so the deleted anniversary leaves the list and the stored count drops.
                loadAnniversaries();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ResourceUtil.showMsg(R.string.anni_delete_failed);
            }
        }, this, item.getAnniversaryId()));
    }

    /** One row per anniversary: name, date, days. */
    private class AnniversaryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return anniversaries.size();
        }

        @Override
        public AnniversaryDetailResult getItem(int position) {
            return anniversaries.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the anniversary's own id.
            return anniversaries.get(position).getAnniversaryId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only its texts are set again.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(AnniversaryActivity.this).inflate(R.layout.anniversary_list_item, parent, false);
            AnniversaryDetailResult item = getItem(position);
            ((TextView) view.findViewById(R.id.anni_item_title)).setText(item.getText());
            ((TextView) view.findViewById(R.id.anni_item_date)).setText(item.getTime());
            TextView days = (TextView) view.findViewById(R.id.anni_item_days);
            // A positive day count shows "days since". Zero or less shows the coming text.
            if (item.getDaysCount() > 0) {
                days.setText(getString(R.string.anni_days_since, item.getDaysCount()));
            } else {
                days.setText(R.string.anni_days_coming);
            }
            return view;
        }
    }
}
