package com.dalnolor.bhagavadgita.activities;

import a.b.c.k;
import a.b.c.n;
import a.m.b.c0;
import a.m.b.l0;
import a.s.f;
import a.s.i;
import a.s.j;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import app.callback.SettingsCallback;
import app.ui.AppUtils;

import common.prefs.AppPreferences;

import com.dalnolor.bhagavadgita.R;

/**
 * Hosts SettingsFragment in R.id.settings; the toolbar home button closes the screen.
 */
public class SettingsActivity extends n {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);

		c0 fragmentManager = o();
		l0 fragmentTransaction = new a.m.b.a_2(fragmentManager);

		// The activity passed here is the context d() uses to build the reset dialog.
		fragmentTransaction.f(R.id.settings, new SettingsFragment(SettingsActivity.this));
		fragmentTransaction.c();
		a.b.c.a_2 actionBar = t();
		if (actionBar != null) {
			actionBar.m(true);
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

	public static class SettingsFragment extends f
			implements Preference.e_2, Preference.d_2, SettingsCallback {

		public Context context;
		public SwitchPreferenceCompat notificationSwitch;

		public SettingsFragment() {
		}

		public SettingsFragment(Context context) {
			this.context = context;
		}

		/**
		 * Inflates root_preferences, narrows to rootKey when given (it must name a
		 * PreferenceScreen, else IllegalArgumentException), wires the listeners and sets the font
		 * size entry.
		 */
		@Override
		public void H0(Bundle savedInstanceState, String rootKey) {
			// Inflate the preference hierarchy from XML and install it as the root screen
			j preferenceManager = X;
			if (preferenceManager == null) {
				throw new RuntimeException("This should be called after super.onCreate.");
			}
			Context themedContext = n();
			// The flag is raised around inflation, and the pending editor is applied once before
			// it is cleared.
			preferenceManager.e = true;
			i inflater = new i(themedContext, preferenceManager);
			XmlResourceParser parser = themedContext.getResources().getXml(R.xml.root_preferences);
			Preference inflated;
			try {
				inflated = inflater.c(parser, null);
			} finally {
				parser.close();
			}
			PreferenceScreen inflatedScreen = (PreferenceScreen) inflated;
			Preference root = inflatedScreen;
			root.w(preferenceManager);
			SharedPreferences.Editor editor = preferenceManager.d;
			if (editor != null) {
				editor.apply();
			}
			preferenceManager.e = false;
			if (rootKey != null) {
				root = inflatedScreen.P(rootKey);
				if (!(root instanceof PreferenceScreen)) {
					throw new IllegalArgumentException("Preference object with key " + rootKey
							+ " is not a PreferenceScreen");
				}
			}
			PreferenceScreen rootScreen = (PreferenceScreen) root;
			j manager = X;
			PreferenceGroup currentScreen = manager.g;
			boolean screenChanged;
			// The old screen is detached only when it is replaced. Message 1 is posted only if
			// none is queued, so repeated calls don't stack messages.
			if (rootScreen != currentScreen) {
				if (currentScreen != null) {
					currentScreen.A();
				}
				manager.g = rootScreen;
				screenChanged = true;
			} else {
				screenChanged = false;
			}
			if (screenChanged && rootScreen != null) {
				Z = true;
				if (a0 && !c0.hasMessages(1)) {
					c0.obtainMessage(1).sendToTarget();
				}
			}

			Preference resetProgress = e("pref_reset_progress_settings");
			notificationSwitch = (SwitchPreferenceCompat) e("pref_set_notification_settings");
			ListPreference preferenceLanguage = (ListPreference) e("pref_user_language_settings");
			ListPreference preferenceFontSize = (ListPreference) e("pref_font_size");
			ListPreference preferenceUserTheme = (ListPreference) e("pref_user_theme_settings");

			// Only a non-empty notification time is passed to the switch.
			if (!AppPreferences.getNotificationTime().equals("")) {
				notificationSwitch.M(AppPreferences.getNotificationTime());
			}

			j();
			// Maps font size to entry index: 2.0 gives 2, 1.5 gives 1, any other value gives 0.
			// These are the values ReadChapterActivity stores.
			if (AppPreferences.getFontSize() == 2.0f) {
				preferenceFontSize.S(2);
			} else {
				j();
				if (AppPreferences.getFontSize() == 1.5f) {
					preferenceFontSize.S(1);
				} else {
					preferenceFontSize.S(0);
				}
			}

			// Reset progress uses the click hook; the other four use the change hook.
			resetProgress.g = this;
			notificationSwitch.f = this;
			preferenceLanguage.f = this;
			preferenceFontSize.f = this;
			preferenceUserTheme.f = this;
		}

		@Override
		public boolean d(Preference preference) {

			if (preference.m.equals("pref_reset_progress_settings")) {
				k dialog;
				String title = B().getString(R.string.reset_progress_title);
				String message = B().getString(R.string.reset_progress_description) + B().getString(R.string.are_you_sure);
				k.a_2 dialogBuilder = new k.a_2((n) context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
				dialogBuilder.a_5.k = true;
				// A blank title is left unset instead of showing an empty header.
				if (!title.trim().equals("")) {
					dialogBuilder.a_5.d = title;
				}

				dialogBuilder.a_5.f = message;
				dialog = dialogBuilder.a();
				DialogInterface.OnClickListener onClickListener;
				onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// OK only sends the reset broadcast; the receiver does the reset.
						AppUtils.sendLocalBroadcastOnce("action_reset_progress", context, null, true);
					}
				};
				String ok = F(R.string.ok_action).toUpperCase();
				// -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
				dialog.d.e(-1, ok, onClickListener, null, null);

				final k finalDialog = dialog;
				onClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finalDialog.dismiss();
					}
				};
				String cancel = F(R.string.cancel_action).toUpperCase();
				dialog.d.e(-2, cancel, onClickListener, null, null);
				dialog.show();

			}

			return false;
		}
	}
}
