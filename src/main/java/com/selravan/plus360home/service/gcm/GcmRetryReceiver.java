/*
 * Retries registration with exponential backoff: each alarm it receives starts
 * GcmRegistrationService as a wakeful service. The attempt count lives in a private
 * SharedPreferences file named after this class; scheduleRetry increments it and sets an
 * elapsed-realtime alarm, and cancelPendingRetries removes it and cancels the alarm. Both build
 * the same PendingIntent, so at most one retry alarm is pending and a new schedule replaces the
 * old one.
 */
package com.selravan.plus360home.service.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class GcmRetryReceiver
    extends WakefulBroadcastReceiver
{
    private static final String PREFERENCES =
        GcmRetryReceiver.class.getSimpleName();
    private static final String PREF_RETRY_COUNT =
        "retryCount";

    private static final long BASE_RETRY_DELAY_IN_MILLIS =
        30 * 1000L;
    private static final long MAX_RETRY_DELAY_IN_MILLIS =
        5 * 60 * 60 * 1000L;

    public static void scheduleRetry(Context context)
    {
        SharedPreferences preferences = createSharedPreferences(context);
        // A missing count reads as 0, so the first retry uses count 1 and the base delay.
        int retryCount = preferences.getInt(PREF_RETRY_COUNT, 0) + 1;
        preferences.edit().putInt(PREF_RETRY_COUNT, retryCount).apply();

        long delay = calculateRetryDelay(retryCount);
        PendingIntent pendingIntent = createAlarmIntent(context);
        // ELAPSED_REALTIME does not wake a sleeping device, so a retry that falls due during sleep
        // fires when the device next wakes.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The trigger time is absolute, so the delay is counted from now
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, pendingIntent);
    }

    /**
     * Delays double with each retry from BASE_RETRY_DELAY_IN_MILLIS and are capped at
     * MAX_RETRY_DELAY_IN_MILLIS (5 h = 18,000,000 ms).
     */
    private static long calculateRetryDelay(int retryCount)
    {
        // Count 1 gives 30,000 ms and count 3 gives 120,000 ms; count 11 gives 30,000 × 1,024 =
        // 30,720,000 ms, which is clamped to 18,000,000 ms. Very large counts saturate the
        // double-to-long cast at Long.MAX_VALUE, which the cap also clamps.
        long delay = (long) (BASE_RETRY_DELAY_IN_MILLIS * Math.pow(2, retryCount - 1));
        if (delay >= MAX_RETRY_DELAY_IN_MILLIS) {
            delay = MAX_RETRY_DELAY_IN_MILLIS;
        }
        return delay;
    }

    public static void cancelPendingRetries(Context context)
    {
        createSharedPreferences(context)
            .edit().remove(PREF_RETRY_COUNT)
            .apply();
        PendingIntent pendingIntent = createAlarmIntent(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * PendingIntents match by target and request code, so the one built here for cancelling equals
     * the one used for scheduling; that is what lets cancel find the alarm.
     */
    private static PendingIntent createAlarmIntent(Context context)
    {
        Intent alarmIntent = new Intent(context, GcmRetryReceiver.class);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        return pendingIntent;
    }

    private static SharedPreferences createSharedPreferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The alarm only starts the service; the retry count stays until a successful registration
        // clears it.
        startWakefulService(context, new Intent(context, GcmRegistrationService.class));
    }
}
