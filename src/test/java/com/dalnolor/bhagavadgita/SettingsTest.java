/*
 * Robolectric tests for the settings screen opened from MainActivity's menu: the notification
 * switch, language, font size, theme and progress reset. Helpers open a new settings screen, lay
 * out its preference RecyclerView by hand so the row for a key exists, and click it; list choices
 * are picked in the dialog that click returns. A setup method clears AppCompat's active delegates
 * and starts the app, so main is the activity every test uses. Results are checked through
 * preferences, the scheduled alarm, database rows and the main screen.
 */
package com.dalnolor.bhagavadgita;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceGroup;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.AppUtils;

import com.dalnolor.bhagavadgita.activities.MainActivity;
import com.dalnolor.bhagavadgita.activities.ReadChapterActivity;
import com.dalnolor.bhagavadgita.activities.SettingsActivity.SettingsFragment;
import com.dalnolor.bhagavadgita.receivers.AlarmReceiver;

import core.prefs.AppPreferences;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {

    /**
     * Preference keys clicked or looked up below; the theme key is written inline.
     */
    private static final String NOTIFY = "pref_set_notification_settings", LANGUAGE = "pref_user_language_settings",
            FONT = "pref_font_size", RESET = "pref_reset_progress_settings";

    private MainActivity main;

    /** Starts the app, leaving no earlier test's activity for a night-mode change to recreate. */
    @Before
    public void start() throws Exception {
        // The delegate set is a private static field, so only reflection can reach it; it is
        // cleared before startApp registers this test's own activity.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActiveDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        main = startApp();
    }

    private SettingsFragment open() {
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // follow builds the SettingsActivity started by the menu click, and the fragment sits in
        // its R.id.settings container.
        return (SettingsFragment) follow(main).get().getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private static View row(RecyclerView list, int position) {
        // An exact 3000-pixel size lays out enough rows that the holder for the position exists;
        // findViewHolderForAdapterPosition gives null for rows that were not laid out.
        int exact = View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY);
        list.measure(exact, exact);
        list.layout(0, 0, 3000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static AlertDialog click(SettingsFragment f, String key) {
        RecyclerView list = f.getListView();
        // The preference adapter maps the key to its position. For the switch no dialog opens, and
        // callers ignore the returned value.
        row(list, ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key)).performClick();
        settle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(String key, int index) {
        // Each call opens a new settings screen and clicks the entry at index in the list dialog.
        click(open(), key).getListView().performItemClick(null, index, index);
        settle();
    }

    private void reloadList() {
        // Choosing the chapters item reloads main.chapters in the language now stored.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_chapters));
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    private void assertAlarmAt(String time) {
        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        // %tR formats the trigger millis as 24-hour HH:MM, such as "21:30", and the stored
        // description must end with that same text.
        assertEquals(time, String.format("%tR", alarm.triggerAtTime));
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(AppPreferences.getNotificationDescription().endsWith(" " + time));
    }

    /** The screen: five keys, stored description and font size shown or not, up closes it. */
    @Test
    public void screenShowsStoredValuesAndUpCloses() {
        // A stored description becomes the switch summary, and the float 2.0 shows as the list
        // value "2.0".
        AppPreferences.setNotificationDescription("At 06:15");
        AppPreferences.setFontSize(2.0f);
        SettingsFragment f = open();
        for (String key : new String[]{NOTIFY, LANGUAGE, FONT, "pref_user_theme_settings", RESET}) {
            assertNotNull(key, f.findPreference(key));
        }
        assertEquals("At 06:15", f.notificationSwitch.getSummary());
        assertEquals("2.0", ((ListPreference) f.findPreference(FONT)).getValue());
        shadowOf(f.requireActivity()).clickMenuItem(android.R.id.home);
        assertTrue(f.requireActivity().isFinishing());
        // An empty description leaves the summary null.
        AppPreferences.setNotificationDescription("");
        AppPreferences.setFontSize(1.5f);
        f = open();
        assertNull(f.notificationSwitch.getSummary());
        assertEquals("1.5", ((ListPreference) f.findPreference(FONT)).getValue());
    }

    /** On after the first start; off: cancelled and kept; on: daily alarm at the stored time (07:00 if none), description shown. */
    @Test
    public void notificationSwitchSchedulesAndCancelsDailyAlarm() {
        SettingsFragment f = open();
        // The permitted first start has already turned the switch on and scheduled 07:00.
        assertTrue(f.notificationSwitch.isChecked());
        assertAlarmAt("07:00");
        click(f, NOTIFY);
        assertTrue(alarms().isEmpty());
        // A newly opened screen shows the switch off, so the off state was stored, not only shown.
        assertFalse(open().notificationSwitch.isChecked());
        AppPreferences.getInstance().edit().putInt("pref_notification_hours", 21).putInt("pref_notification_minutes", 30).commit();
        click(f, NOTIFY);
        assertAlarmAt("21:30");
        assertEquals(AppPreferences.getNotificationDescription(), f.notificationSwitch.getSummary());
        click(f, NOTIFY);
        AppPreferences.getInstance().edit().remove("pref_notification_hours").remove("pref_notification_minutes").commit();
        // With both time keys removed, turning the switch on falls back to 07:00 and stores hour
        // 7.
        click(f, NOTIFY);
        assertAlarmAt("07:00");
        assertEquals(7, AppPreferences.getNotificationTime());
    }

    /** English or Hindi chosen is what the list, detail and verse screens then read. */
    @Test
    public void languageIsReadByListDetailAndVerseScreens() {
        // Index 0 is English; the list, the detail's verse count and the reader's first tab must
        // all use English text.
        choose(LANGUAGE, 0);
        reloadList();
        assertEquals("Arjuna's Grief", main.chapters.get(0).nameTranslation);
        row(main.chaptersList, 0).performClick();
        Activity detail = follow(main).get();
        assertEquals("Verse 2", AppStartTest.text(detail.getWindow().getDecorView(), R.id.verseCount));
        detail.findViewById(R.id.fab).performClick();
        assertEquals("Verse 1", ((ReadChapterActivity) follow(detail).get()).tabLayout.getTabAt(0).getText());
        // Index 1 is Hindi; the row label must be the Hindi chapter string followed by the number.
        choose(LANGUAGE, 1);
        reloadList();
        assertEquals(main.getString(R.string.lbl_chapter_hindi) + " 1", AppStartTest.text(row(main.chaptersList, 0), R.id.newsTitle));
    }

    /** Each font entry stores 1.0/1.5/2.0 as getFontSize() reads it; the verse menu checks its item. */
    @Test
    public void fontEntriesSetSizeTheVerseMenuChecks() {
        // Item ids are in entry order, matching the factors 1.0, 1.5 and 2.0 by index.
        int[] items = {R.id.action_font_size_regular, R.id.action_font_size_large, R.id.action_font_size_xtra_large};
        // Going down from the largest entry means each pass stores a value different from the pass
        // before.
        for (int i = 2; i >= 0; i--) {
            choose(FONT, i);
            assertEquals(new float[]{1.0f, 1.5f, 2.0f}[i], AppPreferences.getFontSize(), 0f);
            // A new reader must read the stored size and check the matching menu item.
            ReadChapterActivity read = Robolectric.buildActivity(ReadChapterActivity.class).setup().get();
            settle();
            assertTrue(read.toolbar.getMenu().findItem(items[i]).isChecked());
        }
    }

    /** "ON" turns night mode on at once and on MainActivity's next start; "OFF" keeps it light. */
    @Test
    public void themeChoiceSetsNightModeNowAndOnNextStart() {
        for (int i = 1; i >= 0; i--) {
            choose("pref_user_theme_settings", i);
            int mode = i == 1 ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO;
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode());
            // Resetting to unspecified means the next assertion passes only if a new MainActivity
            // applies the stored choice again.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode());
        }
    }

    /** Reset asks: Cancel changes nothing; OK clears current chapter, tabs, progress rows and ring. */
    @Test
    public void resetProgressConfirmsThenClearsProgress() {
        // 9 progress rows out of 36 verses make the 25% checked below.
        for (int c = 1; c <= 9; c++) {
            main.databaseHelper.saveProgress(c, "1");
        }
        // Key "3" holds a stored tab position, which the reset must set back to 0.
        AppPreferences.getInstance().edit().putInt("current_chapter_index", 2).putInt("3", 1).commit();
        // The broadcast makes main redraw its ring from the rows just written.
        AppUtils.sendLocalBroadcastOnce("action_update_progress", main, null, true);
        settle();
        SettingsFragment f = open();
        // Cancel comes first, and the loop's second pass checks the unchanged state again before
        // pressing OK.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertEquals("25%", main.progressView.getText());
            assertEquals(9, main.databaseHelper.getRowCount("CHAPTER_PROGRESS", ""));
            assertEquals(2, AppPreferences.getCurrentChapterIndex());
            AlertDialog dialog = click(f, RESET);
            dialog.getButton(button).performClick();
            settle();
            assertFalse(dialog.isShowing());
        }
        // After OK, the current chapter index is -1, the rows are gone and the ring reads 0%.
        assertEquals(-1, AppPreferences.getCurrentChapterIndex());
        assertEquals(0, AppPreferences.getInstance().preferences.getInt("3", -1));
        assertEquals(0, main.databaseHelper.getRowCount("CHAPTER_PROGRESS", ""));
        assertEquals("0%", main.progressView.getText());
    }
}
