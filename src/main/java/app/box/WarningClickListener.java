/*
 * Confirms warning dialogs that carry a do-not-show-again checkbox. The stored activity is cast to
 * the type the action id expects. When the box is ticked, the matching warning preference is
 * turned off. The two streaming cases then start an HttpServerThread for the item at imageIndex.
 * The settings case asks for a OneDrive login and finishes with a result, and the default case
 * only saves the preference.
 */
package app.box;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.SettingsActivity;
import net.pelneza.filemanagerex.bookmark.BookmarkListActivity;

public final class WarningClickListener implements DialogInterface.OnClickListener {

	public final Activity acv;
	public final CheckBox checkBox;
	public final int actionTypeId; // switch

	public WarningClickListener(Activity acv, CheckBox checkbox, int actionId) {
		actionTypeId = actionId;
		this.acv = acv;
		this.checkBox = checkbox;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor;
		CheckBox checkbox;
		switch (actionTypeId) {
			case 0:
				final MainActivity activity = (MainActivity) acv;
				checkbox = checkBox;
				if (checkbox.isChecked()) {
					editor = activity.prefs.edit();
					editor.putBoolean("streaming_warning", false);
					editor.apply();
				}
				// The item comes from imageIndex, which must already point into displayItems. Its
				// type selects the progress indicator.
				final FileItem object = (FileItem) activity.displayItems.get(activity.imageIndex);
				(new HttpServerThread(activity, object, activity.uiHandler)).start();
				activity.showProgress(object.type, true);
				break;

			case 1:
				final MainTvActivity tvActivity = (MainTvActivity) acv;
				checkbox = checkBox;
				if (checkbox.isChecked()) {
					editor = tvActivity.prefs.edit();
					editor.putBoolean("streaming_warning", false);
					editor.apply();
				}
				// Same as case 0, but for the TV activity's visibleItems list and its handler.
				FileItem item = tvActivity.visibleItems.get(tvActivity.imageIndex);
				(new HttpServerThread(tvActivity, item, tvActivity.handler)).start();
				tvActivity.showProgress(item.type, true);
				break;

			case 2:
				final SettingsActivity settingsActivity = (SettingsActivity) acv;
				final SharedPreferences.Editor prefEditor = settingsActivity.prefs.edit();
				if (checkBox.isChecked()) {
					prefEditor.putBoolean("one_drive_warning", false);
				}
				// one_drive_login is set to true whether or not the box is ticked. Only the
				// warning flag depends on the box.
				prefEditor.putBoolean("one_drive_login", true);
				prefEditor.apply();

				final Intent data = new Intent();
				// The extra tells the calling activity, through its activity result, which action
				// the settings screen is returning for.
				data.putExtra("extra_action", "one_drive_login");
				settingsActivity.setResult(Activity.RESULT_OK, data);
				settingsActivity.finish();
				break;
				
			default:
				// Any id other than 0 to 2 assumes a BookmarkListActivity, and clicking does
				// nothing beyond saving the flag.
				final BookmarkListActivity bookmarkListActivity = (BookmarkListActivity) acv;
				checkbox = checkBox;
				if (checkbox.isChecked()) {
					editor = bookmarkListActivity.settings.edit();
					editor.putBoolean("bookmark_usage", false);
					editor.apply();
				}
				break;
		}
	}
}
