/*
 * Allow-button handler chosen by checkAutoStart when com.huawei.systemmanager is installed: it
 * sets pref_app_auto_start to true, then opens ProtectActivity through AutoStartHelper. Writing
 * the preference first means the prompt is not offered again even when the launch fails.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import core.prefs.AppPreferences;

public class HuaweiAutoStartListener implements DialogInterface.OnClickListener {
    public final AutoStartHelper helper;
    public final Context context;

    public HuaweiAutoStartListener(AutoStartHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            AppPreferences.setBoolean("pref_app_auto_start", true);
            helper.localAutoStartHelper(context, "com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
