/*
 * Deletes one selected entry either through document-tree URIs or through java.io.File, choosing
 * by mode in delete(), and reports every step to the owning DeleteThread. Directories are emptied
 * depth-first by deleteDocumentTree or deleteFileTree, which call themselves for subdirectories
 * and deleteDocument or deleteFile for files, and then remove the directory itself. The accept
 * methods set displayPrefix and basePath first, and the per-file methods read them to build the
 * text they send, so those methods must not run before an accept call. Each path touched is added
 * to the thread's scannedPaths, and each failed delete goes through sendFailedPath.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.provider.DocumentsContract;

import java.io.File;

import document.DocumentNode;
import operation.DeleteOperation;

public final class DeleteStrategy extends DeleteOperation {
  public final DeleteThread task;
  public final int mode;

  public String displayPrefix;
  public String basePath;

  public DeleteStrategy(DeleteThread task, int mode) {
    super(0);
    this.mode = mode;
    this.task = task;
  }

  /**
   * Returns false at the first child that fails, leaving later children in place; the directory
   * itself is deleted only after the loop has finished.
   */
  public boolean deleteDocumentTree(DocumentNode parent, String path) {
    DeleteThread task = this.task;
    DocumentNode[] children = parent.listChildren();
    // 发送进度消息
    if (children.length > 0) task.reportProgress(3, children.length, null);
    // 删除目录下所有文件和子目录。
    for (int i = 0; i < children.length; ++i) {
      // 检查删除任务是否取消。
      if (task.cancelled) return true;
      // 递归删除子目录或者直接删除文件。
      DocumentNode node = children[i];
      // Child paths are built from the parent path, so they stay under basePath for the relative
      // name that deleteDocument sends.
      String fullPath = new StringBuilder(path).append("/").append(node.getName()).toString();
      boolean result;
      if (node.isDirectory()) {
        result = deleteDocumentTree(node, fullPath);
        task.reportProgress(3, children.length, null);
      } else {
        task.reportProgress(4, i + 1, null);
        result = deleteDocument(node, fullPath);
      }
      // 删除失败则中止全部操作。
      if (!result) return false;
    }
    // 删除最后的空目录树。
    task.scannedPaths.add(path);
    boolean result = false;
    try {
      // A thrown exception leaves result false, so it is reported the same way as a refused
      // delete.
      result = DocumentsContract.deleteDocument(parent.activity.getContentResolver(), parent.uri);
    } catch (Exception e) {
      // 出错时按删除失败处理。
    }
    if (!result) task.sendFailedPath(path);
    return result;
  }

  public boolean deleteFileTree(File parent) {
    DeleteThread task = this.task;
    // listFiles returns null for an unreadable directory; null and empty arrays both skip the loop
    // and go straight to deleting the directory.
    File[] children = parent.listFiles();
    // 发送进度消息
    if (children != null && children.length > 0)
      task.reportProgress(3, children.length, null);
    else children = null;
    // 删除目录下所有文件和子目录。
    if (children != null) for (int i = 0; i < children.length; ++i) {
      // 取消删除线程
      if (task.cancelled) return true;
      File file = children[i];
      // 递归删除子目录或者直接删除文件。
      boolean result;
      if (file.isDirectory()) {
        result = deleteFileTree(file);
        task.reportProgress(3, children.length, null);
      } else {
        task.reportProgress(4, i + 1, null);
        result = deleteFile(file);
      }
      if (!result) return false;
    }
    // 删除最后的空目录树。
    task.scannedPaths.add(parent.getAbsolutePath());
    boolean result = parent.delete();
    if (!result) task.sendFailedPath(parent.getAbsolutePath());
    return result;
  }

  public boolean deleteDocument(DocumentNode node, String path) {
    // The entry name is path minus basePath and its slash: basePath "/a/b" and path "/a/b/c/d.txt"
    // give start 5 and the name "c/d.txt". When path equals basePath, start is clamped to the
    // length and the name is empty.
    int startIndex = basePath.length() + 1;
    int len = path.length();
    if (startIndex > len) startIndex = len;
    String entryName = path.substring(startIndex, len);
    String msg = displayPrefix + '\n' + entryName;
    // Strips one leading slash, which can only come from displayPrefix.
    if (msg.startsWith("/")) msg = msg.substring(1);
    task.sendMessage(221, 2, 0, msg);
    task.scannedPaths.add(path);
    boolean result = false;
    try {
      result = DocumentsContract.deleteDocument(node.activity.getContentResolver(), node.uri);
    } catch (Exception e) {
      // 出错时按删除失败处理。
    }
    if (!result) task.sendFailedPath(path);
    return result;
  }

  public boolean deleteFile(File file) {
    String path = file.getAbsolutePath();
    int startIndex = basePath.length() + 1;
    int len = path.length();
    if (startIndex > len) startIndex = len;
    String entryName = path.substring(startIndex, len);
    String msg = displayPrefix + '\n' + entryName;
    if (msg.startsWith("/")) msg = msg.substring(1);
    task.sendMessage(221, 2, 0, msg);
    task.scannedPaths.add(file.getAbsolutePath());
    boolean result = file.delete();
    if (!result) task.sendFailedPath(file.getAbsolutePath());
    return result;
  }

  private boolean acceptDocument(NavLocation item) {
    displayPrefix = item.getName();
    basePath = item.path;
    DocumentNode node = item.node;
    boolean result;
    if (node != null && node.exists()) {
      if (node.isDirectory()) {
        result = deleteDocumentTree(node, item.path);
        task.reportProgress(3, 0, null);
      } else result = deleteDocument(node, item.path);
    } else {
      result = false;
      task.sendFailedPath(item.path);
    }
    return result;
  }

  private boolean acceptLocal(NavLocation item) {
    displayPrefix = item.getName();
    basePath = item.path;
    File file = new File(item.path);
    boolean result;
    if (!file.exists()) {
      result = false;
      task.sendFailedPath(item.path);
    } else if (file.isDirectory()) {
      result = deleteFileTree(file);
      task.reportProgress(3, 0, null);
    } else result = deleteFile(file);
    return result;
  }

  @Override
  public final boolean delete(NavLocation item) {
    // Mode 0 takes the document-tree branch; any other value deletes through the local file
    // system.
    switch (mode) {
    case 0:
      return acceptDocument(item);
    default:
      return acceptLocal(item);
    }
  }
}
