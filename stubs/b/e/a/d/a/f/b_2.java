// Stand-in, written for this project, for the review flow's result receiver (in-app review): any
// result completes the holder's task.
package b.e.a.d.a.f;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import b.e.a.d.a.h.n;

public final class b_2 extends ResultReceiver {
    private final n<?> holder;

    public b_2(Handler handler, n<?> holder) {
        super(handler);
        this.holder = holder;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        holder.a.complete(true, null);
    }
}
