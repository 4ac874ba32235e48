/*
 * Allow-button handler chosen by checkAutoStart when com.letv.android.letvsafe is installed: it
 * sets pref_app_auto_start to true, then opens AutobootManageActivity through AutoStartHelper.
 * Writing the preference first means the prompt is not offered again even when the launch fails.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import core.prefs.AppPreferences;

public class LetvAutoStartListener implements DialogInterface.OnClickListener {
    public final AutoStartHelper helper;
    public final Context context;

    public LetvAutoStartListener(AutoStartHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            AppPreferences.setBoolean("pref_app_auto_start", true);
            helper.localAutoStartHelper(context, "com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
