package com.dalnolor.bhagavadgita;

import a.b.c.p;
import a.b.i.e1;

import android.app.Application;

import app.ui.component.AppComponent;

import b.e.a.c.a_2;

/**
 * Startup steps are each wrapped in try/catch, so a failure is printed and the application still
 * starts.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        try {
            super.onCreate();
            try {
                // Assigned only while still null, so an existing value is kept.
                if (a_2.b_4 == null) {
                    a_2.b_4 = new AppComponent(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            int ignored = p.b_4;
            e1.a_5 = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
