/*
 * Base for the Robolectric tests. startApp runs the launcher path from SplashScreen to
 * MainActivity, and settle lets background threads post back. follow turns the latest intent an
 * activity started into a running activity, and clearProcessState resets static state after each
 * test.
 */
package com.dalnolor.bhagavadgita;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.database.GitaDatabaseHelper;

import com.dalnolor.bhagavadgita.activities.DetailActivity;
import com.dalnolor.bhagavadgita.activities.MainActivity;
import com.dalnolor.bhagavadgita.activities.SplashScreen;

import core.prefs.AppPreferences;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a launcher does and clears the process-wide state between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void clearProcessState() {
        // Statics outlive each test's application: dropping the component and the database helper,
        // after closing it, lets the next test's application build fresh ones instead of reusing
        // the previous context.
        AppPreferences.component = null;
        if (GitaDatabaseHelper.instance != null) {
            GitaDatabaseHelper.instance.close();
        }
        GitaDatabaseHelper.instance = null;
        a.r.a.a_2.instance = null;
        DetailActivity.tts = null;
    }

    /** Runs the main looper until background work (the database copy, Glide) has come back. */
    public static void settle() {
        // Thirty rounds of draining the main looper and sleeping 20 ms of real time give
        // background threads about 600 ms to post results; the last idle runs what arrived during
        // the final sleep.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's start: SplashScreen, the first start's permission granted, then the list. */
    public static MainActivity startApp() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        // The grant is fed in only while no notification hour is stored (-1), which is the state
        // of a first start.
        if (AppPreferences.getNotificationTime() == -1) {
            splash.onRequestPermissionsResult(100, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        settle();
        MainActivity main = (MainActivity) follow(splash).get();
        settle();
        return main;
    }

    /** Creates and shows the activity that the given one started last. */
    public static ActivityController<? extends AppCompatActivity> follow(android.app.Activity from) {
        // Takes the latest started intent and builds the activity it names through setup; with no
        // intent started this fails on a null, and a class outside AppCompatActivity fails the
        // cast.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends AppCompatActivity> type = Class.forName(next.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
            return Robolectric.buildActivity(type, next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
