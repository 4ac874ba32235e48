/*
 * Callback for a review request task: when task.e() is true it starts
 * PlayCoreDialogWrapperActivity with the ReviewInfo's confirmation intent, the current window UI
 * visibility flags and a result receiver, then attaches ReviewShownListener to the resulting task
 * on executor e_2.a. Otherwise it sets pref_in_app_review_shown to true at once, without showing
 * anything.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import android.app.Activity;
import android.content.Intent;

import b.e.a.d.a.h.r;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;

import core.prefs.AppPreferences;

import java.util.concurrent.Executor;

public final class ReviewRequestListener implements b.e.a.d.a.h.a_2 {
    public final b.e.a.d.a.f.c_2 reviewManager;
    public final AppCompatActivity activity;

    public ReviewRequestListener(b.e.a.d.a.f.c_2 reviewManager, AppCompatActivity activity) {
        this.reviewManager = reviewManager;
        this.activity = activity;
    }

    @Override
    public final void a(r task) {
        b.e.a.d.a.f.c_2 reviewManager = this.reviewManager;
        Activity activity = this.activity;
        if (task.e()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.d();
            // Launch the review flow and mark it shown once it completes
            Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
            intent.putExtra("confirmation_intent", reviewInfo.a());
            intent.putExtra("window_flags", activity.getWindow().getDecorView().getWindowSystemUiVisibility());
            b.e.a.d.a.h.n resultHolder = new b.e.a.d.a.h.n<>();
            // The result receiver pairs reviewManager.b_4 with resultHolder, whose field a is the
            // task that the listener is attached to below.
            intent.putExtra("result_receiver", new b.e.a.d.a.f.b_2(reviewManager.b_4, resultHolder));
            activity.startActivity(intent);
            r flow = resultHolder.a;
            ReviewShownListener listener = ReviewShownListener.INSTANCE;
            Executor executor = b.e.a.d.a.h.e_2.a;
            flow.b.a(new b.e.a.d.a.h.g<>(executor, listener));
            flow.c();
        } else {
            AppPreferences.getInstance().edit().putBoolean("pref_in_app_review_shown", true).commit();
        }
    }
}
