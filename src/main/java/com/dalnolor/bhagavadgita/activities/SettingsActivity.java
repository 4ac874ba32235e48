/*
 * Hosts the app's settings screen and applies each setting as soon as it changes. The activity
 * puts a SettingsFragment, built with the activity as its context, into the settings container and
 * handles the up arrow. The fragment loads root_preferences, shows the stored notification text
 * and font size, and listens for changes. Changes either store a value through AppPreferences or
 * take effect at once: rescheduling or cancelling the daily alarm, changing language, changing
 * font size, or switching night mode. Resetting progress asks for confirmation first and then only
 * sends a local broadcast.
 */
package com.dalnolor.bhagavadgita.activities;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import app.callback.SettingsCallback;
import app.ui.AppUtils;

import core.prefs.AppPreferences;

import com.dalnolor.bhagavadgita.R;
import com.dalnolor.bhagavadgita.receivers.AlarmReceiver;

public class SettingsActivity extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// The activity passed here is the context onPreferenceClick uses to build the reset dialog.
		fragmentTransaction.replace(R.id.settings, new SettingsFragment(SettingsActivity.this));
		fragmentTransaction.commit();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public static class SettingsFragment extends PreferenceFragmentCompat
			implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener, SettingsCallback {

		/**
		 * Set only by the one-argument constructor. It is used to build the dialog, send
		 * broadcasts, manage the alarm and change language.
		 */
		public Context context;
		public SwitchPreferenceCompat notificationSwitch;

		public SettingsFragment() {
		}

		public SettingsFragment(Context context) {
			this.context = context;
		}

		/**
		 * Sets root_preferences as this screen (narrowed to rootKey when given), wires the
		 * listeners and sets the font size entry.
		 */
		@Override
		public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			setPreferencesFromResource(R.xml.root_preferences, rootKey);

			Preference resetProgress = findPreference("pref_reset_progress_settings");
			// The casts assume the XML declares these keys with these preference types.
			notificationSwitch = (SwitchPreferenceCompat) findPreference("pref_set_notification_settings");
			ListPreference preferenceLanguage = (ListPreference) findPreference("pref_user_language_settings");
			ListPreference preferenceFontSize = (ListPreference) findPreference("pref_font_size");
			ListPreference preferenceUserTheme = (ListPreference) findPreference("pref_user_theme_settings");

			// Only a non-empty notification description is shown on the switch.
			if (!AppPreferences.getNotificationDescription().equals("")) {
				notificationSwitch.setSummary(AppPreferences.getNotificationDescription());
			}

			// Maps the stored size to a list index: 2.0 to 2, 1.5 to 1, anything else to 0. It is
			// the reverse of the array in onPreferenceChange.
			if (AppPreferences.getFontSize() == 2.0f) {
				preferenceFontSize.setValueIndex(2);
			} else {
				if (AppPreferences.getFontSize() == 1.5f) {
					preferenceFontSize.setValueIndex(1);
				} else {
					preferenceFontSize.setValueIndex(0);
				}
			}

			resetProgress.setOnPreferenceClickListener(this);
			notificationSwitch.setOnPreferenceChangeListener(this);
			preferenceLanguage.setOnPreferenceChangeListener(this);
			preferenceFontSize.setOnPreferenceChangeListener(this);
			preferenceUserTheme.setOnPreferenceChangeListener(this);
		}

		@Override
		public boolean onPreferenceClick(Preference preference) {

			// Only the reset entry reacts to clicks; other keys fall through.
			if (preference.getKey().equals("pref_reset_progress_settings")) {
				AlertDialog dialog;
				String title = getResources().getString(R.string.reset_progress_title);
				String message = getResources().getString(R.string.reset_progress_description) + getResources().getString(R.string.are_you_sure);
				// The context must be an AppCompatActivity for this cast to succeed.
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder((AppCompatActivity) context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
				dialogBuilder.setCancelable(true);
				// A blank title string leaves the dialog without a title.
				if (!title.trim().equals("")) {
					dialogBuilder.setTitle(title);
				}

				dialogBuilder.setMessage(message);
				dialog = dialogBuilder.create();
				DialogInterface.OnClickListener onClickListener;
				onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming only broadcasts the reset request. The receiver of
						// "action_reset_progress" does the actual reset.
						AppUtils.sendLocalBroadcastOnce("action_reset_progress", context, null, true);
					}
				};
				String ok = getString(R.string.ok_action).toUpperCase();
				// -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE.
				dialog.setButton(-1, ok, onClickListener);

				final AlertDialog finalDialog = dialog;
				onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finalDialog.dismiss();
					}
				};
				String cancel = getString(R.string.cancel_action).toUpperCase();
				dialog.setButton(-2, cancel, onClickListener);
				dialog.show();

			}

			// Returning false leaves the click unhandled, so the framework's default click
			// handling still runs.
			return false;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			String key = preference.getKey();
			if (key.equals("pref_set_notification_settings")) {
				if ((Boolean) newValue) {
					// The stored daily time, 07:00 when none is stored yet
					int hours = AppPreferences.getNotificationTime() == -1 ? 7 : AppPreferences.getNotificationTime();
					// Minutes default to 0 when none are stored.
					int minutes = AppPreferences.getInstance().preferences.getInt("pref_notification_minutes", 0);
					AppPreferences.getInstance().edit().putInt("pref_notification_hours", hours).putInt("pref_notification_minutes", minutes).commit();
					// Worked example: hours 7 and minutes 5 give the text plus " 07:05".
					AppPreferences.setNotificationDescription(getString(R.string.set_notification_description_set) + String.format(" %02d:%02d", hours, minutes));
					notificationSwitch.setSummary(AppPreferences.getNotificationDescription());
					AppUtils.scheduleDailyAlarm(context, hours, minutes);
				} else {
					// The same request code and intent as AppUtils.scheduleDailyAlarm, so its alarm is the one cancelled
					PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 12345, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
					((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
				}
			} else if (key.equals("pref_user_language_settings")) {
				// Takes the newly selected list value, such as "_ENGLISH".
				AppPreferences.setLanguage(context, (String) newValue);
			} else if (key.equals("pref_font_size")) {
				// The selected entry's index picks the size, so the second entry gives 1.5f.
				AppPreferences.setFontSize(new float[]{1.0f, 1.5f, 2.0f}[((ListPreference) preference).findIndexOfValue((String) newValue)]);
			} else if (key.equals("pref_user_theme_settings")) {
				// "OFF" selects day mode. Every other value selects night mode.
				AppCompatDelegate.setDefaultNightMode(newValue.equals("OFF") ? AppCompatDelegate.MODE_NIGHT_NO : AppCompatDelegate.MODE_NIGHT_YES);
			}
			// Returning true lets the preference store the new value for every key.
			return true;
		}
	}
}
