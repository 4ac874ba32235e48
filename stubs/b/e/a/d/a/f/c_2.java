// Stand-in, written for this project, for the store's review manager (in-app review).
package b.e.a.d.a.f;

import android.os.Handler;
import android.os.Looper;

import b.e.a.d.a.h.r;

import com.google.android.play.core.review.ReviewInfo;

public final class c_2 {
    public final h client;
    /** Where the review flow's result arrives. */
    public final Handler b_4 = new Handler(Looper.getMainLooper());

    public c_2(h client) {
        this.client = client;
    }

    /** A task already complete: successful with h.testReviewInfo when set, else unsuccessful. */
    public r<ReviewInfo> a() {
        r<ReviewInfo> task = new r<>();
        ReviewInfo info = h.testReviewInfo;
        task.complete(info != null, info);
        return task;
    }
}
