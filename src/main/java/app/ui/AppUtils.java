/*
 * Static helpers for the app's screens: version checks, a loading dialog, verse sharing, a daily
 * reminder alarm, a local broadcast, and links to a website, a store page and banner images.
 * Sharing runs from shareVerse through fixNewlines and buildShareIntent to a chooser.
 * checkVersionUpgrade reads and writes AppPreferences and, while the stored version was still 1,
 * calls scheduleAutoStartCheck, which defers AutoStartCheckTask by one second on the caller's
 * Looper. Several methods catch their own exceptions, so callers often get no failure signal.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.model.Verse;

import com.dalnolor.bhagavadgita.R;
import com.dalnolor.bhagavadgita.receivers.AlarmReceiver;
import com.dalnolor.bhagavadgita.receivers.BootBroadcastReceiver;

import core.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.Set;

public class AppUtils {
    /**
     * The stored version_code_info reads as 1 when absent. On a mismatch the installed code is
     * stored, and the auto-start check is scheduled only if the old value was 1 and the
     * notification time is not -1. Example: nothing stored, installed 7, a time set: stores 7 and
     * schedules; the next launch, with 7 stored, does nothing. An installed versionCode of 1 never
     * triggers anything.
     */
    public static void checkVersionUpgrade(Context context) {
        try {
            int currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            int versionCodeInfo = AppPreferences.getInstance().preferences.getInt("version_code_info", 1);
            if (currentVersion != versionCodeInfo) {
                AppPreferences.getInstance().edit().putInt("version_code_info", currentVersion).commit();
                if (versionCodeInfo == 1 && AppPreferences.getNotificationTime() != -1) {
                    scheduleAutoStartCheck(context);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds but does not show a non-cancelable dialog. The title view gets text and becomes
     * visible only if the title has non-whitespace content; otherwise it keeps the layout's own
     * visibility. A null title throws at trim(). The caller must dismiss it, since back presses
     * and outside taps cannot.
     */
    public static AlertDialog createLoadingDialog(AppCompatActivity activity, String title, String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        LayoutInflater inflater = activity.getLayoutInflater();

        View dialogContent = inflater.inflate(R.layout.layout_loading_dialog, null);
        TextView dialogTitle = (TextView)dialogContent.findViewById(R.id.titleText);
        ProgressBar dialogSpinner = (ProgressBar)dialogContent.findViewById(R.id.progressBar);
        TextView dialogMessage = (TextView)dialogContent.findViewById(R.id.messageText);
        if (!title.trim().equals("")) {
            dialogTitle.setText(title);
            dialogTitle.setVisibility(View.VISIBLE);
        }

        dialogMessage.setText(message);
        dialogBuilder.setView(dialogContent);
        dialogBuilder.setCancelable(false);
        return dialogBuilder.create();
    }

    /**
     * Only the exact language value _ENGLISH selects English labels; any other value, including
     * the default _HINDI, uses the Hindi ones. The shared body is the verse meaning. Any
     * exception, such as one from a null verse, is swallowed silently, so callers cannot tell the
     * share failed.
     */
    public static void shareVerse(Context context, Verse verse) {
        try {
            String notificationTitle = "";
            String notificationMessage = "";
            String locale = PreferenceManager.getDefaultSharedPreferences(context).getString("pref_user_language_settings", "_HINDI");

            if (locale.equals("_ENGLISH")) {
                notificationTitle = context.getResources().getString(R.string.notification_title_english);
                notificationMessage = context.getResources()
                        .getString(R.string.lbl_chapter_english) + " " + verse.chapter + "     " + context.getResources()
                        .getString(R.string.lbl_verse_english);
            } else {
                notificationTitle = context.getResources().getString(R.string.notification_title_hindi);
                notificationMessage = context.getResources()
                        .getString(R.string.lbl_chapter_hindi) + " " + verse.chapter + "     " + context.getResources()
                        .getString(R.string.lbl_verse_hindi);
            }
            // Example: chapter 2 with verse number "X" gives "<chapter label> 2     <verse label>
            // X", with five spaces before the verse label.
            notificationMessage = notificationMessage + " " + verse.verseNumber;
            String subject = notificationTitle;
            // meaning must not be null; otherwise the exception is swallowed and no chooser
            // appears.
            String text = fixNewlines(verse.meaning);
            String shareBody = notificationMessage;
            Intent shareIntent = buildShareIntent(context, subject, text, shareBody);

            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getText(R.string.menu_share)));
        } catch (Exception ex) {
        }
    }

    /**
     * EXTRA_TEXT is: a newline, the subject framed by "*|| " and " ||*", three newlines, the text,
     * two newlines, shareBody between asterisks, three newlines, the download_gita_english label,
     * a colon and newline, then a store details link ending in this app's package name.
     * EXTRA_SUBJECT holds the subject alone.
     */
    public static Intent buildShareIntent(Context context, String subject, String text, String shareBody) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "\n*|| " + subject + " ||*\n\n\n" + text + "\n\n*" + shareBody + "*\n\n\n" + context.getResources()
                        .getString(R.string.download_gita_english) + ":\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName())
                .putExtra(Intent.EXTRA_SUBJECT, subject);
    }

    /**
     * Replaces each literal backslash-n pair with the platform line separator, so "a\nb" as typed
     * becomes a, a line break, b; real newline characters pass through. Null input throws.
     */
    public static String fixNewlines(String input) {
        return input.replace("\\n", System.getProperty("line.separator"));
    }

    /**
     * Hour uses the 24-hour clock. Seconds and milliseconds are left at the current time's, so the
     * trigger is hour:minute plus the current seconds. The alarm wakes the device and broadcasts
     * to AlarmReceiver; BootBroadcastReceiver is then enabled and left enabled. Errors are printed
     * and shown in a long toast.
     */
    public static void scheduleDailyAlarm(Context context, int hour, int minute) {
        try {
            // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
            // call, so calling again replaces the earlier alarm rather than adding one.
            int alarmId = 12345;

            Intent intent = new Intent(context, AlarmReceiver.class);
            PendingIntent manager = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            // A time of day already past today first fires tomorrow.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                // Example: at 10:30 with hour 9 and minute 0, today's 9:00 has passed, so the
                // first trigger is 9:00 tomorrow; with hour 11 it stays at 11:00 today.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

            AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, manager);

            ComponentName receiver = new ComponentName(context, BootBroadcastReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "EXCEPTION:" + e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Broadcasts an intent with only the action set. If isOnlyOnce is true,
     * receiveBroadcastOnlyOnce=true is written to AppPreferences; false is never written, so this
     * cannot clear the flag. A non-null bundle gets the same boolean and goes in as the "bundle"
     * extra. Matching entries are queued on broadcastManager.f rather than called, so no receiver
     * runs before this method returns.
     */
    public static void sendLocalBroadcastOnce(String action, Context context, Bundle bundle, boolean isOnlyOnce) {
        Intent intent = new Intent();
        intent.setAction(action);
        if(isOnlyOnce){
            AppPreferences.getInstance().edit().putBoolean("receiveBroadcastOnlyOnce", isOnlyOnce).commit();
        }

        if (bundle != null) {
            bundle.putBoolean("receiveBroadcastOnlyOnce", isOnlyOnce);
            intent.putExtra("bundle", bundle);

        }

        // Queue the intent for every registered receiver whose filter matches it
        a.r.a.a_2 broadcastManager = a.r.a.a_2.a(context);
        synchronized(broadcastManager.d) {
            String action2 = intent.getAction();
            String resolvedType = intent.resolveTypeIfNeeded(broadcastManager.c.getContentResolver());
            Uri data = intent.getData();
            String scheme = intent.getScheme();
            Set<String> categories = intent.getCategories();
            boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (debug) {
                Log.v("LocalBroadcastManager", "Resolving type " + resolvedType + " scheme " + scheme + " of intent " + intent);
            }

            // Entries are looked up by action alone; with none for this action, nothing is queued.
            ArrayList<a.r.a.a_2.c_2> entries = broadcastManager.e.get(intent.getAction());
            if (entries != null) {
                if (debug) {
                    Log.v("LocalBroadcastManager", "Action list: " + entries);
                }

                ArrayList<a.r.a.a_2.c_2> receivers = null;

                for(int i = 0; i < entries.size(); ++i) {
                    a.r.a.a_2.c_2 receiver = entries.get(i);
                    if (debug) {
                        Log.v("LocalBroadcastManager", "Matching against filter " + receiver.a);
                    }

                    // Entries already flagged c are passed over; each collected entry is flagged
                    // during the loop, so the same entry object listed twice is collected once.
                    if (receiver.c) {
                        if (debug) {
                            Log.v("LocalBroadcastManager", "  Filter's target already added");
                        }
                    } else {
                        // IntentFilter.match returns a non-negative code on a match and a negative
                        // NO_MATCH code otherwise.
                        int match = receiver.a.match(action2, resolvedType, scheme, data, categories, "LocalBroadcastManager");
                        if (match >= 0) {
                            if (debug) {
                                Log.v("LocalBroadcastManager", "  Filter matched!  match=0x" + Integer.toHexString(match));
                            }

                            if (receivers == null) {
                                receivers = new ArrayList<>();
                            }

                            receivers.add(receiver);
                            receiver.c = true;
                        } else if (debug) {
                            String reason;
                            switch(match) {
                                case -4:
                                    reason = "category";
                                    break;
                                case -3:
                                    reason = "action";
                                    break;
                                case -2:
                                    reason = "data";
                                    break;
                                case -1:
                                    reason = "type";
                                    break;
                                default:
                                    reason = "unknown reason";
                            }

                            Log.v("LocalBroadcastManager", "  Filter did not match: " + reason);
                        }
                    }
                }

                if (receivers != null) {
                    for(int i = 0; i < receivers.size(); ++i) {
                        // The flags set during matching are cleared before queuing, so the next
                        // send starts from false.
                        receivers.get(i).c = false;
                    }

                    broadcastManager.f.add(new a.r.a.a_2.b_2(intent, receivers));
                    if (!broadcastManager.g.hasMessages(1)) {
                        broadcastManager.g.sendEmptyMessage(1);
                    }
                }
            }

        }
    }

    /**
     * The first attempt is limited to package com.android.chrome; if no such activity exists, the
     * intent is retried with no package so any handler can open it. An exception from that retry
     * is not caught by the next catch and reaches the caller; other failures of the first attempt
     * are ignored.
     */
    public static void openWebsite(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://PUBLISHER_ID.win.qureka.com/"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setPackage("com.android.chrome");
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Tries the market: URI first, with no-history, new-document and multiple-task flags. If
     * nothing handles it, the http store details URL is opened without those flags; a second
     * ActivityNotFoundException reaches the caller.
     */
    public static void openPlayStore(Context context,String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }

    }

    /**
     * nextInt(7) yields 0 to 6 uniformly, so index 3 shows play_quiz_banner_4. The bound follows
     * banners.length, so adding a drawable needs only the array. On error the first banner is set
     * and the scale type is left unchanged.
     */
    public static void setRandomBanner(ImageView imageView) {
        try {
            int[] banners = new int[]{R.drawable.play_quiz_banner_1, R.drawable.play_quiz_banner_2, R.drawable.play_quiz_banner_3,
                    R.drawable.play_quiz_banner_4, R.drawable.play_quiz_banner_5, R.drawable.play_quiz_banner_6, R.drawable.play_quiz_banner_7};
            int bannerId = banners[(new Random()).nextInt(banners.length)];
            imageView.setImageResource(bannerId);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.play_quiz_banner_1);
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper and throws if that thread has none, so
     * call this from the main thread or another Looper thread.
     */
    public static void scheduleAutoStartCheck(Context context) {
        (new Handler()).postDelayed(new AutoStartCheckTask(context), 1000L);
    }
}
