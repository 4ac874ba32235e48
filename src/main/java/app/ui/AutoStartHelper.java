/*
 * Asks the user to allow auto start and opens a device settings screen when they agree.
 * checkAutoStart picks a listener by device brand and a required installed package, and shows the
 * prompt only while pref_app_auto_start is false. Each listener sets that preference to true when
 * Allow is tapped and then calls localAutoStartHelper, so the prompt is not offered again while
 * the preference stays true.
 */
package app.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.dalnolor.bhagavadgita.R;

import core.prefs.AppPreferences;

import java.util.Iterator;

public class AutoStartHelper {
    /**
     * Build.BRAND is lowercased and then matched exactly, so the brand honor gets
     * HuaweiAutoStartListener and nokia gets EvenwellAutoStartListener; for oppo and vivo either
     * of two packages is enough. Brands not listed get no prompt.
     */
    public void checkAutoStart(Context context) {
        String brand = Build.BRAND.toLowerCase();
        switch(brand) {
            case "xiaomi":
                if (this.isPackageInstalled(context, "com.miui.securitycenter") && !AppPreferences.getBoolean("pref_app_auto_start", false)) {
                    this.localAutoStartPrompt(context, new XiaomiAutoStartListener(this, context));
                }
                break;
            case "asus":
                if (this.isPackageInstalled(context, "com.asus.mobilemanager") && !AppPreferences.getBoolean("pref_app_auto_start", false)) {
                    this.localAutoStartPrompt(context, new AsusAutoStartListener(this, context));
                }
                break;
            case "letv":
                if (this.isPackageInstalled(context, "com.letv.android.letvsafe") && !AppPreferences.getBoolean("pref_app_auto_start", false)) {
                    this.localAutoStartPrompt(context, new LetvAutoStartListener(this, context));
                }
                break;
            case "oppo":
                if ((this.isPackageInstalled(context, "com.coloros.safecenter") || this.isPackageInstalled(context, "com.oppo.safe")) && !AppPreferences.getBoolean("pref_app_auto_start", false)) {
                    this.localAutoStartPrompt(context, (new OppoAutoStartListener(this, context)));
                }
                break;
            case "vivo":
                if ((this.isPackageInstalled(context, "com.iqoo.secure") || this.isPackageInstalled(context,"com.vivo.permissionmanager")) && !AppPreferences.getBoolean("pref_app_auto_start", false)) {
                    this.localAutoStartPrompt(context, new VivoAutoStartListener(this, context));
                }
                break;
            case "honor":
                if (this.isPackageInstalled(context, "com.huawei.systemmanager") && !AppPreferences.getBoolean("pref_app_auto_start", false)) {
                    this.localAutoStartPrompt(context, new HuaweiAutoStartListener(this, context));
                }
                break;
            case "nokia":
                if (this.isPackageInstalled(context, "com.evenwell.powersaving.g3") && !AppPreferences.getBoolean("pref_app_auto_start", false)) {
                    this.localAutoStartPrompt(context, new EvenwellAutoStartListener(this, context));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Shows the prompt at once with a single Allow button wired to the given listener and no
     * negative button; setCancelable(false), applied after show, stops back presses, so for the
     * user the button is the only way out. The context must be one that can host a dialog, such as
     * an Activity.
     */
    public final void localAutoStartPrompt(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String text = context.getResources().getString(R.string.app_name);
        builder.setTitle(text + " Quotes");
        text = (new StringBuilder()).append("To receive ").append(context.getResources().getString(R.string.app_name)).append(" Quotes, Please enable auto start in settings.").toString();
        builder.setMessage(text);
        builder.setPositiveButton("Allow", listener);
        Dialog dialog = builder.create();
        dialog.show();
        dialog.setCancelable(false);
    }

    /**
     * Walks the installed applications in order and returns true at the first package name equal
     * to packageName, false when the list runs out; an empty list gives false. The boxed result is
     * unboxed by the && checks in checkAutoStart.
     */
    public final Boolean isPackageInstalled(Context context, String packageName) {
        Iterator iterator = context.getPackageManager().getInstalledApplications(0).iterator();

        String installedName;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            ApplicationInfo info = (ApplicationInfo)iterator.next();
            installedName = info.packageName;
        } while(!installedName.equals(packageName));

        return true;
    }

    /**
     * Launches the explicit packageName/className component; if that throws, for example because
     * the activity does not exist, it prints the error and opens the system manage-applications
     * settings instead. Only a failure of that second launch reaches the caller.
     */
    public final void localAutoStartHelper(Context context,String packageName, String className) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // Fall back to the system's app list
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
        }

    }
}
