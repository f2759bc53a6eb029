/*
 * Handles a button of the main activity's dialogs, with the action fixed at construction selecting
 * one branch of onClick. Most branches read state the activity prepared before showing the dialog,
 * such as nameEdit, currentPath, the selection or targetPath, and they write back the task and
 * dialog fields the activity keeps. Long jobs such as remote folder creation, remote rename, zip,
 * unzip and delete are started on their own threads with the activity's handler, and cancel
 * actions 7 to 10 flag the stored task as cancelled and dismiss its dialog. Local and
 * document-tree changes are made inline and followed by a refresh.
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

import document.DocumentNode;
import app.media.FileEntry;
import app.media.MediaDatabaseUpdater;
import net.pelneza.filemanagerex.MainTvActivity;
import net.pelneza.filemanagerex.R;
import net.pelneza.filemanagerex.Utils;

public final class DialogClickListener implements DialogInterface.OnClickListener {
  public final int action;
  public final MainTvActivity activity;

  public DialogClickListener(MainTvActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    switch (action) {
    case 0: { // 创建文件夹
      String name = activity.nameEdit.getText().toString();
      // An empty name does nothing and shows no message.
      if (!TextUtils.isEmpty(name)) {
        NavLocation item = activity.currentPath;
        switch (item.type) {
        case 0:
          // 本地创建文件夹
          File folder = new File(item.path, name);
          // mkdirs also returns false when the folder already exists; the steps below run in
          // either case.
          if (!folder.mkdirs()) {
            Toast.makeText(activity, R.string.message_folder_create_failed, Toast.LENGTH_SHORT).show();
          }
          // 创建一个 .temp 文件并交给 MediaScanner 扫描。
          File temp = new File(folder, ".temp");
          try {
            temp.createNewFile();
          } catch (IOException e) {
            e.printStackTrace();
          }
          // Hands the temp file and a DeleteAfterScanListener to the media scanner, so the new
          // folder is scanned through a file inside it.
          MediaScannerConnection.scanFile(activity,
              new String[]{temp.getAbsolutePath()}, null,
              new DeleteAfterScanListener(activity, temp, 1));
          // When handleEntryClick returns false, the folder list and quick-access entries are
          // rebuilt directly instead.
          if (!activity.handleEntryClick(activity.findEntryForPath(
              activity.currentPath), 605, true)) {
            activity.reloadCurrentFolder(null, true);
            activity.rebuildQuickAccess();
          }
          break;
        case 1:
          // 在文档树中创建文件夹
          DocumentNode node = item.node.createChild(name);
          if (node == null || !node.exists()) {
            Toast.makeText(activity, R.string.message_folder_create_failed, Toast.LENGTH_SHORT).show();
          } else {
            if (!activity.handleEntryClick(activity.findEntryForPath(
                activity.currentPath), 605, true)) {
              activity.reloadCurrentFolder(null, true);
              activity.rebuildQuickAccess();
            }
          }
          break;
        default:
          // 远程创建文件夹
          new FileOperationTask(activity.currentPath, name, activity.handler).start();
          activity.showProgress(activity.currentPath.type, true);
          break;
        }
      }
      break;
    }
    case 1: { // 转到所选文件所在的目录
      FileEntry item = activity.pendingFiles[which];
      // item.depth is passed as the location's type, and the parent of the file's path as its
      // path.
      activity.navigateTo(new NavLocation(item.depth, Utils.getParent(item.path)), true);
      activity.uiState = 302;
      activity.onPrepareOptionsMenu(activity.optionsMenu);
      break;
    }
    case 2: { // 切换根目录
      StorageRoot root = activity.entries.get(which);
      FileItem item = root.entry;
      activity.navigateTo(new NavLocation(item.type, item.path), true);
      break;
    }
    case 3: { // PDF 阅读错误
      SharedPreferences.Editor editor = activity.prefs.edit();
      editor.remove("pdf_render_failed");
      editor.apply();
      break;
    }
    case 4: { // 重命名
      FileItem item = activity.visibleItems.get(activity.selectedPosition);
      String name = activity.nameEdit.getText().toString();
      int kind = item.type;
      String path = item.path;
      // Types 2 and above take the remote branch; type 0 renames a local file and type 1 a
      // document-tree node, as in action 0.
      if (kind >= 2) {
        // 远程重命名
        new FileOperationTask(item, name, activity.handler).start();
        // 显示重命名进度对话框。
        activity.showProgress(item.type, true);
      } else {
        boolean folder = item.isFolder;
        // The target is the new name inside the current folder, so a local rename keeps the item
        // in that folder.
        File file = new File(activity.currentPath.path, name);
        boolean result;
        if (item.type == 0) {
          // 本地重命名。
          result = new File(path).renameTo(file);
        } else {
          // 文档树重命名。
          DocumentNode[] nodes = item.segments;
          if (nodes != null && nodes.length > 0) {
            // The last segment is the node that gets renamed; with no segments the rename counts
            // as failed.
            DocumentNode node = nodes[nodes.length - 1];
            result = node.renameTo(name);
          } else result = false;
        }
        // 通知多媒体库重命名。
        if (result) {
          // For a file, both the old and the new path are scanned; otherwise the new path goes to
          // MediaDatabaseUpdater.
          if (file.isFile())
            MediaScannerConnection.scanFile(activity,
                new String[]{path, file.getAbsolutePath()}, null, null);
          else
            new MediaDatabaseUpdater(activity, file.getAbsolutePath()).start();
        }
        // 显示重命名结果。
        int resid = result ?
            folder ? R.string.message_folder_renamed : R.string.message_file_renamed :
            folder ? R.string.message_folder_rename_failed :
                R.string.message_file_rename_failed;
        // A renamed folder first tries to reopen the current entry through handleEntryClick; a
        // renamed file only reloads.
        if (result) {
          if (folder) {
            if (!activity.handleEntryClick(activity.findEntryForPath(
                activity.currentPath), 605, true)) {
              activity.reloadCurrentFolder(null, true);
              activity.rebuildQuickAccess();
            }
          } else {
            activity.reloadCurrentFolder(null, true);
            activity.rebuildQuickAccess();
          }
        }
        Toast.makeText(activity, resid, Toast.LENGTH_SHORT).show();
      }
      // Selection mode ends whether the rename worked, failed or went remote.
      activity.exitSelectionMode();
      break;
    }
    case 5: { // 压缩文件
      // If the current entry is not ready, falls back to the first root, but only when its
      // priority is at most 2 and it is selected; selected paths are built before openEntry in
      // that case.
      if (!activity.isCurrentEntryReady(false)) {
        StorageRoot root = activity.entries.get(0);
        if (root.priority > 2 || !root.selected) {
          Toast.makeText(activity, R.string.message_unzip_no_folder, Toast.LENGTH_SHORT).show();
          break;
        }
        activity.buildSelectedPaths();
        activity.openEntry(root.entry, true);
      } else activity.buildSelectedPaths();
      // 若压缩文件名不带后缀名，默认加上后缀名。
      activity.pendingName = activity.nameEdit.getText().toString();
      // The check is case-insensitive, so "Photos" becomes "Photos.zip" while "A.ZIP" is kept as
      // it is.
      if (!activity.pendingName.toLowerCase(Locale.getDefault()).endsWith(".zip"))
        activity.pendingName = activity.pendingName + ".zip";
      activity.zipTask = new ZipTask(activity, activity.selectedPaths,
          activity.currentPath, activity.pendingName,
          activity.handler);
      activity.zipTask.start();
      // The cancel button runs action 10, which reads zipTask and copyProgress, so both fields
      // must hold this task and this dialog.
      ProgressView progress = activity.copyProgress = new ProgressView(activity);
      progress.style = 1;
      progress.setMax(activity.selectedCount);
      progress.initialize();
      // The format has two integer slots followed by the size unit text.
      progress.format = "%1d/%2d " + activity.getString(R.string.size_bytes);
      progress.setDigits(2);
      progress.setTitle(activity.getString(R.string.dialog_zipping_message));
      progress.setMessage("");
      progress.setCancelable(false);
      progress.setButton(
          DialogInterface.BUTTON_NEGATIVE,
          activity.getString(android.R.string.cancel),
          new DialogClickListener(activity, 10));
      progress.show();
      break;
    }
    case 6: {
      activity.showDialog(406);
      break;
    }
    case 7: // 取消搜索
      // Each cancel sets the task's flag rather than stopping the thread, then clears the
      // activity's reference so a new task can be stored.
      if (activity.searchTask != null) {
        activity.searchTask.cancelled = true;
        activity.searchTask = null;
      }
      if (activity.searchProgress != null) {
        activity.searchProgress.dismiss();
        activity.searchProgress = null;
      }
      break;
    case 8: // 取消复制/移动
      if (activity.pasteTask != null) {
        activity.pasteTask.cancelled = true;
        activity.pasteTask = null;
      }
      // copyProgress is the same field that the zip and delete dialogs use, so it holds only one
      // of these dialogs at a time.
      if (activity.copyProgress != null) {
        activity.copyProgress.dismiss();
        activity.copyProgress = null;
      }
      break;
    case 9: // 取消解压
      if (activity.unzipTask != null) {
        activity.unzipTask.cancelled = true;
        activity.unzipTask = null;
      }
      if (activity.searchProgress != null) {
        activity.searchProgress.dismiss();
        activity.searchProgress = null;
      }
      // Unlike the other cancels, this one also refreshes the roots, bookmarks and current folder.
      activity.addRootsPlaceholder(702);
      activity.addBookmarkEntries();
      activity.reloadCurrentFolder(null, true);
      break;
    case 10: // 取消压缩
      if (activity.zipTask != null) {
        activity.zipTask.cancelled = true;
        activity.zipTask = null;
      }
      if (activity.copyProgress != null) {
        activity.copyProgress.dismiss();
        activity.copyProgress = null;
      }
      break;
    case 11: { // 解压文件
      if (!activity.isCurrentEntryReady(true))
        break;
      // 显示进度对话框。
      activity.searchProgress = new ProgressDialog(activity);
      // A positive lastSelectedIndex gives a bar with that maximum; zero or less shows a spinner.
      if (activity.lastSelectedIndex > 0) {
        activity.searchProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.searchProgress.setMax(activity.lastSelectedIndex);
      } else activity.searchProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      activity.searchProgress.setTitle(activity.getString(
          R.string.dialog_unzipping_message, Utils.getName(activity.targetPath.path)));
      activity.searchProgress.setMessage("");
      activity.searchProgress.setCancelable(false);
      // The cancel button runs action 9, which cancels unzipTask and dismisses searchProgress.
      activity.searchProgress.setButton(
          DialogInterface.BUTTON_NEGATIVE,
          activity.getString(android.R.string.cancel),
          new DialogClickListener(activity, 9));
      activity.searchProgress.show();
      // 启动解压缩线程。
      activity.unzipTask = new FileUnzipper(activity, activity.targetPath,
          activity.currentPath, activity.overwritePasteFiles ? 2 : 0,
          activity.handler);
      activity.unzipTask.start();
      break;
    }
    case 12: { // 删除文件
      // Selected paths are rebuilt first, because the array is handed to DeleteThread and read
      // later by its run().
      activity.buildSelectedPaths();
      new DeleteThread(activity, activity.selectedPaths,
          activity.currentPath, activity.handler).start();
      // The delete dialog gets no cancel button and is not cancelable, unlike the zip dialog
      // above.
      ProgressView progress = activity.copyProgress = new ProgressView(activity);
      progress.style = 1;
      progress.setMax(activity.selectedCount);
      progress.initialize();
      progress.setTitle(activity.getString(R.string.dialog_deleting));
      progress.setMessage("");
      progress.setCancelable(false);
      progress.show();
      break;
    }
    case 13: { // 下载应用
      String packageName = null;
      // A viewer kind of 9999 maps to a fixed package name, a kind of 0 or more indexes
      // packageNames, and a negative kind leaves no package.
      int viewer = activity.getViewerKind(activity.lastError, true);
      if (viewer == 9999) packageName = "com.adobe.reader";
      else if (viewer >= 0) packageName = activity.packageNames[viewer];
      if (!TextUtils.isEmpty(packageName)) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + packageName));
        // Tries the store app through a market URI first and falls back to the web store page; if
        // neither can be opened a toast is shown.
        try {
          activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          e.printStackTrace();
          try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
          } catch (ActivityNotFoundException ee) {
            ee.printStackTrace();
            Toast.makeText(activity, R.string.message_file_type_no_action, Toast.LENGTH_SHORT).show();
          }
        }
      } else Toast.makeText(activity, R.string.message_file_type_unknown, Toast.LENGTH_SHORT).show();
      break;
    }
    default:
      // Unknown actions show the unknown file type message.
      Toast.makeText(activity, R.string.message_file_type_unknown, Toast.LENGTH_SHORT).show();
      break;
    }
  }
}
