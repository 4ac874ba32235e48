package com.dalnolor.bhagavadgita.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ui.AppUtils;

import core.prefs.AppPreferences;

/**
 * Alarms do not survive a reboot: schedules the daily verse again at the stored time.
 */
public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && AppPreferences.getNotificationTime() != -1) {
            AppUtils.scheduleDailyAlarm(context, AppPreferences.getNotificationTime(),
                    AppPreferences.getInstance().preferences.getInt("pref_notification_minutes", 0));
        }
    }
}
