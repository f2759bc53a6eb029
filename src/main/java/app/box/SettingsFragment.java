/*
 * Builds the settings screen from R.xml.preference, looks up its preferences by key and registers
 * itself as change listener for most of them. onPreferenceChange keeps list summaries current,
 * opens numbered confirmation dialogs and posts a DispatchTask once the value is stored. Clicks on
 * action items set an activity result naming the action and finish the activity. finishWithResult
 * also adds a refresh flag when the scan-method values snapshotted in onCreatePreferences no
 * longer match the stored ones, so that snapshot must be taken first; prefs is the shared store
 * for both.
 */
package app.box;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import java.io.File;
import java.util.Arrays;

import app.drive.DispatchTask;
import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceInflater;
import androidx.preference.PreferenceManager;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    /**
     * First filesystem root; serves as the default undefined-scan path both in the snapshot and in
     * later lookups.
     */
    public static final String rootPath = File.listRoots()[0].getAbsolutePath();
    /**
     * Set just before dialog 922 opens, holding the theme value that was current before the
     * change.
     */
    public String previousTheme;

    public FragmentActivity activity;
    public PreferenceScreen settingsScreen;
    public ListPreference fieldsDisplayPref;
    public ListPreference gridSizePref;
    public ListPreference themePref;
    public SwitchPreference overwritePastePref;
    public ListPreference scanMethodPref;
    public Preference boxLoginPref, boxLogoutPref;
    public Preference dropboxLoginPref, dropboxLogoutPref;
    public Preference googleDriveLoginPref, googleDriveLogoutPref;
    public Preference oneDriveLoginPref, oneDriveLogoutPref;

    //For tracking user changes
    public String scanMethodValue;
    /**
     * Snapshot of the manual scan index, taken alongside scanMethodValue and undefinedPath only on
     * non-rugged devices; on rugged ones scanMethodValue stays null and isScanMethodChanged
     * returns false.
     */
    public int scanMethodManual;
    public String undefinedPath;
    public SharedPreferences prefs;

    /**
     * Bound to the looper of the thread that creates the fragment; used to defer the DispatchTask
     * until after a preference change is saved.
     */
    public final Handler handler = new Handler(Looper.myLooper());

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        activity = getActivity();
        // inflate the preference XML and install it as this fragment's screen
        PreferenceManager manager = preferenceManager;
        // Inflation needs the manager that super.onCreate sets up, so a missing one is a hard
        // error.
        if (manager == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = requireContext();
        PreferenceScreen currentScreen = preferenceManager.preferenceScreen;
        // With noCommit set, defaults written during inflation collect in one editor, which is
        // applied once afterwards before commits are re-enabled.
        manager.noCommit = true;
        PreferenceInflater inflater = new PreferenceInflater(context, manager);
        XmlResourceParser xml = context.getResources().getXml(R.xml.preference);
        PreferenceGroup group;
        try {
            group = inflater.inflate(xml, currentScreen);
        } finally {
            xml.close();
        }
        // The cast requires the XML's root element to be a PreferenceScreen.
        PreferenceScreen screen = (PreferenceScreen) group;
        screen.onAttachedToHierarchy(manager);
        SharedPreferences.Editor editor = manager.editor;
        if (editor != null) {
            editor.apply();
        }
        manager.noCommit = false;
        PreferenceGroup oldScreen = preferenceManager.preferenceScreen;
        // Only a genuinely new screen detaches the old one and is installed. Message 1 is queued
        // on bindHandler only when init is done and none is already pending, so repeated swaps
        // post it once.
        if (screen != oldScreen) {
            if (oldScreen != null) {
                oldScreen.onDetached();
            }
            preferenceManager.preferenceScreen = screen;
            havePrefs = true;
            if (initDone && !bindHandler.hasMessages(1)) {
                bindHandler.obtainMessage(1).sendToTarget();
            }
        }
        // The five preferences given listeners below are dereferenced without null checks, so the
        // XML must define these keys.
        settingsScreen=(PreferenceScreen) findPreference("preference_settings");
        fieldsDisplayPref=(ListPreference) findPreference("fields_display");
        gridSizePref=(ListPreference) findPreference("grid_view_size");
        themePref=(ListPreference) findPreference("theme");
        overwritePastePref=(SwitchPreference) findPreference("overwrite_paste_files");
        scanMethodPref=(ListPreference) findPreference("storage_scan_method");
        boxLoginPref=(Preference) findPreference("box_login");
        boxLogoutPref=(Preference) findPreference("box_logout");
        dropboxLoginPref=(Preference) findPreference("dropbox_login");
        dropboxLogoutPref=(Preference) findPreference("dropbox_logout");
        googleDriveLoginPref=(Preference) findPreference("google_drive_login");
        googleDriveLogoutPref=(Preference) findPreference("google_drive_logout");
        oneDriveLoginPref=(Preference) findPreference("one_drive_login");
        oneDriveLogoutPref=(Preference) findPreference("one_drive_logout");

        fieldsDisplayPref.setOnPreferenceChangeListener(this);
        gridSizePref.setOnPreferenceChangeListener(this);
        themePref.setOnPreferenceChangeListener(this);
        overwritePastePref.setOnPreferenceChangeListener(this);
        scanMethodPref.setOnPreferenceChangeListener(this);

        CheckBoxPreference hsfiles=(CheckBoxPreference) findPreference("hide_system_files");
        SwitchPreference bipViewer=(SwitchPreference) findPreference("build_in_pic_viewer");
        SwitchPreference pdfThumbnail=(SwitchPreference) findPreference("pdf_thumbnail");
        SwitchPreference searchCurrentFolder=(SwitchPreference) findPreference("search_current_folder");

        // These four keys are optional; each listener is attached only if the preference exists.
        if(hsfiles!=null){ hsfiles.setOnPreferenceChangeListener(this); }
        if(bipViewer!=null){ bipViewer.setOnPreferenceChangeListener(this); }
        if(pdfThumbnail!=null){ pdfThumbnail.setOnPreferenceChangeListener(this); }
        if(searchCurrentFolder!=null){ searchCurrentFolder.setOnPreferenceChangeListener(this); }

        // On television the fields entries are cut to the first two, and the theme and grid-size
        // items are removed from the screen.
        if(Utils.isTelevision){
            String[] fieldsiptvEntryValues=getResources().getStringArray(R.array.detailed_items);
            fieldsDisplayPref.setEntries(Arrays.copyOf(fieldsiptvEntryValues,2));
            settingsScreen.removePreference(themePref);
            settingsScreen.removePreference(gridSizePref);
        }
        int currentApiVersion=Build.VERSION.SDK_INT;
        prefs=activity.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(activity),0);

        // Stored list values are string indices into the resource arrays; for example, "1" selects
        // detailed_items[1].
        int summaryValueIndex=Integer.parseInt(fieldsDisplayPref.getValue());
        String[] fieldsDisplayOptions=getResources().getStringArray(R.array.detailed_items);
        fieldsDisplayPref.setSummary(fieldsDisplayOptions[summaryValueIndex]);

        summaryValueIndex=Integer.parseInt(gridSizePref.getValue());
        String[] gridSizeOptions=getResources().getStringArray(R.array.gridsize);
        gridSizePref.setSummary(gridSizeOptions[summaryValueIndex]);

        summaryValueIndex=Integer.parseInt(themePref.getValue());
        // Below API 29 the stored theme value is shifted down by one and clamped at zero, so "2"
        // maps to index 1 and "0" stays at index 0.
        if(currentApiVersion<29){
            summaryValueIndex=summaryValueIndex-1;
            summaryValueIndex=Math.max(summaryValueIndex,0);
        }
        String[] themeOptions=getResources().getStringArray(R.array.theme);
        themePref.setSummary(themeOptions[summaryValueIndex]);

        // Rugged devices drop the scan-method item entirely and skip the snapshot.
        if(Utils.isRuggedDevice){
            settingsScreen.removePreference(scanMethodPref);
        } else {
            //store current values
            scanMethodValue=scanMethodPref.getValue();
            scanMethodManual=prefs.getInt("ss_method_manual",0);
            undefinedPath=prefs.getString("ss_method_undef_path",rootPath);
            //update summary
            updateScanMethodSummary(scanMethodPref.getValue());
        }
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference){
        String prefKey=preference.getKey();
        if("clear_cache".equals(prefKey)){
            finishWithResult("clear_cache");
            activity.finish();
            return true;
        }
        if("clear_search_history".equals(prefKey)){
            finishWithResult("clear_search_history");
            activity.finish();
            return true;
        }
        if("box_login".equals(prefKey)){
            finishWithResult("box_login");
            activity.finish();
            return true;
        }
        if("box_logout".equals(prefKey)){
            finishWithResult("box_logout");
            activity.finish();
            return true;
        }
        if("dropbox_login".equals(prefKey)){
            finishWithResult("dropbox_login");
            activity.finish();
            return true;
        }
        if("dropbox_logout".equals(prefKey)){
            finishWithResult("dropbox_logout");
            activity.finish();
            return true;
        }
        if("google_drive_login".equals(prefKey)){
            finishWithResult("google_drive_login");
            activity.finish();
            return true;
        }
        if("google_drive_logout".equals(prefKey)){
            finishWithResult("google_drive_logout");
            activity.finish();
            return true;
        }
        // While "one_drive_warning" is unset or true, dialog 925 is shown instead and the activity
        // stays open; once it is false, the next branch handles the sign-in.
        if("one_drive_login".equals(prefKey) && this.prefs.getBoolean("one_drive_warning", true)){
            // the sign-in warning (its OK button goes on with the sign-in below)
            activity.showDialog(925);
            return true;
        }
        // Records the sign-in request in prefs before finishing, and logout below stores false
        // under the same key.
        if("one_drive_login".equals(prefKey)){
            //remember that a OneDrive sign-in was requested
            SharedPreferences.Editor editor= this.prefs.edit();
            editor.putBoolean("one_drive_login",true);
            editor.apply();

            finishWithResult("one_drive_login");
            activity.finish();
            return true;
        }
        if("one_drive_logout".equals(prefKey)){
            SharedPreferences.Editor editor=this.prefs.edit();
            editor.putBoolean("one_drive_login",false);
            editor.apply();

            finishWithResult("one_drive_logout");
            activity.finish();
            return true;
        }
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Keeps the list summaries in step with a new value and opens the warning or choice dialog
     * that a change needs; the result for the caller is refreshed once the value is stored.
     */
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String prefKey = preference.getKey();
        if ("overwrite_paste_files".equals(prefKey)) {
            // Dialog 921 appears only when overwriting is switched on; switching it off needs no
            // confirmation.
            if (Boolean.TRUE.equals(newValue)) {
                activity.showDialog(921);
            }
        } else if ("theme".equals(prefKey)) {
            // The old value is kept so that cancelling the restart dialog can put it back (the
            // summary stays with it; OK restarts the app).
            previousTheme = themePref.getValue();
            // Re-selecting the same theme opens no dialog.
            if (!newValue.equals(previousTheme)) {
                activity.showDialog(922);
            }
        } else if ("fields_display".equals(prefKey)) {
            // newValue arrives as the string index, parsed to pick the summary text.
            fieldsDisplayPref.setSummary(getResources().getStringArray(R.array.detailed_items)[Integer.parseInt((String) newValue)]);
        } else if ("grid_view_size".equals(prefKey)) {
            gridSizePref.setSummary(getResources().getStringArray(R.array.gridsize)[Integer.parseInt((String) newValue)]);
        } else if ("storage_scan_method".equals(prefKey)) {
            updateScanMethodSummary((String) newValue);
            // "0" (auto) needs no dialog; "1" opens 923 and "2" opens 924.
            if ("1".equals(newValue)) {
                activity.showDialog(923);
            } else if ("2".equals(newValue)) {
                activity.showDialog(924);
            }
        }
        // Posted, so it runs after the new value is stored.
        handler.post(new DispatchTask(this, 27));
        // Returning true lets the preference persist newValue for every key.
        return true;
    }

    /**
     * With no action and an unchanged scan method, the result is RESULT_OK with no intent.
     * Otherwise, for example, "box_login" plus a changed scan method yields an intent carrying
     * both extra_action and extra_refresh=true.
     */
    public final void finishWithResult(String action){
        boolean noAction=TextUtils.isEmpty(action);
        boolean updateScanMethod=isScanMethodChanged();

        if(noAction && !updateScanMethod){
            activity.setResult(Activity.RESULT_OK);
        }
        else {
            Intent intent=new Intent();
            if(!noAction){
                intent.putExtra("extra_action",action);
            }
            if(updateScanMethod){
                intent.putExtra("extra_refresh",true);
            }
            activity.setResult(Activity.RESULT_OK,intent);
        }
    }

    /**
     * True when the chosen method differs from the snapshot, or it is still "1" with a different
     * manual index, or still "2" with a different undefined path. For example, a snapshot of "1"
     * with a stored manual index changed from 0 to 2 returns true.
     */
    public final boolean isScanMethodChanged(){
        if(!TextUtils.isEmpty(scanMethodValue) && this.scanMethodPref!=null){
            if(!scanMethodValue.equals(this.scanMethodPref.getValue())
                    ||(scanMethodValue.equals(String.valueOf(1)) && scanMethodManual!=prefs.getInt("ss_method_manual",0))
                    ||(scanMethodValue.equals(String.valueOf(2)) && !undefinedPath.equals(prefs.getString("ss_method_undef_path",rootPath)))){
                return true;
            }
        }
        return false;
    }

    public final void updateScanMethodSummary(String value){
        String summary=null;
        // Non-numeric values throw here, and a number outside 0–2 leaves the summary null.
        int i=Integer.parseInt(value);
        switch(i){
            case 0://Auto
                summary=getString(R.string.ss_method_audo);
                break;
            case 1://Manual
                // The stored manual index, defaulting to 0, selects the summary entry.
                String manualStr=getResources().getStringArray(R.array.ss_method_manual)[prefs.getInt("ss_method_manual",0)];
                summary=manualStr;
                break;
            case 2://Undefined
                // Combines the method's label at index 2 with the currently stored path, falling
                // back to rootPath.
                String undefStr=getResources().getStringArray(R.array.ss_method)[i];
                String undefinedPath=prefs.getString("ss_method_undef_path",rootPath);
                summary=undefStr+": "+undefinedPath;
                break;
        }
        scanMethodPref.setSummary(summary);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=super.onCreateView(inflater,container,savedInstanceState);
        // The dark grey background is applied only when Utils.isTablet is set and getThemeMode()
        // returns 2.
        if(Utils.isTablet && Utils.getThemeMode()==2){
            view.setBackgroundColor(getResources().getColor(R.color.md_grey_900));
        }
        return view;
    }
}
