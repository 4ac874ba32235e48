/*
 * Shared stateless callback that, whatever task it receives, writes pref_in_app_review_shown as
 * true through AppPreferences.
 */
package app.ui;

import b.e.a.d.a.h.r;

import core.prefs.AppPreferences;

public final class ReviewShownListener implements b.e.a.d.a.h.a_2 {
    public static final ReviewShownListener INSTANCE = new ReviewShownListener();

    @Override
    public final void a(r task) {
        AppPreferences.getInstance().edit().putBoolean("pref_in_app_review_shown", true).commit();
    }
}
