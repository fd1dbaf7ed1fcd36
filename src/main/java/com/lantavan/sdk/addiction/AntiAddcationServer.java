/*
 * Holds at most one reminder alarm: onStartCommand arms it from the intent's time and onDestroy
 * cancels it, and both build the same broadcast PendingIntent so they match.
 */
package com.lantavan.sdk.addiction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.lantavan.sdk.addiction.receiver.FcmReceiver;

/**
 * Schedules the 21:00 reminder: at the time in the extra "notifi_time" (epoch ms) an alarm sends
 * the broadcast that FcmReceiver receives. Stopping the service cancels the reminder.
 */
public class AntiAddcationServer extends Service {
    private static final String TAG = "AntiAddcationServer";
    public static final String EXTRA_NOTIFI_TIME = "notifi_time";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or extra gives 0, which schedules nothing.
        long time = intent == null ? 0 : intent.getLongExtra(EXTRA_NOTIFI_TIME, 0);
        if (time > 0) {
            Log.e(TAG, "防沉迷提醒时间:" + time);
            // An alarm with an equal PendingIntent is replaced, so a new start moves the reminder
            // instead of adding a second one.
            alarmManager().set(AlarmManager.RTC_WAKEUP, time, reminder());
        }
        // The system does not restart the service by itself if it is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        alarmManager().cancel(reminder());
        super.onDestroy();
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent reminder() {
        Intent intent = new Intent(this, FcmReceiver.class);
        // Same request code and target on each call, so cancel finds the alarm set earlier.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
