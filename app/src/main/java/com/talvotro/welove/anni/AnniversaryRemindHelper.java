package com.talvotro.welove.anni;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talvotro.welove.R;
import com.talvotro.welove.notification.local.LocalNotificationReceiver;
import com.talvotro.welove.rxapi.anniversary.response.AnniversaryDetailResult;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

/**
 * When an anniversary reminds the couple, and the reminders themselves. The day they got together
 * (20006) is reminded on the day; any other anniversary the day before, so there is time to
 * prepare. scheduleReminders sets a system alarm for each anniversary's next reminder (at 9:00,
 * every year on its date), which shows a local notification.
 */
public class AnniversaryRemindHelper {

    /** No reminder. */
    public static final int REMIND_NONE = 0;
    /** A reminder on the day. */
    public static final int REMIND_ON_THE_DAY = 1;
    /** A reminder one day before. */
    public static final int REMIND_ONE_DAY_BEFORE = 2;

    private static final int REMIND_HOUR = 9;

    /** The reminder an anniversary of this sub type gets unless the couple chooses another. */
    public static int getDefaultRemindType(int subType) {
        if (subType == AnniversaryActivity.SUB_TYPE_TOGETHER) {
            return REMIND_ON_THE_DAY;
        }
        return REMIND_ONE_DAY_BEFORE;
    }

    /** Sets (or replaces) the system alarm of each anniversary's next reminder. */
    public static void scheduleReminders(Context context, List<AnniversaryDetailResult> anniversaries) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        LocalDate today = LocalDate.now();
        for (AnniversaryDetailResult item : anniversaries) {
            if (item.getYear() <= 0 || item.getMonth() <= 0 || item.getDay() <= 0) {
                continue;
            }
            int remindType = item.getRemindType() != REMIND_NONE ? item.getRemindType() : getDefaultRemindType(item.getSubType());
            LocalDate date = LocalDate.of(item.getYear(), item.getMonth(), item.getDay());
            long at = nextReminder(date, remindType, today);
            Intent show = LocalNotificationReceiver.intent(context, LocalNotificationReceiver.TYPE_REMINDER,
                    item.getText(), context.getString(remindType == REMIND_ON_THE_DAY
                            ? R.string.anni_remind_today : R.string.anni_remind_tomorrow, item.getText()));
            PendingIntent operation = PendingIntent.getBroadcast(context, (int) item.getAnniversaryId(), show,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, at, operation);
        }
    }

    /**
     * When the next reminder of a yearly date is due (epoch ms, 9:00 local time): on the date or
     * the day before, this year or, once passed, next year.
     */
    static long nextReminder(LocalDate date, int remindType, LocalDate today) {
        int before = remindType == REMIND_ONE_DAY_BEFORE ? 1 : 0;
        boolean todayPassed = java.time.LocalTime.now().getHour() >= REMIND_HOUR;
        LocalDate remind;
        if (date.isAfter(today)) {
            // A date still to come: remind before its first day.
            remind = date.minusDays(before);
        } else {
            remind = date.withYear(today.getYear()).minusDays(before);
            if (remind.isBefore(today) || (remind.isEqual(today) && todayPassed)) {
                remind = date.withYear(today.getYear() + 1).minusDays(before);
            }
        }
        return remind.atTime(REMIND_HOUR, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
