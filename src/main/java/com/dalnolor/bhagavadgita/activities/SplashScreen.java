/*
 * Splash activity that decides when the main screen opens. When no daily notification time is
 * stored, it asks for the storage permission and waits. If the permission is granted, it stores a
 * 07:00 time, schedules the daily alarm and opens MainActivity. If it is denied, it shows a
 * message and closes. Otherwise MainActivity opens at once when isFirstLaunch() is true, or after
 * a 500 ms delay when it is false.
 */
package com.dalnolor.bhagavadgita.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import app.base.BaseActivity;
import app.ui.AppUtils;

import core.prefs.AppPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalnolor.bhagavadgita.R;

public class SplashScreen extends BaseActivity {

	public static final int INITIAL_INDEX = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		// Lay out behind the status and navigation bars
		View decorView = getWindow().getDecorView();
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		decorView.setSystemUiVisibility(uiOptions);

		// Obtaining the instance starts analytics for this app session.
		FirebaseAnalytics.getInstance(this);

		// With no daily time stored yet, the list opens once the permission is answered.
		if (AppPreferences.getNotificationTime() == -1) {
			// Request code 100 is the case handled in onRequestPermissionsResult.
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
			return;
		}

		if (!AppPreferences.isFirstLaunch()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					startMainActivity();
				}
			}, 500);
		} else {
			startMainActivity();
		}
	}

	/**
	 * finish() removes the splash from the back stack, so back from MainActivity does not return
	 * here.
	 */
	public final void startMainActivity() {
		Intent intent = new Intent(SplashScreen.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 100:
				int length = grantResults.length;
				// Requires at least one result and every result granted. An empty array, as from
				// an interrupted request, counts as denied.
				boolean granted = length > 0;
				for (int r : grantResults) {
					granted &= r == PackageManager.PERMISSION_GRANTED;
				}
				if (granted) {
					int hours = 7;
					int minutes = 0;
					// permission was granted, yay!

					AppPreferences.getInstance().edit().putInt("pref_notification_hours", hours).commit();
					AppPreferences.getInstance().edit().putInt("pref_notification_minutes", minutes).commit();

					AppPreferences.setNotificationDescription(getResources().getString(R.string.set_notification_description_set) + " 07:00");
					AppUtils.scheduleDailyAlarm(SplashScreen.this, hours, minutes);
					startMainActivity();

				} else {
					// Without the permission the app closes instead of opening MainActivity.
					Toast.makeText(SplashScreen.this, getString(R.string.storage_permission_denied), Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
