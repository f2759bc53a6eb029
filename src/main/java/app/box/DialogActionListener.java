/*
 * Carries out the main activity's dialog clicks. The action id, fixed at construction, picks which
 * action runs, and for list dialogs `which` is the clicked row. Most branches read state the
 * activity set up before it showed the dialog: the selected item, the text in its name editor, or
 * the collected selection. Many branches then start a background task that reports through the
 * activity's uiHandler. The cancel buttons on the zip and unzip progress dialogs are also
 * instances of this class. They set the running task's cancelled flag and drop the activity's
 * references to the task and its dialog.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import app.media.FileEntry;
import app.media.MediaDatabaseUpdater;
import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;
import document.DocumentNode;

/**
 * The class holds only its two final fields, so one instance can serve every click of the dialog
 * it is attached to.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
	/**
	 * Picks the branch in onClick. Any id outside 0 to 13 only shows the unknown-file-type toast.
	 */
	public final int actionTypeId;
	public final MainActivity activity;

	public DialogActionListener(MainActivity act, int actionId) {
		actionTypeId = actionId;
		activity = act;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		MainActivity context;
		String name, targetPath;
		FileItem item;
		switch (actionTypeId) {
			case 0:
				context = activity;
				// `which` indexes mediaEntries. The navigation opens the folder that contains the
				// chosen file, not the file itself.
				FileEntry entry = context.mediaEntries[which];
				context.navigateTo(new NavLocation(entry.depth, Utils.getParent(entry.path)), true);
				context.uiMode = 302;
				// The menu is prepared again at once so it matches the uiMode set just above.
				context.onPrepareOptionsMenu(context.optionsMenu);
				break;

			case 1:
				context = activity;
				// The entry at `which` must be a StorageRoot, or the cast throws. Navigation uses
				// the type and path of the item it wraps.
				item = ((StorageRoot) context.entryItems.get(which)).entry;
				context.navigateTo(new NavLocation(item.type, item.path), true);
				break;

			case 2:
				context = activity;
				SharedPreferences.Editor editor = context.prefs.edit();
				// Removing the key, instead of storing false, makes any later read fall back to
				// the default that reader passes.
				editor.remove("pdf_render_failed");
				editor.apply();
				break;

			case 3:
				context = activity;
				// Renames the item at selectedIndex to whatever is in the name editor, with no
				// check for an empty name here.
				item = (FileItem) context.displayItems.get(context.selectedIndex);
				name = context.nameEditor.getText().toString();
				int kind = item.type;
				String currentPath = item.path;
				// Types 2 and above are renamed on a FileOperationTask, with progress shown and
				// the result sent back through uiHandler. Types 0 and 1 are renamed right here on
				// the UI thread.
				if (kind >= 2) {
					(new FileOperationTask(item, name, context.uiHandler)).start();
					context.showProgress(item.type, true);
				} else {
					boolean isFolder = item.isFolder;
					// The target is built in the current folder, so the item stays where it is.
					// This File is also the one scanned afterwards, even when a document node did
					// the rename.
					File file = new File(context.currentLocation.path, name);
					boolean success = false;
					// Type 0 is a plain filesystem path. Otherwise the last DocumentNode segment,
					// which is the item itself, is renamed, and a null or empty segment array
					// counts as failure.
					if (item.type == 0) {
						success = (new File(currentPath)).renameTo(file);
					} else {
						DocumentNode[] segments = item.segments;
						if (segments != null && segments.length > 0) {
							success = segments[(segments.length - 1)].renameTo(name);
						}
					}

					if (success) { // need media scan
						// For a file, both the old and the new path are scanned so the media store
						// sees the removal and the addition. A folder's whole subtree needs
						// updating, so MediaDatabaseUpdater does that on its own thread.
						if (file.isFile()) {
							MediaScannerConnection.scanFile(context, new String[] {currentPath, file.getAbsolutePath()}, null, null);
						} else {
							(new MediaDatabaseUpdater(context, file.getAbsolutePath())).start();
						}
					}
					int messageId;
					if (success) {
						if (isFolder) {
							// For folders the current location is reopened through handleItemOpen.
							// Only when that returns false is the listing reloaded and the
							// breadcrumb bar rebuilt here.
							if (!context.handleItemOpen(context.findEntry(context.currentLocation), 605, true)) {
								context.reloadCurrent(null, true);
								context.rebuildBreadcrumbs();
							}
							messageId = R.string.message_folder_renamed;
						} else {
							context.reloadCurrent(null, true);
							context.rebuildBreadcrumbs();
							messageId = R.string.message_file_renamed;
						}
					} else {
						messageId = isFolder ? R.string.message_folder_rename_failed
								: R.string.message_file_rename_failed;
					}
					Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
				}

				// Selection mode ends on both paths, the background one and the synchronous one,
				// after the selected item has been read.
				context.exitSelection();
				break;

			case 4:
				context = activity;
				// If the current path is not ready, the zip goes to the first entry-list item.
				// This happens only when that item is selected and has priority 2 or lower. The
				// selection is collected before navigating away.
				if (!context.isPathReady(false)) {
					StorageRoot entryItem = (StorageRoot) context.entryItems.get(0);
					if (entryItem.priority <= 2 && entryItem.selected) {
						context.collectSelected();
						context.navigateToItem(entryItem.entry, true);
					} else {
						Toast.makeText(context, R.string.message_unzip_no_folder, Toast.LENGTH_SHORT).show();
						// Returns before pendingName is set or any task is started.
						return;
					}
				} else {
					context.collectSelected();
				}

				context.pendingName = context.nameEditor.getText().toString();
				// Example: "photos" becomes "photos.zip". "Photos.ZIP" is kept as typed because
				// the check ignores case.
				if (!context.pendingName.toLowerCase(Locale.getDefault()).endsWith(".zip")) {
					context.pendingName = context.pendingName + ".zip";
				}
				(context.zipTask = new ZipTask(context, context.selectedLocations, context.currentLocation,
						context.pendingName, context.uiHandler)).start();

				// The maximum is selectedCount because ZipTask sends one step per selected
				// location. The format then shows that count as done/total folders.
				ProgressView dialog = new ProgressView(context);
				context.operationDialog = dialog;
				dialog.style = ProgressDialog.STYLE_HORIZONTAL;
				dialog.setMax(context.selectedCount);
				context.operationDialog.initialize();
				context.operationDialog.format = "%1d/%2d " + context.getString(R.string.text_folders);
				context.operationDialog.setDigits(2);
				context.operationDialog.setTitle(context.getString(R.string.dialog_zipping_message));
				context.operationDialog.setMessage("");
				context.operationDialog.setCancelable(false);
				// Its cancel button uses id 8, which flags zipTask and dismisses this dialog.
				context.operationDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
						new DialogActionListener(context, 8));
				context.operationDialog.show();
				break;

			case 5:
				context = activity;
				context.showDialog(406);
				break;

			case 6:
				context = activity;
				// Cancellation is cooperative: the task's flag is set and the activity's reference
				// is dropped, so a later paste starts from null.
				if (context.pasteTask != null) {
					context.pasteTask.cancelled = true;
					context.pasteTask = null;
				}

				if (context.operationDialog != null) {
					context.operationDialog.dismiss();
					context.operationDialog = null;
				}
				break;

			case 7:
				context = activity;
				if (context.searchListTask != null) {
					context.searchListTask.cancelled = true;
					context.searchListTask = null;
				}

				if (context.progressDialog != null) {
					context.progressDialog.dismiss();
					context.progressDialog = null;
				}
				break;

			case 8:
				context = activity;
				// Pairs with the cancel button added in case 4. ZipTask checks this flag between
				// sources and while copying, then closes its stream and stops sending messages.
				if (context.zipTask != null) {
					context.zipTask.cancelled = true;
					context.zipTask = null;
				}

				if (context.operationDialog != null) {
					context.operationDialog.dismiss();
					context.operationDialog = null;
				}
				break;

			case 9:
				context = activity;
				if (context.unzipTask != null) {
					context.unzipTask.cancelled = true;
					context.unzipTask = null;
				}

				if (context.progressDialog != null) {
					context.progressDialog.dismiss();
					context.progressDialog = null;
				}

				// After an unzip is cancelled, the cloud entries, the entry list and the current
				// folder are all refreshed, so the listing shows whatever the unzip wrote before
				// it stopped.
				context.refreshCloudEntries(702);
				context.rebuildEntryList();
				context.reloadCurrent(null, true);
				break;

			case 10:
				context = activity;
				name = context.nameEditor.getText().toString();
				// An empty name creates nothing.
				if (!TextUtils.isEmpty(name)) {
					kind = context.currentLocation.type;
					if (kind == 0) {
						File file = new File(context.currentLocation.path, name);
						// mkdirs also creates missing parents. It returns false when the folder
						// already exists, so an existing name is reported as a failure.
						if (!file.mkdirs()) {
							Toast.makeText(context, R.string.message_folder_create_failed, Toast.LENGTH_SHORT).show();
							break;
						}

						// the temporary file is deleted once it has been scanned
						File tempFile = new File(file, ".temp");
						try {
						    //noinspection ResultOfMethodCallIgnored
						    tempFile.createNewFile();
                        } catch (IOException e) {
						    e.printStackTrace();
                        }

                        // The result of createNewFile is ignored, so the scan is requested even
                        // when the placeholder could not be made. Listener id 0 receives the
                        // completion.
                        DeleteAfterScanListener listener = new DeleteAfterScanListener(context, tempFile, 0);
						MediaScannerConnection.scanFile(context, new String[] { tempFile.getAbsolutePath() }, null, listener);

						if (!context.handleItemOpen(context.findEntry(context.currentLocation), 605, true)) {
                            context.reloadCurrent(null, true);
                            context.rebuildBreadcrumbs();
                        }
					} else if (kind == 1) {
						DocumentNode parent = context.currentLocation.node;
						// For a document tree the child is created through the parent node. A null
						// result, or a node that does not exist afterwards, counts as failure.
						DocumentNode node = parent.createChild(name);
						if (node == null || !node.exists()) {
						    Toast.makeText(context, R.string.message_folder_create_failed, Toast.LENGTH_SHORT).show();
                        } else {
                            if (!context.handleItemOpen(context.findEntry(context.currentLocation), 605, true)) {
                                context.reloadCurrent(null, true);
                                context.rebuildBreadcrumbs();
                            }
                        }
					} else {
						(new FileOperationTask(context.currentLocation, name, context.uiHandler)).start();
						// Other location types create the folder on a FileOperationTask, built
						// with the location instead of an item, and show progress for that type.
						context.showProgress(context.currentLocation.type, true);
					}
				}
				break;

			case 11:
				context = activity;
				// Unlike case 4, which calls this with false and has a fallback, a path that is
				// not ready just cancels the unzip.
				if (!context.isPathReady(true)) {
					return;
				}

				ProgressDialog progressDialog = new ProgressDialog(context);
				context.progressDialog = progressDialog;
				// A dialogIndex of 0 or less gives an indeterminate spinner. A positive value, for
				// example 12, becomes the horizontal bar's maximum of 12.
				if (context.dialogIndex <= 0) {
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				} else {
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					context.progressDialog.setMax(context.dialogIndex);
				}
				context.progressDialog.setTitle(context.getString(R.string.dialog_unzipping_message,
						Utils.getName(context.selectedLocation.path)));
				context.progressDialog.setMessage("");
				context.progressDialog.setCancelable(false);
				context.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
						new DialogActionListener(context, 9));
				// The dialog is shown before the unzipper is created, so progressDialog is already
				// set when the task's first messages arrive.
				context.progressDialog.show();

				// overwritePaste picks mode 2 instead of 0. All other arguments to FileUnzipper
				// are the same.
				if (context.overwritePaste) {
					context.unzipTask = new FileUnzipper(context, context.selectedLocation, context.currentLocation,
							2, context.uiHandler);
				} else {
					context.unzipTask = new FileUnzipper(context, context.selectedLocation, context.currentLocation,
							0, context.uiHandler);
				}
				context.unzipTask.start();
				break;

			case 12:
				context = activity;
				// Deletion runs on a DeleteThread over the collected selection. Unlike zipping,
				// its progress dialog has no cancel button and cannot be dismissed with back.
				context.collectSelected();
				(new DeleteThread(context, context.selectedLocations, context.currentLocation, context.uiHandler)).start();

				dialog = new ProgressView(context);
				context.operationDialog = dialog;
				dialog.style = ProgressDialog.STYLE_HORIZONTAL;
				dialog.setMax(context.selectedCount);
				context.operationDialog.initialize();
				context.operationDialog.setTitle(context.getString(R.string.dialog_deleting));
				context.operationDialog.setMessage("");
				context.operationDialog.setCancelable(false);
				context.operationDialog.show();
				break;

			case 13:
				context = activity;
				// A result of 9999 maps to one fixed package. A non-negative result indexes
				// packageNames, and a negative result means no match.
				int index = context.findPlayerForType(context.errorMessage, true);
				if (index == 9999) {
					targetPath = "com.adobe.reader";            // pdf
				} else if (index >= 0) {
					targetPath = context.packageNames[index];
				}  else {
					targetPath = null;
				}

				if (!TextUtils.isEmpty(targetPath)) {
					// The store app's details page is tried first. If no activity handles it, the
					// same listing is opened over HTTP, and only if both fail is the no-action
					// toast shown.
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + targetPath));
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id=" + targetPath)));
						} catch (ActivityNotFoundException e0) {
							e0.printStackTrace();
							Toast.makeText(context, R.string.message_file_type_no_action, Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Reached both for a negative index and for an empty package name.
					Toast.makeText(context, R.string.message_file_type_unknown, Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				context = activity;
				Toast.makeText(context, R.string.message_file_type_unknown, Toast.LENGTH_SHORT).show();
				break;
		} // end switch
	}
}
