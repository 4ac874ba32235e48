/*
 * Application subclass run once per process before any activity. It creates the shared
 * AppPreferences.component only while it is still null, then enables AppCompat vector drawables
 * from resources. Any exception is printed and swallowed so start-up continues.
 */
package com.dalnolor.bhagavadgita;

import androidx.appcompat.app.AppCompatDelegate;

import android.app.Application;

import app.ui.component.AppComponent;

import core.prefs.AppPreferences;

public class App extends Application {

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            try {
                if (AppPreferences.component == null) {
                    AppPreferences.component = new AppComponent(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
