/*
 * Dialog button handler that records the auto-start choice and opens the auto-start screen of
 * whichever of two permission-manager packages is installed, checking the first one named before
 * falling back; the button index is not read.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import core.prefs.AppPreferences;

public class VivoAutoStartListener implements DialogInterface.OnClickListener {
    public final AutoStartHelper helper;
    public final Context context;

    public VivoAutoStartListener(AutoStartHelper helper, Context context) {
        this.helper = helper;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // The flag is committed before the launch, so a launch that throws, which is caught
            // and printed, still leaves it set.
            AppPreferences.setBoolean("pref_app_auto_start", true);
            // Either manager may be the one installed (see AutoStartHelper.checkAutoStart)
            if (helper.isPackageInstalled(context, "com.iqoo.secure")) {
                helper.localAutoStartHelper(context, "com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity");
            } else {
                helper.localAutoStartHelper(context, "com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
