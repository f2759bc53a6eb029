/*
 * Handles item taps in the TV main activity's lists. Action 0 forwards the tapped menu entry to
 * onOptionsItemSelected, and any other action works on the file list. When uiState is 303, a tap
 * toggles the item's checkmark and keeps selectedCount, checkedCount and selectedPosition
 * consistent with checkedState. Otherwise the entry is opened: folders navigate, and zip archives
 * start a FileUnzipper with a progress dialog or switch to the first storage root. Other files go
 * to the image viewer, an external app, a direct link, a FileUrlThread or a local stream built by
 * HttpServerThread.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.HashMap;

import app.cloud.FileUrlThread;
import app.handler.ActivityHandler;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;

public final class MainTvItemClickListener implements AdapterView.OnItemClickListener {
    public final int action;
    public final MainTvActivity activity;

    public MainTvItemClickListener(MainTvActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(this.action) {
            default:
                MainTvActivity host = this.activity;
                ActivityHandler handler = host.handler;
                HashMap<String, Boolean> checked = host.checkedState;
                // While uiState is 303, taps toggle selection instead of opening the entry.
                if(host.uiState == 303) {
                    FileItem entry = host.visibleItems.get(position);
                    final String key = entry.id;
                    final boolean toggleAll = entry.isFolder;
                    final Boolean existing = checked.get(key);
                    // A missing or false entry means this tap selects the item; true means it
                    // deselects it.
                    final boolean toggle = existing == null || !existing.booleanValue();
                    int count;
                    if(toggle) {
                        count = ++host.selectedCount;
                        // checkedCount tracks selected folders only, alongside selectedCount for
                        // all items.
                        if(toggleAll) {
                            ++host.checkedCount;
                        }
                    } else {
                        count = --host.selectedCount;
                        if(toggleAll) {
                            --host.checkedCount;
                        }
                        // Deselecting the last item leaves selection mode and returns before
                        // checkedState is written.
                        if(count == 0) {
                            host.exitSelectionMode();
                            return;
                        }
                    }

                    checked.put(entry.id, toggle);
                    // With exactly one selection, selectedPosition must point at it. When
                    // selecting, that is the tapped row; when a deselect brought the count from 2
                    // to 1, the first row still checked is found by a scan that reuses count as
                    // its index. Any other count sets it to 0.
                    if(host.selectedCount == 1) {
                        if(toggle) {
                            host.selectedPosition = position;
                        } else {
                            host.selectedPosition = 0;
                            for(count = 0; count < host.visibleItems.size(); ++count) {
                                if(Boolean.TRUE.equals(checked.get(host.visibleItems.get(count).id))) {
                                    host.selectedPosition = count;
                                    break;
                                }
                            }
                        }
                    } else {
                        host.selectedPosition = 0;
                    }

                    // The select-all box is ticked only when every visible item is selected.
                    host.selectAllBox.setChecked(host.selectedCount == host.visibleItems.size());
                    host.updateSelectionTitle();
                    host.actionMode.invalidate();
                    host.listAdapter.notifyDataSetChanged();
                } else {
                    // imageIndex is recorded for every opening tap, before the entry's type is
                    // known.
                    host.imageIndex = position;
                    FileItem entry = host.visibleItems.get(position);
                    int type = entry.type;
                    String path = entry.path;
                    String url = entry.link;
                    String mimeType;
                    if(entry.isFolder) {
                        host.openEntry(entry, true);
                    } else {
                        mimeType = entry.mimeType;
                        if("application/zip".equals(mimeType)) {
                            // The archive location is built from path segments and ids when the
                            // entry has them, otherwise from the plain path.
                            if(entry.hasPathIds()) {
                                host.targetPath = new NavLocation(type, entry.pathParts, entry.pathIds);
                            } else {
                                host.targetPath = new NavLocation(type, path);
                            }

                            // Set to 0 here; either CancelDialogListener action resets it to -1.
                            host.lastSelectedIndex = 0;
                            // Types below 2 are scanned on a FileUnzipper thread that reports to
                            // host.handler. The dialog cannot be cancelled by back: hide runs
                            // CancelDialogListener action 0 (teardown then dialog 406) and cancel
                            // runs action 1 (teardown only).
                            if(type < 2) {
                                host.unzipTask = new FileUnzipper(host, host.targetPath, null, 1, host.handler);
                                host.unzipTask.start();
                                host.searchProgress = new ProgressDialog(host);
                                host.searchProgress.setTitle(entry.name);
                                host.searchProgress.setMessage(host.getString(R.string.file_search_info));
                                host.searchProgress.setCancelable(false);
                                host.searchProgress.setButton(-1, host.getString(R.string.hide), new CancelDialogListener(this, 0));
                                host.searchProgress.setButton(-2, host.getString(android.R.string.cancel), new CancelDialogListener(this, 1));
                                host.searchProgress.show();
                            } else {
                                // For other types the first storage root must itself be below type
                                // 2; otherwise a toast is shown and nothing else happens.
                                FileItem root = host.entries.get(0).entry;
                                if(root.type >= 2) {
                                    Toast.makeText(host, R.string.file_search_primary, Toast.LENGTH_SHORT).show();
                                } else {
                                    boolean rugged = Utils.isRuggedDevice;
                                    // Walking backwards lets remove(i) run without skipping the
                                    // next element; roots with priority 4 and a type of 2 or more
                                    // are dropped.
                                    for (int i = host.entries.size() - 1; i >= 0; --i) {
                                        StorageRoot storageRoot = host.entries.get(i);
                                        if (storageRoot.priority == 4 && storageRoot.entry.type >= 2) {
                                            host.entries.remove(i);
                                        }
                                    }
                                    // Placeholder 701 is added, the first root is opened and
                                    // dialog 406 is shown.
                                    host.addRootsPlaceholder(701);
                                    host.openEntry(root, false);
                                    host.showDialog(406);
                                }
                            }
                        } else {
                            // lastError holds the MIME type and feeds openFileWith and the audio
                            // or video test below.
                            host.lastError = mimeType;
                            // Image types try the viewer first; when it returns false, or the type
                            // is not an image, dispatch falls to the storage type.
                            if(!mimeType.startsWith("image") || !host.openImageViewer()) {
                                if(type < 2) {
                                    // Local files are passed on as a share Uri kept in pendingUri.
                                    host.pendingUri = Utils.getShareUri(host, path);
                                    host.openFileWith(host.pendingUri, host.lastError, true);
                                } else if(type == 2 && !TextUtils.isEmpty(url)) {
                                    try {
                                        host.startActivity((new Intent("android.intent.action.VIEW")).setData(Uri.parse(url)));
                                    } catch (ActivityNotFoundException e) {
                                        // no app views the link
                                        Toast.makeText(host, R.string.message_file_type_unknown, Toast.LENGTH_SHORT).show();
                                    }
                                } else if(type == 3) {
                                    // Types 3 and 5 resolve a URL on a FileUrlThread, keyed by
                                    // path for 3 and by id for 5, with the result sent to the
                                    // activity's handler.
                                    host.showProgress(type, true);
                                    new FileUrlThread(path, handler, 1).start();
                                } else if(type == 5) {
                                    host.showProgress(type, true);
                                    new FileUrlThread(entry.id, handler, 0).start();
                                } else if(type == 4 && !TextUtils.isEmpty(url)) {
                                    try {
                                        host.startActivity((new Intent("android.intent.action.VIEW")).setData(Uri.parse(url)));
                                    } catch (ActivityNotFoundException e) {
                                        // no app views the link
                                        Toast.makeText(host, R.string.message_file_type_unknown, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // Any previous local server is stopped before a new one may
                                    // start.
                                    if(host.httpServer != null) {
                                        host.httpServer.stop();
                                        host.httpServer = null;
                                    }

                                    // For audio or video, while streaming_warning is unset or
                                    // true, dialog 412 is shown and no server is started here.
                                    if(host.lastError.startsWith("audio") || host.lastError.startsWith("video")) {
                                        if(host.prefs.getBoolean("streaming_warning", true)) {
                                            host.showDialog(412);
                                            return;
                                        }
                                    }

                                    (new HttpServerThread(host, entry, handler)).start();
                                    host.showProgress(type, true);
                                }
                            }
                        }
                    }
                }
                break;
            case 0:
                MainTvActivity owner = this.activity;
                // Here position indexes menuAdapter.items, whose element is cast to MenuItem.
                owner.onOptionsItemSelected((MenuItem) owner.menuAdapter.items.get(position));
                break;
        }

    }
}
