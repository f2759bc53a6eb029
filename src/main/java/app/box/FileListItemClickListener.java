/*
 * Handles taps on MainActivity's lists. Mode 0 serves the file grid. Outside multi-select it opens
 * folders, toggles a single picked file in pick modes, sends zip files to extraction or a
 * destination dialog, and opens other files according to their numeric kind. It uses a local share
 * URI, an external link, URL lookup on a background thread, or a local HTTP server. In
 * multi-select it toggles an item's checked state and keeps the counts, the select-all box and the
 * action mode in step. Any other mode serves the drawer's location list. Background threads report
 * back through the activity's uiHandler.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.HashMap;

import app.cloud.FileUrlThread;
import app.files.LocalHttpServer;
import app.handler.ActivityHandler;
import net.pelneza.filemanagerex.MainActivity;
import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;

public final class FileListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * 0 selects the file grid; every other value selects the drawer list.
     */
    public final int mode;
    public final MainActivity activity;

    public FileListItemClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapter, View view, int position, long id2) {
        switch (mode) {
            case 0:
                MainActivity fileActivity = activity;
                ActivityHandler activityHandler = fileActivity.uiHandler;
                HashMap selections = fileActivity.selectionMap;
                // 303 is the multi-select mode: clicks toggle selection instead of opening
                if (fileActivity.uiMode != 303) {
                    // The position is stored before any branch, so it is set even when a folder is
                    // opened.
                    fileActivity.imageIndex = position;
                    FileItem file = (FileItem) fileActivity.displayItems.get(position);
                    int fileKind = file.type;
                    String fileUrl = file.link;
                    String filePath = file.path;
                    if (file.isFolder) {
                        fileActivity.navigateToItem(file, true);
                        return;
                    } else if (fileActivity.uiMode >= 304) {
                        FileItem current = fileActivity.selectedItem;
                        if (current != null && current.path.equals(filePath)) {
                            fileActivity.selectedItem = null;
                        } else {
                            fileActivity.selectedItem = file;
                        }
                        fileActivity.updateActionModeTitle();
                        fileActivity.fileGridAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        String mimeType = file.mimeType;
                        // Zip entries are recognised by a mimeType of "application/zip".
                        if ("application/zip".equals(mimeType)) {
                            // Items that carry path ids get a location built from their parts and
                            // ids; the others get one from the plain path.
                            if (file.hasPathIds()) {
                                fileActivity.selectedLocation = new NavLocation(fileKind, file.pathParts, file.pathIds);
                            } else {
                                fileActivity.selectedLocation = new NavLocation(fileKind, filePath);
                            }
                            // 0 while extraction is in play; both progress buttons reset it to -1.
                            fileActivity.dialogIndex = 0;
                            // For a zip of kind 2 or more, the first root in entryItems must have
                            // a kind below 2, or a toast ends the tap.
                            if (fileKind >= 2) {
                                StorageRoot entry = (StorageRoot) fileActivity.entryItems.get(0);
                                FileItem rootEntry = entry.entry;
                                if (rootEntry.type >= 2) {
                                    Toast.makeText(fileActivity, R.string.file_search_primary, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Walking from the end keeps removals from shifting indexes not
                                // yet visited. It drops roots of priority 4 whose kind is 2 or
                                // more before the list is refreshed with 701 and dialog 406 opens
                                // at the first root.
                                for (int index = fileActivity.entryItems.size() - 1; index >= 0; index--) {
                                    StorageRoot item3 = (StorageRoot) fileActivity.entryItems.get(index);
                                    if (item3.priority == 4 && item3.entry.type >= 2) {
                                        fileActivity.entryItems.remove(index);
                                    }
                                }
                                fileActivity.refreshCloudEntries(701);
                                fileActivity.navigateToItem(rootEntry, false);
                                fileActivity.showDialog(406);
                                return;
                            } else {
                                // Zips of kind 0 or 1 start extraction at once, and the unzipper
                                // reports through the handler.
                                fileActivity.unzipTask = new FileUnzipper(fileActivity, fileActivity.selectedLocation, null, 1, activityHandler);
                                fileActivity.unzipTask.start();
                                fileActivity.progressDialog = new ProgressDialog(fileActivity);
                                fileActivity.progressDialog.setTitle(file.name);
                                fileActivity.progressDialog.setMessage(fileActivity.getString(R.string.file_search_info));
                                // Not cancelable, so the back key can't close it. Only its two
                                // buttons, which both cancel the unzipper, can end it.
                                fileActivity.progressDialog.setCancelable(false);
                                // -1 is BUTTON_POSITIVE, wired to mode 0, which also reopens
                                // dialog 406. -2 is BUTTON_NEGATIVE, wired to mode 1, which only
                                // cancels.
                                fileActivity.progressDialog.setButton(-1, fileActivity.getString(R.string.hide), new ProgressDialogButtonListener(this, 0));
                                fileActivity.progressDialog.setButton(-2, fileActivity.getString(android.R.string.cancel), new ProgressDialogButtonListener(this, 1));
                                fileActivity.progressDialog.show();
                                return;
                            }
                        } else {
                            // The MIME type is kept in errorMessage; the server branch below reads
                            // it from there.
                            fileActivity.errorMessage = mimeType;
                            // Images go to the built-in viewer when it accepts them; otherwise
                            // they fall through to the kind dispatch.
                            if (mimeType.startsWith("image") && fileActivity.openImageViewer()) {
                                return;
                            }
                            // Kinds 0 and 1 open through a share URI. Kinds 2 and 4 with a link
                            // open that link. Kinds 3 and 5 are looked up on a thread. Every other
                            // case, including kind 2 or 4 with an empty link, is served over HTTP.
                            if (fileKind < 2) {
                                Uri uri = Utils.getShareUri(fileActivity, filePath);
                                fileActivity.launchUri = uri;
                                fileActivity.openFile(fileActivity.launchUri, fileActivity.errorMessage, true);
                                return;
                            } else if (fileKind == 2 && !TextUtils.isEmpty(fileUrl)) {
                                Uri uri2 = Uri.parse(fileUrl);
                                Intent intentObj = new Intent("android.intent.action.VIEW").setData(uri2);
                                try {
                                    fileActivity.startActivity(intentObj);
                                } catch (ActivityNotFoundException e) {
                                    // no app views the link
                                    Toast.makeText(fileActivity, R.string.message_file_type_unknown, Toast.LENGTH_SHORT).show();
                                }
                                return;
                            } else if (fileKind == 3) {
                                // Kind 3 resolves from path with flag 1, and kind 5 resolves from
                                // id with flag 0, both on a background thread while progress
                                // is shown.
                                fileActivity.showProgress(fileKind, true);
                                FileUrlThread urlTask = new FileUrlThread(filePath, activityHandler, 1);
                                urlTask.start();
                                return;
                            } else if (fileKind == 5) {
                                fileActivity.showProgress(fileKind, true);
                                FileUrlThread urlTask = new FileUrlThread(file.id, activityHandler, 0);
                                urlTask.start();
                                return;
                            } else if (fileKind == 4 && !TextUtils.isEmpty(fileUrl)) {
                                Uri uri3 = Uri.parse(fileUrl);
                                Intent intentObj = new Intent("android.intent.action.VIEW");
                                intentObj = intentObj.setData(uri3);
                                try {
                                    fileActivity.startActivity(intentObj);
                                } catch (ActivityNotFoundException e) {
                                    // no app views the link
                                    Toast.makeText(fileActivity, R.string.message_file_type_unknown, Toast.LENGTH_SHORT).show();
                                }
                                return;
                            } else {
                                // Any running server is stopped first, so httpServer holds at most
                                // one.
                                LocalHttpServer httpServer = fileActivity.httpServer;
                                if (httpServer != null) {
                                    httpServer.stop();
                                    fileActivity.httpServer = null;
                                }
                                String fileType = fileActivity.errorMessage;
                                // Files that are neither audio nor video go straight to the server
                                // thread. Audio and video first show warning dialog 412 while the
                                // "streaming_warning" preference is true, and it is true when
                                // unset. For example, "video/mp4" with the preference never set
                                // opens dialog 412.
                                boolean isMedia = fileType.startsWith("audio");
                                if (!isMedia) {
                                    boolean isVideo = fileActivity.errorMessage.startsWith("video");
                                    if (!isVideo) {
                                        new HttpServerThread(fileActivity, file, activityHandler).start();
                                        fileActivity.showProgress(fileKind, true);
                                        return;
                                    }
                                }
                                boolean warn = fileActivity.prefs.getBoolean("streaming_warning", true);
                                if (warn) {
                                    fileActivity.showDialog(412);
                                    return;
                                } else {
                                    new HttpServerThread(fileActivity, file, activityHandler).start();
                                    fileActivity.showProgress(fileKind, true);
                                    return;
                                }
                            }
                        }
                    }
                } else {
                    // Multi-select: the tap only toggles the item's checked state, and nothing is
                    // opened.
                    FileItem item = (FileItem) fileActivity.displayItems.get(position);
                    String sizeKey = item.id;
                    boolean isFolder = item.isFolder;
                    // Selection is keyed by id, so items sharing an id share one
                    // checked state. A missing key counts as unchecked, so the first click checks
                    // the item.
                    Boolean checked = (Boolean) selections.get(sizeKey);
                    if (checked != null && checked) {
                        checked = false;
                    } else {
                        checked = true;
                    }
                    if (checked) {
                        // selectedCount counts all checked items, and checkedCount counts the
                        // folders among them.
                        fileActivity.selectedCount++;
                        if (isFolder) {
                            fileActivity.checkedCount++;
                        }
                    } else {
                        int count = --fileActivity.selectedCount;
                        if (isFolder) {
                            fileActivity.checkedCount--;
                        }
                        // Unchecking the last item hands over to exitSelection and returns before
                        // the map or the views are updated.
                        if (count == 0) {
                            fileActivity.exitSelection();
                            return;
                        }
                    }
                    selections.put(item.id, checked);
                    // With exactly one item checked, selectedIndex is that item's position. After
                    // a check it is this position. After an uncheck it is found by scanning for
                    // the first checked item. For example, with A at 0 and B at 3 checked,
                    // unchecking B gives 0. With any other count it is 0.
                    if (fileActivity.selectedCount == 1) {
                        if (!checked) {
                            fileActivity.selectedIndex = 0;
                            for (int index2 = 0; index2 < fileActivity.displayItems.size(); index2++) {
                                FileItem candidate = (FileItem) fileActivity.displayItems.get(index2);
                                Boolean candidateChecked = (Boolean) selections.get(candidate.id);
                                if (candidateChecked != null && candidateChecked) {
                                    fileActivity.selectedIndex = index2;
                                    break;
                                }
                            }
                        } else {
                            fileActivity.selectedIndex = position;
                        }
                    } else {
                        fileActivity.selectedIndex = 0;
                    }
                    int itemCount = fileActivity.displayItems.size();
                    int selectedCount = fileActivity.selectedCount;
                    // The select-all box is ticked only when every displayed item is checked.
                    if (selectedCount != itemCount) {
                        fileActivity.selectAllBox.setChecked(false);
                    } else {
                        fileActivity.selectAllBox.setChecked(true);
                    }
                    fileActivity.updateSelectionTitle();
                    fileActivity.actionMode.invalidate();
                    fileActivity.fileGridAdapter.notifyDataSetChanged();
                    return;
                }
            // Case 0 returns on every path, so it never falls through to here. This branch handles
            // the drawer's location list.
            default:
                MainActivity mainActivity = activity;
                FileItem entryItem = (FileItem) mainActivity.visibleItems.get(position);
                String entryPath = entryItem.path;
                DrawerLayout drawer = mainActivity.drawerLayout;
                if (drawer != null) {
                    // 8388611 = Gravity.START
                    View sidebarView = drawer.findDrawerWithGravity(8388611);
                    boolean isOpen = false;
                    if (sidebarView != null) {
                        isOpen = drawer.isDrawerOpen(8388611);
                    }
                    if (isOpen) {
                        drawer.closeDrawers();
                    }
                }
                // The location is built the same way as for zip files: from parts and ids when the
                // entry has them, from the path otherwise.
                if (entryItem.hasPathIds()) {
                    NavLocation ctx = new NavLocation(entryItem.type, entryItem.pathParts, entryItem.pathIds);
                    mainActivity.navigateTo(ctx, true);
                } else {
                    NavLocation ctx = new NavLocation(entryItem.type, entryPath);
                    mainActivity.navigateTo(ctx, true);
                }
                return;
        }
    }
}
