/*
 * Robolectric tests for the daily verse reminder: how AlarmManager schedules it, the alarm and
 * boot receivers, the notifications that get posted, the splash screen's storage permission
 * request that sets the first reminder time, and the upgrade prompt. Helpers read the shadow
 * AlarmManager's list of scheduled alarms. They fire the first alarm's saved intent straight into
 * a new AlarmReceiver, so no clock has to pass. They also join several observed fields into one
 * string, so a single assertEquals shows every mismatch at once. The tests share the application,
 * the preferences singleton and the database helper singleton.
 */
package com.dalnolor.bhagavadgita;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import app.database.GitaDatabaseHelper;
import app.ui.AppUtils;

import com.dalnolor.bhagavadgita.activities.MainActivity;
import com.dalnolor.bhagavadgita.activities.SplashScreen;
import com.dalnolor.bhagavadgita.receivers.AlarmReceiver;
import com.dalnolor.bhagavadgita.receivers.BootBroadcastReceiver;

import core.prefs.AppPreferences;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

public class NotificationTest extends AppTest {

    /**
     * The one permission fed back to onRequestPermissionsResult, paired with one-element grant
     * arrays.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sees only alarms set through the application's AlarmManager, and is empty when none are set,
     * so callers that use get(0) need at least one alarm scheduled.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /**
     * Runs AlarmReceiver synchronously on the first scheduled alarm's saved intent, then returns
     * the notification manager shadow so the caller can read what was posted; with no alarm
     * scheduled, get(0) throws.
     */
    private ShadowNotificationManager fireAlarm() {
        new AlarmReceiver().onReceive(app, shadowOf(alarms().get(0).operation).getSavedIntent());
        return shadowOf(app.getSystemService(NotificationManager.class));
    }

    /**
     * Moves the main looper's clock forward so delayed runnables due within millis run; used to
     * check timed hand-offs and dialogs.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Callers commit each edit so the value is written before the code under test reads it.
     */
    private static android.content.SharedPreferences.Editor edit() {
        return AppPreferences.getInstance().edit();
    }

    /**
     * Builds one string from the alarm count, hour:minute, type, repeat interval, window length
     * and target receiver; for 21:30 the expected string starts "1 21:30", followed by RTC_WAKEUP,
     * INTERVAL_DAY and -1. Calendar.get returns plain ints, so minutes are not zero-padded: 7:00
     * is compared as "7:0".
     */
    private void assertAlarmAt(int hour, int minute) {
        ScheduledAlarm alarm = alarms().get(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals("1 " + hour + ":" + minute + " " + AlarmManager.RTC_WAKEUP + " " + AlarmManager.INTERVAL_DAY + " -1 " + AlarmReceiver.class.getName(),
                alarms().size() + " " + at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE) + " " + alarm.type + " " + alarm.interval + " "
                + alarm.getWindowLengthMs() + " " + shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Counts receivers the package manager resolves for BOOT_COMPLETED; a change from 0 to 1 shows
     * that the boot receiver component was enabled.
     */
    private int bootReceivers() {
        return app.getPackageManager().queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0).size();
    }

    private SplashScreen splash() {
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    /**
     * Class name of the activity the splash started next, or null when that intent names no
     * component.
     */
    private static String started(SplashScreen splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /**
     * Joins channel, title, short text, big text (the text, a newline, then the chapter and verse
     * line) and the content intent's target into one string. It then compares the top-left pixel
     * of the large icon with the same pixel of the chapter's drawable, to show the icon came from
     * that resource.
     */
    private void assertPosted(Notification n, String title, String text, String line, int image) {
        assertEquals("channel_01|" + title + "|" + text + "|" + text + "\n" + line + "|" + MainActivity.class.getName(),
                n.getChannelId() + "|" + n.extras.get(Notification.EXTRA_TITLE) + "|" + n.extras.get(Notification.EXTRA_TEXT) + "|"
                + n.extras.get(Notification.EXTRA_BIG_TEXT) + "|" + shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(BitmapFactory.decodeResource(app.getResources(), image).getPixel(0, 0), ((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap().getPixel(0, 0));
    }

    /**
     * Writes an older version code, runs the upgrade check, and asserts the stored code becomes 2
     * whatever the starting value was.
     */
    private void upgradeFrom(MainActivity main, int version) {
        edit().putInt("version_code_info", version).commit();
        AppUtils.checkVersionUpgrade(main);
        assertEquals(2, AppPreferences.getInstance().preferences.getInt("version_code_info", 0));
    }

    /** Alarm posts the chapter's verse in both languages; Share opens the chooser. */
    @Test
    public void alarmPostsVerseAndShareOpensChooser() {
        startApp();
        // Removing verse 1 from both language tables leaves verse 2 as the only verse that can be
        // picked, so the posted text is predictable.
        GitaDatabaseHelper.getInstance(app).executeSql("DELETE FROM VERSES_HINDI WHERE verse_number = '1'");
        GitaDatabaseHelper.getInstance(app).executeSql("DELETE FROM VERSES_ENGLISH WHERE verse_number = '1'");
        // This first firing uses the stored defaults; the assertions below show it as notification
        // 1, in Hindi, for chapter 1.
        fireAlarm();
        // Index 1 makes the next firing use chapter 2 (see the "Chapter 2" line asserted below),
        // so the stored index is zero-based.
        edit().putInt("current_chapter_index", 1).commit();
        AppPreferences.setLanguage(app, "_ENGLISH");
        ShadowNotificationManager posted = fireAlarm();
        assertPosted(posted.getNotification(1), "आज का श्लोक", "अपनों को देख वह डर गया।", "अध्याय 1     श्लोक 2", R.drawable.arjuna_visada_yoga_arjuna_dilemma_chapter_1);
        assertPosted(posted.getNotification(2), "Verse of the day", "Stay even in joy and pain.", "Chapter 2     Verse 2", R.drawable.sankhya_yoga_transcendental_knowledge_chapter_2);
        // The first action's pending intent carries the share request; launching MainActivity with
        // it must start a chooser.
        Intent share = shadowOf(posted.getNotification(2).actions[0].actionIntent).getSavedIntent();
        Intent chooser = shadowOf(Robolectric.buildActivity(MainActivity.class, share).setup().get()).getNextStartedActivity();
        // The chooser wraps the text intent: the title between markers, the verse, the chapter
        // line between asterisks, then the store link.
        assertEquals("\n*|| Verse of the day ||*\n\n\nStay even in joy and pain.\n\n*Chapter 2     Verse 2*\n\n\nDownload the app:\n"
                + "https://play.google.com/store/apps/details?id=com.dalnolor.bhagavadgita",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Scheduling replaces the one daily alarm, never in the past, and enables boot. */
    @Test
    public void scheduleReplacesAlarmAndEnablesBoot() {
        // Before anything is scheduled, no receiver resolves for boot, so the boot receiver starts
        // out disabled.
        assertEquals(0, bootReceivers());
        startApp();
        AppUtils.scheduleDailyAlarm(app, 21, 30);
        assertAlarmAt(21, 30);
        assertEquals(1, bootReceivers());
        // Midnight has already passed today, so the trigger has to roll to the next day: it must
        // be in the future and at most one day away.
        AppUtils.scheduleDailyAlarm(app, 0, 0);
        long wait = alarms().get(0).triggerAtTime - System.currentTimeMillis();
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
    }

    /** Boot reschedules at the stored time, else nothing. */
    @Test
    public void bootSchedulesAtStoredTimeOnly() {
        BootBroadcastReceiver boot = new BootBroadcastReceiver();
        // With no time stored, boot schedules nothing.
        boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        edit().putInt("pref_notification_hours", 6).putInt("pref_notification_minutes", 45).commit();
        // TIME_CHANGED is not handled as a boot, so the stored 06:45 is not scheduled yet.
        boot.onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(alarms().isEmpty());
        boot.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertAlarmAt(6, 45);
    }

    /** First start asks; denied closes, granted sets 07:00. */
    @Test
    public void firstStartAsksPermission() {
        SplashScreen denied = splash();
        // -1 is PERMISSION_DENIED; the second splash gets an empty result, as for a cancelled
        // request. Both must finish without scheduling or starting anything, and each shows the
        // toast, so the count is 2.
        denied.onRequestPermissionsResult(100, STORAGE, new int[]{-1});
        SplashScreen cancelled = splash();
        cancelled.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertTrue(denied.isFinishing() && cancelled.isFinishing() && alarms().isEmpty() && started(denied) == null && started(cancelled) == null);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast());
        SplashScreen first = splash();
        // The request code the splash asks with must match the 100 fed back to
        // onRequestPermissionsResult.
        assertEquals(100, shadowOf(first).getLastRequestedPermission().requestCode);
        assertNull(started(first));
        // 0 is PERMISSION_GRANTED; granting stores hour 7, the "07:00" description and the alarm,
        // then starts MainActivity.
        first.onRequestPermissionsResult(100, STORAGE, new int[]{0});
        assertEquals("7 Daily verse at 07:00", AppPreferences.getNotificationTime() + " " + AppPreferences.getNotificationDescription());
        assertAlarmAt(7, 0);
        assertEquals(MainActivity.class.getName(), started(first));
        // Once the permission is granted, a later splash asks nothing and reaches MainActivity
        // after the looper is idled 500 ms.
        SplashScreen later = splash();
        assertNull(shadowOf(later).getLastRequestedPermission());
        idle(500);
        assertEquals(MainActivity.class.getName(), started(later));
    }

    /** Only an upgrade from 1 with a time prompts auto start, 1 s later. */
    @Test
    public void upgradeFromOnePromptsAutoStart() {
        // The brand and the installed security-center package make the device qualify for the
        // prompt, so only the old version and the stored hour decide whether it shows.
        ShadowBuild.setBrand("Xiaomi");
        shadowOf(app.getPackageManager()).addPackage("com.miui.securitycenter");
        MainActivity main = startApp();
        // Lets startup dialogs run first, so the count taken next is a clean baseline.
        idle(2000);
        int shown = ShadowDialog.getShownDialogs().size();
        // From version 5 nothing is shown; from 1 without a stored hour nothing is shown; only
        // from 1 with hour 7 does a dialog appear, after 900 ms but by 1100 ms.
        upgradeFrom(main, 5);
        edit().remove("pref_notification_hours").commit();
        upgradeFrom(main, 1);
        edit().putInt("pref_notification_hours", 7).commit();
        upgradeFrom(main, 1);
        idle(900);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        idle(200);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    /** No text: nothing posted, also when one verse is left. */
    @Test
    public void emptyVersePostsNothing() {
        startApp();
        GitaDatabaseHelper db = GitaDatabaseHelper.getInstance(app);
        // Blank Hindi meanings for chapter 1, the chapter this firing uses, mean no notification
        // is posted.
        db.executeSql("UPDATE VERSES_HINDI SET meaning = '' WHERE chapter_number = '1'");
        assertEquals(0, fireAlarm().size());
        // With verse 2 gone, the random pick can only return verse 1, which is still blank, so
        // again nothing is posted.
        db.executeSql("DELETE FROM VERSES_HINDI WHERE chapter_number = '1' AND verse_number = '2'");
        assertEquals("1", db.randomVerse(app).verseNumber);
        assertEquals(0, fireAlarm().size());
    }
}
