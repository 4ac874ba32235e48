/*
 * Allow-button handler for one branch of checkAutoStart: it records pref_app_auto_start as true,
 * opens PowerSaverSettings through AutoStartHelper and dismisses the dialog. The preference is
 * written before the launch, so a failed launch still keeps the prompt from returning.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import core.prefs.AppPreferences;

public final class AsusAutoStartListener implements DialogInterface.OnClickListener {
    public final AutoStartHelper helper;
    public final Context context;

    public AsusAutoStartListener(AutoStartHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        try {
            AppPreferences.setBoolean("pref_app_auto_start", true);
            helper.localAutoStartHelper(context, "com.asus.mobilemanager", "com.asus.mobilemanager.powersaver.PowerSaverSettings");
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }
}
