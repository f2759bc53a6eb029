/*
 * Hosts the settings fragment and the managed dialogs it opens by number, 921 to 925. Cloud login
 * flags arrive as intent extras in onCreate and are used on each resume to strip the login or
 * logout preference of each service from the fragment's screen. The storage path dialog stores its
 * views, filter, adapter and file list in public fields, shared with the listeners that receive
 * this activity. Every dialog gets a dismiss listener carrying its number in onPrepareDialog.
 */
package net.pelneza.filemanagerex;

import app.media.ModeFileFilter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.callback.CloseButtonListener;
import com.google.android.gms.common.GoogleApiAvailability;

import androidx.preference.PreferenceManager;

import java.io.File;

import app.box.DialogDismissListener;
import app.box.FileListAdapter;
import app.box.SettingsDialogClickListener;
import app.box.SettingsFragment;
import app.box.WarningClickListener;

public class SettingsActivity extends FragmentActivity {

    /**
     * Created in onCreate; onResume reads its activity, screen and account preferences, so it must
     * exist before the first resume.
     */
    public SettingsFragment settingsFragment;
    public SharedPreferences prefs;

    /**
     * Filled only when dialog 924 is built, and null before that.
     */
    public ModeFileFilter fileFilter;
    public TextView pathView;
    public ListView listView;
    public FileListAdapter fileAdapter;
    public File[] files;

    /**
     * Each flag stays false unless the launching intent sets the matching extra.
     */
    public boolean boxLogin = false;
    public boolean dropboxLogin = false;
    public boolean googleDriveLogin = false;
    public boolean oneDriveLogin = false;

    /**
     * Passed as the SharedPreferences mode; 0 equals Context.MODE_PRIVATE.
     */
    public static final int NONE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so views built from then on use it; mode 1 picks
        // the light style, anything else the dark one.
        setTheme(Utils.getThemeMode() == 1 ? R.style.SettingsThemeLight : R.style.SettingsThemeDark);
        super.onCreate(savedInstanceState);
        // Opens the same file PreferenceManager uses for this app's default preferences.
        prefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), NONE);
        Intent intent = getIntent();
        if (intent != null) {
            boxLogin = intent.getBooleanExtra("box_login", false);
            dropboxLogin = intent.getBooleanExtra("dropbox_login", false);
            googleDriveLogin = intent.getBooleanExtra("google_drive_login", false);
            oneDriveLogin = intent.getBooleanExtra("one_drive_login", false);
        }
        // The fragment fills android.R.id.content; no layout of its own is set.
        settingsFragment = new SettingsFragment();
        FragmentManager fm = getSupportFragmentManager();
        BackStackRecord transaction = new BackStackRecord(fm);
        transaction.doAddOp(android.R.id.content, settingsFragment, null, 2);
        transaction.commitInternal(false);
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        switch (id) {
            // Overwrite warning: OK goes to CloseButtonListener, and Cancel goes to the settings
            // listener with code 0.
            case 921:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.overwrite_warning_msg)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new CloseButtonListener())
                        .setNegativeButton(android.R.string.cancel, new SettingsDialogClickListener(this, 0))
                        .create();
            // Restart prompt: both buttons go to the settings listener, OK with code 1 and Cancel
            // with code 2.
            case 922:
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.restart_msg)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new SettingsDialogClickListener(this, 1))
                        .setNegativeButton(android.R.string.cancel, new SettingsDialogClickListener(this, 2))
                        .create();
            // A list of manual scan methods; the tapped entry goes to the settings listener with
            // code 3.
            case 923:
                String[] array = getResources().getStringArray(R.array.ss_method_manual);
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.scan_manual_title)
                        .setCancelable(false)
                        .setItems(array, new SettingsDialogClickListener(this, 3))
                        .create();
            // Custom storage path picker; the views, filter, adapter and file list it builds are
            // kept in fields for the listener given code 4.
            case 924:
                View inflate = View.inflate(this, R.layout.dialog_storage_path, null);
                pathView = inflate.findViewById(R.id.edtFilter);
                listView = inflate.findViewById(R.id.suggestions);
                // On tablets and TVs the list takes half the width and a third of the height, and
                // the path field half the width with MATCH_PARENT height.
                if (Utils.isTablet || Utils.isTelevision) {
                    int orientation = getResources().getConfiguration().orientation;
                    // Orientation 2 is landscape. In landscape the width comes from Utils.screenWidth
                    // and the height from Utils.screenHeight; portrait swaps them.
                    boolean isLand = orientation == 2;
                    int width = isLand ? Utils.screenWidth : Utils.screenHeight;
                    int height = isLand ? Utils.screenHeight : Utils.screenWidth;
                    // Landscape with screenWidth 1920 and screenHeight 1080 gives a 960 by 360
                    // list.
                    listView.setLayoutParams(new LinearLayout.LayoutParams(width / 2, height / 3));
                    pathView.setLayoutParams(new FrameLayout.LayoutParams(width / 2, -1));
                } else {
                    // On phones both views use MATCH_PARENT width and WRAP_CONTENT height with
                    // 10-pixel margins on each side.
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(-1, -2);
                    params1.setMargins(10, 10, 10, 10);
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(-1, -2);
                    params2.setMargins(10, 10, 10, 10);
                    listView.setLayoutParams(params1);
                    pathView.setLayoutParams(params2);
                }
                // The saved path wins; without it the default is ANDROID_STORAGE when that
                // variable is set and non-empty, else SettingsFragment.rootPath.
                String pathBuffer = prefs.getString("ss_method_undef_path",
                        TextUtils.isEmpty(System.getenv("ANDROID_STORAGE")) ? SettingsFragment.rootPath : System.getenv("ANDROID_STORAGE"));
                fileFilter = new ModeFileFilter(2);
                File dummy = new File(pathBuffer);
                // A path that no longer exists falls back to the first filesystem root.
                if (!dummy.exists()) {
                    dummy = File.listRoots()[0];
                }
                String path = dummy.getAbsolutePath();
                pathView.setText(path);
                fileAdapter = new FileListAdapter(this, path);
                listView.setAdapter(fileAdapter);
                // listFiles returns null when the path is not a readable directory, so files may
                // be null.
                files = dummy.listFiles(fileFilter);
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.custom_path_title)
                        .setView(inflate)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new SettingsDialogClickListener(this, 4))
                        .create();
            case 925:
                // OneDrive warning with a don't-show-again box; the checkbox is handed to
                // WarningClickListener along with code 2.
                View dialogView = View.inflate(this, R.layout.warning, null);
                CheckBox warningCheck = dialogView.findViewById(R.id.checkBox);
                warningCheck.setText(getString(R.string.dont_show_again));
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.warning)
                        .setMessage(R.string.onedrive_warning_msg)
                        .setView(dialogView)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new WarningClickListener(this, warningCheck, 2))
                        .setNegativeButton(android.R.string.cancel, new CloseButtonListener())
                        .create();
            // Unknown ids give no dialog.
            default:
                return null;
        }
    }

    @Override
    public final void onPrepareDialog(int id, Dialog dialog) {
        // Runs before every showing, so each dialog gets a fresh listener tied to its id.
        dialog.setOnDismissListener(new DialogDismissListener(this, id, 2));
    }

    // For each cloud service, removes both account entries when offline, otherwise only the one that does not apply.
    @Override
    public final void onResume() {
        super.onResume();

        // Each of the four blocks reads its flag from this activity and its preferences from the
        // fragment's screen.
        SettingsFragment fragment1 = settingsFragment;
        boolean boxLogin = this.boxLogin;
        Context context = fragment1.activity;
        // Online with boxLogin true, only the Box logout entry is left.
        if (!Utils.isOnline(context)) {
            fragment1.settingsScreen.removePreference(fragment1.boxLoginPref);
            fragment1.settingsScreen.removePreference(fragment1.boxLogoutPref);
        } else {
            if (boxLogin) {
                fragment1.settingsScreen.removePreference(fragment1.boxLoginPref);
            } else {
                fragment1.settingsScreen.removePreference(fragment1.boxLogoutPref);
            }
        }
        SettingsFragment fragment2 = settingsFragment;
        boolean dropboxLogin = this.dropboxLogin;
        Context dropboxContext = fragment2.activity;
        if (!Utils.isOnline(dropboxContext)) {
            fragment2.settingsScreen.removePreference(fragment2.dropboxLoginPref);
            fragment2.settingsScreen.removePreference(fragment2.dropboxLogoutPref);
        } else {
            if (dropboxLogin) {
                fragment2.settingsScreen.removePreference(fragment2.dropboxLoginPref);
            } else {
                fragment2.settingsScreen.removePreference(fragment2.dropboxLogoutPref);
            }
        }
        SettingsFragment fragment3 = settingsFragment;
        boolean googleLogin = this.googleDriveLogin;
        Context googleContext = fragment3.activity;
        if (!Utils.isOnline(googleContext)) {
            fragment3.settingsScreen.removePreference(fragment3.googleDriveLoginPref);
            fragment3.settingsScreen.removePreference(fragment3.googleDriveLogoutPref);
        } else {
            // Codes 1, 3 and 9 are ConnectionResult SERVICE_MISSING, SERVICE_DISABLED and
            // SERVICE_INVALID, which hide both Google Drive entries as if offline; any other code,
            // success included, uses the login flag.
            switch (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(fragment3.activity)) {
                case 1:
                case 3:
                case 9:
                    fragment3.settingsScreen.removePreference(fragment3.googleDriveLoginPref);
                    fragment3.settingsScreen.removePreference(fragment3.googleDriveLogoutPref);
                    break;
                default:
                    if (googleLogin) {
                        fragment3.settingsScreen.removePreference(fragment3.googleDriveLoginPref);
                    } else {
                        fragment3.settingsScreen.removePreference(fragment3.googleDriveLogoutPref);
                    }
                    break;
            }
        }
        SettingsFragment fragment4 = settingsFragment;
        boolean oneDriveLogin = this.oneDriveLogin;
        Context oneDriveContext = fragment4.activity;
        // The OneDrive block is last, so its early return skips nothing.
        if (!Utils.isOnline(oneDriveContext)) {
            fragment4.settingsScreen.removePreference(fragment4.oneDriveLoginPref);
            fragment4.settingsScreen.removePreference(fragment4.oneDriveLogoutPref);
            return;
        }
        if (oneDriveLogin) {
            fragment4.settingsScreen.removePreference(fragment4.oneDriveLoginPref);
        } else {
            fragment4.settingsScreen.removePreference(fragment4.oneDriveLogoutPref);
        }
    }
}
