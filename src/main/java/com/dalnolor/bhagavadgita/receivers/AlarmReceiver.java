/*
 * Each time the broadcast arrives, this picks a random verse from the database and posts it as a
 * notification in English or Hindi, chosen by the stored language preference. The notification
 * shows a large icon chosen by chapter, and tapping it opens MainActivity on top of its declared
 * parent activities. A share action carries the verse itself. Each notification gets a new ID from
 * a counter kept in preferences, so earlier ones stay visible. Any exception is swallowed inside
 * onReceive, so a failure at any step simply means no notification is shown.
 */
package com.dalnolor.bhagavadgita.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NavUtils;
import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import core.prefs.AppPreferences;
import app.database.GitaDatabaseHelper;
import app.model.Verse;
import app.ui.AppUtils;

import com.dalnolor.bhagavadgita.R;
import com.dalnolor.bhagavadgita.activities.MainActivity;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            /**
             * Get NotificationManager reference
             */
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            /**
             * Access database to get a verse
             */
            Verse verse = GitaDatabaseHelper.getInstance(context).randomVerse(context);

            /**
             * Get language preference
             */
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // When the preference was never set, the Hindi default applies. Any stored value other
            // than exactly "_ENGLISH" also takes the Hindi branch.
            String scriptPreference = prefs.getString("pref_user_language_settings", "_HINDI");

            // These start empty because the check before notify() requires both of them to be
            // non-empty.
            String primaryText = "";
            String commentary = "";
            if (scriptPreference.equals("_ENGLISH")) {
                primaryText = context.getResources().getString(R.string.notification_title_english);
                String chapterText = context.getResources().getString(R.string.lbl_chapter_english);
                String verseText = context.getResources().getString(R.string.lbl_verse_english);
                // Built as label, space, chapter, five spaces, label, space, verse number; chapter
                // 2 verse 47 gives "<chapter label> 2     <verse label> 47".
                commentary = chapterText + " " + verse.chapter + "     " + verseText + " " + verse.verseNumber;
            } else {
                primaryText = context.getResources().getString(R.string.notification_title_hindi);
                String chapterText = context.getResources().getString(R.string.lbl_chapter_hindi);
                String verseText = context.getResources().getString(R.string.lbl_verse_hindi);
                commentary = chapterText + " " + verse.chapter + "     " + verseText + " " + verse.verseNumber;
            }
            // The verse's meaning field, after AppUtils.fixNewlines, becomes both the collapsed
            // content text and the first line of the expanded text.
            String sanskrit = AppUtils.fixNewlines(verse.meaning);

            /**
             * Create notification channel
             */
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // This ID must match the one passed to setChannelId further down, or the
                // notification would target a channel that does not exist on Android O and later.
                String channelId = "channel_01";
                CharSequence name = context.getString(R.string.app_name);
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
                manager.createNotificationChannel(mChannel);
            }

            /**
             * Create notification
             */

            //Normal notification intent
            Intent notificationIntent = new Intent(context, MainActivity.class);
            // Back stack: the declared parent activities of MainActivity, outermost first
            ArrayList<Intent> stackIntents = new ArrayList<>();
            // Walks the parent chain upward from MainActivity using the parent activities declared
            // in the manifest.
            ComponentName parentName = new ComponentName(context, MainActivity.class);
            // This is 0 because the list is still empty, so each parent found later is put in
            // front of the earlier ones. If MainActivity's parent is A and A's parent is B, the
            // list becomes [B, A] before MainActivity is appended.
            int insertAt = stackIntents.size();
            try {
                while (true) {
                    Intent parentIntent = NavUtils.getParentActivityIntent(context, parentName);
                    // The walk stops at the first activity with no declared parent.
                    if (parentIntent == null) {
                        break;
                    }
                    stackIntents.add(insertAt, parentIntent);
                    parentName = parentIntent.getComponent();
                }
            } catch (PackageManager.NameNotFoundException e) {
                // The checked exception becomes an IllegalArgumentException, which the outer catch
                // swallows, so a broken parent declaration means no notification.
                Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
                throw new IllegalArgumentException(e);
            }
            stackIntents.add(notificationIntent);
            if (stackIntents.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
            }
            Intent[] stackArray = stackIntents.toArray(new Intent[stackIntents.size()]);
            // The first intent is copied before flags are added, so the caller's intent is left
            // unchanged. These flags make a tap start a fresh task above the home screen, clearing
            // any existing one, so the whole back stack is rebuilt from this array.
            stackArray[0] = new Intent(stackArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // Request code 0 with FLAG_UPDATE_CURRENT means every alarm reuses and refreshes this
            // same content PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivities(context, 0, stackArray, PendingIntent.FLAG_UPDATE_CURRENT, null);

            // No channel is given to this constructor; on Android O and later the channel is
            // attached afterwards with setChannelId.
            NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
            // Requests the default sound, vibration and lights together.
            notification.setDefaults(Notification.DEFAULT_ALL);
            notification.setSmallIcon(R.mipmap.ic_launcher);

            int chapterNumber = verse.chapter;
            Resources res = context.getResources();
            Bitmap bm;

            switch (chapterNumber) {
                // Sharing the branch with default makes chapter 1 and any chapter number outside 1
                // to 18 use the chapter 1 image. It also means bm is always assigned before
                // setLargeIcon.
                case 1:
                default:
                    bm = BitmapFactory.decodeResource(res, R.drawable.arjuna_visada_yoga_arjuna_dilemma_chapter_1);
                    break;
                case 2:
                    bm = BitmapFactory.decodeResource(res, R.drawable.sankhya_yoga_transcendental_knowledge_chapter_2);
                    break;
                case 3:
                    bm = BitmapFactory.decodeResource(res, R.drawable.karma_yoga_path_of_selfless_service_chapter_3);
                    break;
                case 4:
                    bm = BitmapFactory.decodeResource(res, R.drawable.jnana_karma_sanyasa_yoga_chapter_4);
                    break;
                case 5:
                    bm = BitmapFactory.decodeResource(res, R.drawable.karma_sanyasa_yoga_chapter_5);
                    break;
                case 6:
                    bm = BitmapFactory.decodeResource(res, R.drawable.dhyana_yoga_arjun_parth_chapter_6);
                    break;
                case 7:
                    bm = BitmapFactory.decodeResource(res, R.drawable.gyaan_vigyana_yoga_shree_krishna_chapter_7);
                    break;
                case 8:
                    bm = BitmapFactory.decodeResource(res, R.drawable.akshara_brahma_yoga_chapter_8);
                    break;
                case 9:
                    bm = BitmapFactory.decodeResource(res, R.drawable.raja_vidya_yoga_vasudev_krishn_chapter_9);
                    break;
                case 10:
                    bm = BitmapFactory.decodeResource(res, R.drawable.vibhooti_yoga_mahabharat_chapter_10);
                    break;
                case 11:
                    bm = BitmapFactory.decodeResource(res, R.drawable.vishwaroopa_darshana_yoga_chapter_11);
                    break;
                case 12:
                    bm = BitmapFactory.decodeResource(res, R.drawable.bhakti_yoga_adhyay_chapter_12);
                    break;
                case 13:
                    bm = BitmapFactory.decodeResource(res, R.drawable.ksetra_ksettajna_vibhaaga_yoga_chapter_13);
                    break;
                case 14:
                    bm = BitmapFactory.decodeResource(res, R.drawable.gunatraya_vibhaga_yoga_chapter_14);
                    break;
                case 15:
                    bm = BitmapFactory.decodeResource(res, R.drawable.purushottama_yoga_chapter_15);
                    break;
                case 16:
                    bm = BitmapFactory.decodeResource(res, R.drawable.daivasura_sampad_vibhaga_yoga_chapter_16);
                    break;
                case 17:
                    bm = BitmapFactory.decodeResource(res, R.drawable.sraddhatraya_vibhaga_yog_chapter_17);
                    break;
                case 18:
                    bm = BitmapFactory.decodeResource(res, R.drawable.moksha_sanyaas_yog_chapter_18);
                    break;
            }
            notification.setLargeIcon(bm);
            notification.setColor(context.getResources().getColor(R.color.colorPrimary));
            notification.setContentTitle(primaryText);
            notification.setContentText(sanskrit);
            notification.setContentIntent(pendingIntent);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notification.setChannelId("channel_01");
            }
            // The notification is removed when the user taps it.
            notification.setAutoCancel(true);
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            // The expanded view shows the verse text, then the chapter and verse line below it.
            style.bigText(sanskrit + "\n" + commentary);
            style.setBigContentTitle(primaryText);
            style.setSummaryText(primaryText);
            notification.setStyle(style);
            // High priority only affects Android versions before O; from O onward the channel's
            // default importance governs.
            notification.setPriority(NotificationCompat.PRIORITY_HIGH);

            //Share intent
            Intent shareIntent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            // The whole Verse object travels as a Serializable extra under this key, so
            // MainActivity receives the verse data itself rather than an ID to look up.
            bundle.putSerializable("NotificationVerseData", verse);
            shareIntent.putExtras(bundle);
            String shareVerse = context.getResources().getString(R.string.menu_share);
            // Request code 1, apart from the content intent's 0, with FLAG_UPDATE_CURRENT means each
            // new alarm replaces the extras. A share action on an older notification that is still
            // shown then opens with the latest verse.
            PendingIntent sharePendingIntent = PendingIntent.getActivity(context, 1, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.addAction(R.drawable.ic_action_share_grey, shareVerse, sharePendingIntent);

            /**
             * Show the notification
             */
            if ((!primaryText.equals("")) && (!commentary.equals("")) && (!sanskrit.equals(""))) {
                // The counter defaults to 0, so the first notification uses ID 1. If 41 is stored,
                // this notification uses 42 and 42 is saved.
                int numPreference = AppPreferences.getInstance().preferences.getInt("unique_integer_value", 0);
                numPreference++;
                // commit() writes synchronously before notify(), so the next alarm reads the new
                // value and never reuses this ID.
                AppPreferences.getInstance().edit().putInt("unique_integer_value", numPreference).commit();
                manager.notify(numPreference, notification.build());
            }
        } catch (Exception e) {/*Avoid crash*/}
    }
}
