/*
 * Handles a click in one of SettingsActivity's dialogs, with which, fixed at construction,
 * choosing the dialog. Depending on the case it unchecks the overwrite-paste preference,
 * relaunches the app, or restores the previous theme. The remaining cases save a scan method (a
 * chosen index or the adapter's current path) and set the activity result accordingly.
 */
package app.box;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import net.pelneza.filemanagerex.SettingsActivity;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {

    public final int which;
    public final SettingsActivity activity;

    public SettingsDialogClickListener(final SettingsActivity activity, final int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int item) {
        switch (which) {
            case 0:
                activity.settingsFragment.overwritePastePref.setChecked(false);
                break;
            case 1:
                // Restart app
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                if (intent != null) {
                    // CLEAR_TOP relaunches with the activities above the launch activity cleared;
                    // a null intent, when the package has no launch entry, does nothing.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                }
                break;
            case 2:
                activity.settingsFragment.themePref.setValue(activity.settingsFragment.previousTheme);
                // Cleared after use so the same theme isn't applied again.
                activity.settingsFragment.previousTheme = null;
                break;
            case 3:
                // Scan method manual
                SharedPreferences.Editor editor2 = activity.prefs.edit();
                // item is the position the dialog reports for the click.
                editor2.putInt("ss_method_manual", item);
                editor2.apply();
                activity.settingsFragment.updateScanMethodSummary(String.valueOf(1));
                // The refresh extra is added only when isScanMethodChanged reports a change;
                // either way the result is RESULT_OK.
                if (activity.settingsFragment.isScanMethodChanged()) {
                    Intent data = new Intent();
                    data.putExtra("extra_refresh", true);
                    activity.setResult(Activity.RESULT_OK, data);
                } else {
                    activity.setResult(Activity.RESULT_OK);
                }
                break;
            default:
                // Scan method undefined
                SharedPreferences.Editor editor = activity.prefs.edit();
                editor.putString("ss_method_undef_path", (String) activity.fileAdapter.data);
                editor.apply();
                activity.settingsFragment.updateScanMethodSummary(String.valueOf(2));
                if (activity.settingsFragment.isScanMethodChanged()) {
                    Intent data = new Intent();
                    data.putExtra("extra_refresh", true);
                    activity.setResult(Activity.RESULT_OK, data);
                } else {
                    activity.setResult(Activity.RESULT_OK);
                }
                break;
        }
    }

}
