package core.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.ui.component.AppComponent;

/**
 * The app's settings, kept in the default shared preferences of the application context that App
 * hands over through the component.
 */
public class AppPreferences {

    public static AppComponent component;
    public static AppPreferences instance;

    public final AppComponent owner;
    public final SharedPreferences preferences;

    public AppPreferences(AppComponent owner) {
        this.owner = owner;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(owner.context);
    }

    public static AppPreferences getInstance() {
        if (instance == null || instance.owner != component) {
            instance = new AppPreferences(component);
        }
        return instance;
    }

    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getInstance().preferences.getBoolean(key, defaultValue);
    }

    public static void setBoolean(String key, boolean value) {
        getInstance().edit().putBoolean(key, value).commit();
    }

    /** The 0-based list position of the chapter being read, -1 when none. */
    public static int getCurrentChapterIndex() {
        return getInstance().preferences.getInt("current_chapter_index", -1);
    }

    /** Raised when reading moved to another chapter; a raised flag also records that chapter. */
    public static void setChapterChanged(boolean changed) {
        SharedPreferences.Editor editor = getInstance().edit().putBoolean("chapter_change", changed);
        if (changed) {
            editor.putInt("last_opened_chapter", getCurrentChapterIndex() + 1);
        }
        editor.commit();
    }

    public static int getLastOpenedChapter() {
        return getInstance().preferences.getInt("last_opened_chapter", -1);
    }

    public static String getUserLanguage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_user_language_settings", "_HINDI");
    }

    public static void setLanguage(Context context, String language) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pref_user_language_settings", language).commit();
    }

    public static boolean isShowBookmarksOnly() {
        return getBoolean("show_bookmarks_only", false);
    }

    public static void setShowBookmarksOnly(boolean bookmarksOnly) {
        setBoolean("show_bookmarks_only", bookmarksOnly);
    }

    /** 1.0, 1.5 or 2.0; the settings list keeps its own string under "pref_font_size". */
    public static float getFontSize() {
        return getInstance().preferences.getFloat("font_size", 1.0f);
    }

    public static void setFontSize(float fontSize) {
        getInstance().edit().putFloat("font_size", fontSize).commit();
    }

    /** False until the read-chapter tutorial has ended. */
    public static boolean isFirstLaunch() {
        return getBoolean("first_launch", false);
    }

    /** The stored hour of the daily verse, -1 when none is stored. */
    public static int getNotificationTime() {
        return getInstance().preferences.getInt("pref_notification_hours", -1);
    }

    public static String getNotificationDescription() {
        return getInstance().preferences.getString("pref_notification_description", "");
    }

    public static void setNotificationDescription(String description) {
        getInstance().edit().putString("pref_notification_description", description).commit();
    }
}
