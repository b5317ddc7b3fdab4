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

    public static final String TAG = Logger.tagWithPrefix("Alarms");

    public static void cancelWorkAlarm(Context context, WorkManagerImpl fragmentCallback, String str) {
        SystemIdInfoDao dao = fragmentCallback.getWorkDatabase().systemIdInfoDao();
        SystemIdInfo systemIdInfo = dao.getSystemIdInfo(str, 0);
        if (systemIdInfo != null) {
            cancelAlarm(context, str, systemIdInfo.systemId);
            Logger.get().debug(TAG, String.format("Removing SystemIdInfo for workSpecId (%s)", new Object[]{str}));
            // The stored row is removed only after the alarm is cancelled. With no stored row, no
            // alarm is looked up or cancelled.
            dao.removeSystemIdInfo(str);
        }
    }

    /**
     * Cancels only if a matching PendingIntent already exists. The systemId is used as the request
     * code, so it must be the same id that setExactAlarm used for this workSpecId.
     */
    public static void cancelAlarm(Context context, String str, int i) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        // FLAG_NO_CREATE | FLAG_IMMUTABLE: only look up an existing intent
        PendingIntent service = PendingIntent.getService(context, i, delayMetIntent(context, str), 603979776);
        if (service != null && alarmManager != null) {
            Logger.get().debug(TAG, String.format("Cancelling existing alarm with (workSpecId, systemId) (%s, %s)", new Object[]{str, Integer.valueOf(i)}));
            alarmManager.cancel(service);
        }
    }

    public static void setWorkAlarm(Context context, WorkManagerImpl fragmentCallback, String str, long j) {
        WorkDatabase workDatabase = fragmentCallback.getWorkDatabase();
        SystemIdInfoDao dao = workDatabase.systemIdInfoDao();
        SystemIdInfo systemIdInfo = dao.getSystemIdInfo(str, 0);
        // Reusing the stored systemId keeps the same request code, so the new alarm takes the
        // place of the old one.
        if (systemIdInfo != null) {
            cancelAlarm(context, str, systemIdInfo.systemId);
            setExactAlarm(context, str, systemIdInfo.systemId, j);
            return;
        }
        // The new id is stored before the alarm is set, so cancelWorkAlarm can later find it.
        int b = new IdGenerator(workDatabase).nextAlarmManagerId();
        dao.insertSystemIdInfo(new SystemIdInfo(str, 0, b));
        setExactAlarm(context, str, b, j);
    }

    public static void setExactAlarm(Context context, String str, int i, long j) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService("alarm");
        // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
        PendingIntent service = PendingIntent.getService(context, i, delayMetIntent(context, str), 201326592);
        // Without an AlarmManager, no alarm is set and nothing is reported.
        if (alarmManager != null) {
            // 0 is RTC_WAKEUP
            alarmManager.setExact(0, j, service);
        }
    }

    /** The intent WorkManager's alarm service reads when a work spec's delay is met (generation 0). */
    private static Intent delayMetIntent(Context context, String workSpecId) {
        return new Intent(context, SystemAlarmService.class).setAction("ACTION_DELAY_MET")
                .putExtra("KEY_WORKSPEC_ID", workSpecId).putExtra("KEY_WORKSPEC_GENERATION", 0);
    }
}
