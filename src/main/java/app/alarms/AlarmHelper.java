/*
 * Schedules and cancels exact wake-up alarms that start WorkManager's SystemAlarmService with a
 * delay-met intent for one work spec. Each alarm's request code is a system id kept in
 * WorkManager's SystemIdInfo table under generation 0. setWorkAlarm reuses a stored id or
 * allocates and records a new one, and cancelWorkAlarm cancels the alarm and then deletes that
 * row. Setting and cancelling build the pending intent the same way, so a cancel matches the alarm
 * that was set.
 */
package app.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import androidx.work.impl.WorkDatabase;

import android.content.Intent;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemalarm.SystemAlarmService;
import androidx.work.impl.model.SystemIdInfo;
import androidx.work.impl.model.SystemIdInfoDao;
import androidx.work.impl.utils.IdGenerator;

import androidx.work.Logger;

public class AlarmHelper {

    /**
     * Log tag for the debug messages written when alarms are cancelled or their ids removed.
     */
    public static final String TAG = Logger.tagWithPrefix("Alarms");

    public static void cancelWorkAlarm(Context context, WorkManagerImpl workManager, String workSpecId) {
        SystemIdInfoDao dao = workManager.getWorkDatabase().systemIdInfoDao();
        // A null result means no alarm id was recorded, so nothing is cancelled and no row is
        // deleted.
        SystemIdInfo systemIdInfo = dao.getSystemIdInfo(workSpecId, 0);
        if (systemIdInfo != null) {
            cancelAlarm(context, workSpecId, systemIdInfo.systemId);
            Logger.get().debug(TAG, String.format("Removing SystemIdInfo for workSpecId (%s)", workSpecId));
            // The row is deleted only after the alarm is cancelled, while its system id is still
            // known.
            dao.removeSystemIdInfo(workSpecId);
        }
    }

    public static void cancelAlarm(Context context, String workSpecId, int systemId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // only look up an existing intent
        PendingIntent service = PendingIntent.getService(context, systemId, delayMetIntent(context, workSpecId), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // FLAG_NO_CREATE makes getService return null when no matching pending intent exists, so a
        // missing alarm or alarm service is skipped.
        if (service != null && alarmManager != null) {
            Logger.get().debug(TAG, String.format("Cancelling existing alarm with (workSpecId, systemId) (%s, %s)", workSpecId, systemId));
            alarmManager.cancel(service);
        }
    }

    public static void setWorkAlarm(Context context, WorkManagerImpl workManager, String workSpecId, long triggerAtMillis) {
        WorkDatabase workDatabase = workManager.getWorkDatabase();
        SystemIdInfoDao dao = workDatabase.systemIdInfoDao();
        SystemIdInfo systemIdInfo = dao.getSystemIdInfo(workSpecId, 0);
        // With an existing id the old alarm is cancelled and a new one is set under the same id,
        // so the stored row stays valid.
        if (systemIdInfo != null) {
            cancelAlarm(context, workSpecId, systemIdInfo.systemId);
            setExactAlarm(context, workSpecId, systemIdInfo.systemId, triggerAtMillis);
            return;
        }
        // The new id is stored before the alarm is set, so a later cancelWorkAlarm can find it.
        int alarmId = new IdGenerator(workDatabase).nextAlarmManagerId();
        dao.insertSystemIdInfo(new SystemIdInfo(workSpecId, 0, alarmId));
        setExactAlarm(context, workSpecId, alarmId, triggerAtMillis);
    }

    public static void setExactAlarm(Context context, String workSpecId, int systemId, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces its extras. RTC_WAKEUP
        // reads triggerAtMillis as wall-clock epoch milliseconds and wakes the device.
        PendingIntent service = PendingIntent.getService(context, systemId, delayMetIntent(context, workSpecId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (alarmManager != null) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, service);
        }
    }

    /** The intent WorkManager's alarm service reads when a work spec's delay is met (generation 0). */
    private static Intent delayMetIntent(Context context, String workSpecId) {
        return new Intent(context, SystemAlarmService.class).setAction("ACTION_DELAY_MET")
                .putExtra("KEY_WORKSPEC_ID", workSpecId).putExtra("KEY_WORKSPEC_GENERATION", 0);
    }
}
