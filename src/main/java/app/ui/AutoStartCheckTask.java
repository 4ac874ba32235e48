/*
 * Runnable posted by AppUtils.scheduleAutoStartCheck that runs a fresh AutoStartHelper check,
 * printing rather than propagating any exception it throws.
 */
package app.ui;

import android.content.Context;

public final class AutoStartCheckTask implements Runnable {
    public final Context context;

    public AutoStartCheckTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            new AutoStartHelper().checkAutoStart(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
