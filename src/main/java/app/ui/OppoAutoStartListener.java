/*
 * Allow-button handler for the branch that needs either of two safe-center packages: it sets
 * pref_app_auto_start to true and asks AutoStartHelper for a StartupAppListActivity screen, trying
 * up to three component names. The preference is written before every attempt, so it ends up true
 * whatever happens.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import core.prefs.AppPreferences;

public class OppoAutoStartListener implements DialogInterface.OnClickListener {
    public final AutoStartHelper helper;
    public final Context context;

    public OppoAutoStartListener(AutoStartHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Try each known auto-start screen in turn until one opens
        try {
            AppPreferences.setBoolean("pref_app_auto_start", true);
            helper.localAutoStartHelper(context, "com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } catch (Exception e) {
            e.printStackTrace();

            // Because localAutoStartHelper catches a failed launch itself and opens the app list,
            // this second attempt runs only when that fallback launch also throws; the third
            // attempt likewise.
            try {
                AppPreferences.setBoolean("pref_app_auto_start", true);
                helper.localAutoStartHelper(context, "com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity");
            } catch (Exception e1) {
                e1.printStackTrace();

                try {
                    AppPreferences.setBoolean("pref_app_auto_start", true);
                    helper.localAutoStartHelper(context, "com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

    }
}
