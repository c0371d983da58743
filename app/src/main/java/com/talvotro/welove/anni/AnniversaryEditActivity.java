/*
 * One form serves both creating and changing an anniversary. The fields hold the form's state: the
 * date is kept with a 1-based month and is changed only through the date picker. save checks the
 * title, then picks an update or an add request from the id and sub type. Both requests share one
 * callback that reports the outcome and sets the result for the opener.
 */
package com.talvotro.welove.anni;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.rxapi.anniversary.request.AddAnniversaryReq;
import com.talvotro.welove.rxapi.anniversary.request.UpdateAnniversaryReq;
import com.talvotro.welove.rxnetwork.base.manager.RequestManager;
import com.talvotro.welove.rxnetwork.base.subscriber.ApiSubscriber;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;

import java.util.Calendar;
import java.util.Locale;

/**
 * Writes an anniversary: its name and date. With an anniversary_id (or the together day's sub type
 * 20006) it changes that one, else it adds a new one. Extras: anniversary_id, sub_type, title,
 * year, month, day, remind_type; "finish" closes the screen that opened it too (result
 * RESULT_FINISH).
 */
public class AnniversaryEditActivity extends ScreenLockBaseActivity {

    /** Result asking the opener to close as well. */
    public static final int RESULT_FINISH = 2;

    private EditText titleEdit;
    private TextView dateText;
    private long anniversaryId;
    private int subType;
    private int remindType;
    private boolean finishOpener;
    private int year;
    private int month;
    private int day;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anniversary_edit_layout);
        initBackToolbar(R.string.anni_edit_title);

        // Without extras an empty bundle makes every read below fall back to its default.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        anniversaryId = extras.getLong("anniversary_id", 0);
        subType = extras.getInt("sub_type", 0);
        finishOpener = extras.getBoolean("finish", false);
        // Without an explicit remind_type, the together sub type gets a reminder on the day, and
        // any other sub type gets one the day before.
        remindType = extras.getInt("remind_type", AnniversaryRemindHelper.getDefaultRemindType(subType));
        Calendar today = Calendar.getInstance();
        year = extras.getInt("year", 0);
        month = extras.getInt("month", 0);
        day = extras.getInt("day", 0);
        // If any of the three parts is missing or not positive, the whole date becomes today, so a
        // partial date is never kept; year 2020 with month 0 still yields today.
        if (year <= 0 || month <= 0 || day <= 0) {
            year = today.get(Calendar.YEAR);
            // Calendar months are 0-based; the stored month is 1-based.
            month = today.get(Calendar.MONTH) + 1;
            day = today.get(Calendar.DAY_OF_MONTH);
        }

        titleEdit = (EditText) findViewById(R.id.anni_edit_title);
        dateText = (TextView) findViewById(R.id.anni_edit_date);
        titleEdit.setText(extras.getString("title", ""));
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker takes a 0-based month, so month - 1 goes in and m + 1 comes back; a
                // stored 3 is shown as picker month 2.
                new DatePickerDialog(AnniversaryEditActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int y, int m, int d) {
                        year = y;
                        month = m + 1;
                        day = d;
                        showDate();
                    }
                }, year, month - 1, day).show();
            }
        });
        findViewById(R.id.anni_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        showDate();
    }

    private void showDate() {
        // Locale.US keeps ASCII digits whatever the device language; month 3 and day 7 print as
        // "03" and "07".
        dateText.setText(String.format(Locale.US, "%04d-%02d-%02d", year, month, day));
    }

    private void save() {
        // Trimming makes a title of only spaces count as empty.
        String title = titleEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ResourceUtil.showMsg(R.string.anni_name_empty);
            return;
        }
        ApiSubscriber callback = new ApiSubscriber() {
            @Override
            public void onNext(Object result) {
                ResourceUtil.showMsg(R.string.anni_saved);
                // RESULT_FINISH tells the opener to close as well; otherwise a plain RESULT_OK.
                setResult(finishOpener ? RESULT_FINISH : RESULT_OK);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // The base handling runs first; the toast only adds a save-specific message.
                super.onError(e);
                ResourceUtil.showMsg(R.string.anni_save_failed);
            }
        };
        // The together day is updated even with an id of 0, so it is never added as a second
        // entry. The update sends no remind type; only a new anniversary carries one.
        if (anniversaryId > 0 || subType == AnniversaryActivity.SUB_TYPE_TOGETHER) {
            UpdateAnniversaryReq req = new UpdateAnniversaryReq(callback, this);
            req.setAnniversaryId(anniversaryId);
            req.setSubType(subType);
            req.setText(title);
            req.setDate(year, month, day);
            RequestManager.getInstance().execute(req);
        } else {
            AddAnniversaryReq req = new AddAnniversaryReq(callback, this);
            req.setText(title);
            req.setDate(year, month, day);
            req.setRemindType(remindType);
            RequestManager.getInstance().execute(req);
        }
    }
}
