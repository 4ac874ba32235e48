/*
 * a() and c() both commit "first_launch" as true straight away, while b() does nothing. c() reads
 * neither its target nor the held activity, so it can be called with nulls, as HelpersTest does.
 */
package app.base;

import android.app.Activity;

import b.c.a.c_2;
import b.c.a.d_2;

import core.prefs.AppPreferences;

/**
 * Ends the read-chapter tutorial: finished or cancelled, it is not shown again.
 */
public class ShowcaseListener implements d_2.b_2 {
    public final Activity activity;

    public ShowcaseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        AppPreferences.setBoolean("first_launch", true);
    }

    @Override
    public void b(c_2 target, boolean clicked) {
    }

    @Override
    public void c(c_2 target) {
        AppPreferences.setBoolean("first_launch", true);
    }
}
