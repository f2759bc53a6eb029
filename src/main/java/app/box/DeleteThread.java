/*
 * Runs a delete job on its own thread for an array of NavLocation items under a root folder, and
 * sends its progress, failures and completion to a Handler. run() picks a DeleteOperation from the
 * root's type and lets it try deleteAll first. If that returns false, run() deletes item by item,
 * connecting the Box, Dropbox, Drive or OneDrive client the first time an item of that type
 * appears. The strategy calls back into reportProgress, sendMessage and sendFailedPath and fills
 * scannedPaths, which run() passes to the media scanner after each item. Every exit from run()
 * ends in releaseClients, which also drops the handler.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;

import com.box.androidsdk.content.models.BoxSession;
import com.dropbox.core.v2.DbxClientV2;
import com.google.api.services.drive.Drive;
import com.onedrive.sdk.extensions.IOneDriveClient;

import java.util.ArrayList;

import ralvorio.BoxApi;
import app.drive.DispatchTask;
import app.drive.DriveHelper;
import app.dropbox.DropboxApi;
import net.pelneza.filemanagerex.Utils;
import app.cloud.OneDriveManager;
import operation.DeleteOperation;

public final class DeleteThread extends Thread {

  public static final int DEFAULT_ID;

  static {
    DEFAULT_ID = 0;
  }

  public final Context context;
  public final NavLocation[] items;
  public final NavLocation rootItem;
  public final DriveHelper driveHelper;
  public final BoxApi boxHelper;
  public final DropboxApi dropboxHelper;
  public final OneDriveManager oneDriveHelper;
  public Handler handler;

  public boolean boxReady = false;
  public boolean dropboxReady = false;
  public boolean driveReady = false;
  public boolean oneDriveReady = false;
  public long lastProgressTime;

  /**
   * Paths touched while deleting the current item; run() hands them to the media scanner and
   * clears the list after each item.
   */
  public final ArrayList scannedPaths = new ArrayList();
  /**
   * Read between steps by run() and the strategies, so setting it stops work at the next check
   * rather than at once.
   */
  public boolean cancelled = false;

  public final DispatchTask authCallback = new DispatchTask(this, 21);

  public DeleteThread(Context context, NavLocation[] items, NavLocation dir, Handler handler) {
    super("Delete Files");
    this.context = context;
    this.handler = handler;
    this.items = items;
    this.rootItem = dir.copy();
    // Gives the root path a trailing slash, for example "/sdcard" becomes "/sdcard/", which
    // sendFailedPath relies on when cutting off the prefix.
    this.rootItem.path = dir.getPath() +
        (dir.getPath().endsWith("/") ? "" : "/");
    Utils utils = Utils.instance;
    boxHelper = utils.boxManager;
    dropboxHelper = utils.dropboxManager;
    driveHelper = utils.driveManager;
    oneDriveHelper = utils.oneDriveManager;
  }

  /**
   * Each ready flag pairs with one acquire in run(), so a client is released only if it was
   * acquired, and clearing the flags makes a second call release nothing. With handler set to
   * null, later sendMessage calls are dropped.
   */
  public final void releaseClients() {
    handler = null;
    if (this.boxReady) {
      BoxApi.releaseSession(4);
      this.boxReady = false;
    }
    if (this.dropboxReady) {
      DropboxApi.releaseClient(3);
      this.dropboxReady = false;
    }
    if (this.driveReady) {
      DriveHelper.releaseGeneration(4);
      this.driveReady = false;
    }
    if (this.oneDriveReady) {
      OneDriveManager.releaseClient(4);
      this.oneDriveReady = false;
    }
  }

  public final void sendFailedPath(String path) {
    // rootItem.path already ends with "/". The start index is clamped to the path length so that
    // substring cannot go out of range on a short path.
    int startIndex = rootItem.path.length();
    int len = path.length();
    if (startIndex > len) startIndex = len;
    Message msg = handler.obtainMessage(224);
    // Sends the path relative to the root: a root of "/sdcard/" and a path of "/sdcard/x/y" give
    // "x/y".
    msg.obj = path.substring(startIndex, len);
    msg.arg1 = 0;
    msg.arg2 = 0;
    msg.sendToTarget();
  }

  public final void sendMessage(int what, int arg1, int arg2, Object obj) {
    if (handler == null) return;
    Message msg = handler.obtainMessage(what);
    msg.arg1 = arg1;
    msg.arg2 = arg2;
    msg.obj = obj;
    msg.sendToTarget();
  }

  /**
   * Type 3 is always sent and restarts the timer; type 4 is dropped if it comes within 100 ms of
   * the last type 3 or 4 message that was sent; other types are always sent. Example: with the
   * last send at 1000 ms, a type 4 at 1080 is dropped and one at 1150 is sent.
   */
  public final void reportProgress(int type, int value, String path) {
    if (type == 3)
      lastProgressTime = System.currentTimeMillis();
    else if (type == 4) {
      // 两次进度消息间隔不超过 100 毫秒时不发送。
      long time = System.currentTimeMillis();
      if (time - lastProgressTime <= 100) return;
      lastProgressTime = time;
    }
    sendMessage(221, type, value, path);
  }

  @Override
  public final void run() {
    if (items == null) {
      releaseClients();
      return;
    }
    NavLocation current = rootItem;
    DeleteOperation strategy = null;
    // The strategy comes from the root's type, not from each item; a type outside 0 to 5 leaves it
    // null.
    switch (current.type) {
    case 0: // 本地文件
      strategy = new DeleteStrategy(this, 1);
      break;
    case 1: // 文档树
      strategy = new DeleteStrategy(this, 0);
      break;
    case 2: // Box
      strategy = new CloudDeleteFilter(this, 0);
      break;
    case 3: // Dropbox
      strategy = new CloudDeleteFilter(this, 1);
      break;
    case 4: // Drive
      strategy = new CloudDeleteFilter(this, 2);
      break;
    case 5: // OneDrive
      strategy = new CloudDeleteFilter(this, 3);
      break;
    }
    if (strategy == null) {
      sendFailedPath(current.path);
      releaseClients();
      return;
    }
    // If deleteAll returns true, the per-item loop is skipped and completion is sent directly.
    if (!strategy.deleteAll(items)) {
      int len = items.length;
      for (int i = 0; i < len; ++i) {
        // 删除任务已取消。
        if (cancelled) {
          releaseClients();
          return;
        } else if (items[i].type == 2 && !boxReady) {
          // 连接到 Box.com 帐号
          BoxSession session = null;
          // j runs from 15 down to 0, so at most 16 attempts are made before giving up; the
          // Dropbox, Drive and OneDrive loops below use the same count.
          for (int j = 15; j >= 0; --j) {
            session = BoxApi.acquireSession(4,
                authCallback);
            if (session != null) break;
          }
          // 无法获取 Box.com 会话，中止全部删除。
          if (session == null) {
            releaseClients();
            return;
          }
          boxReady = true;
        } else if (items[i].type == 3 && !dropboxReady) {
          // 连接到 Dropbox.com 帐号
          DbxClientV2 client = null;
          for (int j = 15; j >= 0; --j) {
            client = DropboxApi.acquireClient(3,
                authCallback);
            if (client != null) break;
          }
          if (client == null) {
            cancelled = true;
            // 无法获取 Dropbox 会话
            releaseClients();
            return;
          }
          dropboxReady = true;
        } else if (items[i].type == 4 && !driveReady) {
          Drive drive = null;
          for (int j = 15; j >= 0; --j) {
            drive = DriveHelper.acquireDrive(4,
                authCallback);
            if (drive != null) break;
          }
          if (drive == null) {
            cancelled = true;
            releaseClients();
            return;
          }
          driveReady = true;
        } else if (items[i].type == 5 && !oneDriveReady) {
          IOneDriveClient client = null;
          for (int j = 15; j >= 0; --j) {
            client = OneDriveManager.acquireClient(4,
                authCallback);
            if (client != null) break;
          }
          if (client == null) {
            cancelled = true;
            releaseClients();
            return;
          }
          oneDriveReady = true;
        }
        // Sent before the item is deleted, with the 1-based item index as arg2.
        sendMessage(221, 1, i + 1,
            items[i].getName());
        boolean result = strategy.delete(items[i]);
        ArrayList list = scannedPaths;
        // Scanning after each item rather than at the end means paths already removed are scanned
        // even if a later item fails.
        if (list.size() > 0) {
          String[] paths = (String[]) list.toArray(new String[0]);
          MediaScannerConnection.scanFile(context, paths, null, null);
          list.clear();
        }
        // 中间发生错误，中止删除。
        if (!result) {
          releaseClients();
          return;
        }
      }
    }
    // The completion message is skipped when cancelled; releaseClients runs either way.
    if (!cancelled) sendMessage(222, 0, 0, null);
    releaseClients();
  }
}
