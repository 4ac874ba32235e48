// Stand-in, written for this project, for the store's in-app review client. There is no store
// here: it answers with testReviewInfo, which only a test sets (null: no review).
package b.e.a.d.a.f;

import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;

public final class h {
    public static ReviewInfo testReviewInfo;

    public final Context context;

    public h(Context context) {
        this.context = context;
    }
}
