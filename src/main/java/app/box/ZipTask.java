/*
 * Background thread that writes the given locations into one new zip archive in the destination
 * folder and reports progress to a Handler. run opens the output as a plain file or as a newly
 * created document. It then adds each source in order, going recursively through folders, and
 * closes the archive to report success. Entry names are the file paths with basePathLength
 * characters cut from the front. Cancellation goes through the cancelled flag, and a null handler
 * stops all further messages.
 */
package app.box;

import net.pelneza.filemanagerex.NavLocation;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.pelneza.filemanagerex.Utils;
import document.DocumentNode;

public final class ZipTask extends Thread {
	public final Context context;
	public final NavLocation[] sources;
	public final NavLocation destination;
	public final String zipName;
	public final int basePathLength;
	public Handler handler;
	public ZipOutputStream zipStream = null;

	public long lastProgressTime;

	public ZipTask(Context context, NavLocation[] locations, NavLocation destination, String name, Handler handler) {
		super("Zip Files");
		this.context = context;
		this.handler = handler;
		this.sources = locations;
		this.destination = destination;
		this.zipName = name;
		final String path = this.destination.path;
		// Example: "/sdcard/Docs" gives 13, and "/sdcard/Docs/" also gives 13, so the cut always
		// includes the separating slash.
		this.basePathLength = path.endsWith("/") ? path.length() : (path.length() + 1);
	}

	@Override
	public final void run() {
		// Missing inputs end the thread without any message being sent.
		if (sources == null || destination == null || TextUtils.isEmpty(zipName)) {
			handler = null;
			return;
		}
		final NavLocation[] resources = sources;
		final int count = resources.length;
		final NavLocation resource = destination;
		final String name = zipName;
		OutputStream stream = null;
		// Only types 0 and 1 can yield a stream. Any other destination type leaves stream null and
		// is reported as a failure below.
		switch (resource.type) {
			case 0:
				try {
					stream = new BufferedOutputStream(new FileOutputStream(new File(resource.getPath(), name)));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case 1: {
				final DocumentNode parent = resource.node;
				final String mimeType = Utils.loadMimeTypes(context).getMimeType(name);
				final Activity activity = parent.activity;
				final Uri parentUri = parent.uri;
				Uri uri = null;
				try {
					uri = DocumentsContract.createDocument(activity.getContentResolver(), parentUri, mimeType, name);
				} catch (Exception e) {
					// a failed creation leaves the stream null
				}
				final DocumentNode document = uri != null ? new DocumentNode(activity, uri) : null;
				if (document != null) {
					try {
						stream = context.getContentResolver().openOutputStream(document.uri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		if (stream == null) {
			// Message id 254 is sent on every failure in run. Here it carries 1, the source count
			// and the archive name.
			sendMessage(254, 1, count, name);
			closeStream();
			return;
		}
		zipStream = new ZipOutputStream(stream);
		int index = 0;
		while (index < count) {
			if (cancelled) {
				closeStream();
				return;
			}
			final NavLocation location = resources[index];
			final String path = location.path;
			final File file = new File(path);
			// currentName and currentIsDirectory describe the top-level source being added.
			// addFile reads them to build the name it displays.
			currentIsDirectory = file.isDirectory();
			String filename = Utils.getName(path);
			currentName = filename;
			// The index is incremented before sending, so the first source reports 1 and the last
			// reports count, matching the dialog maximum.
			sendMessage(251, 1, ++index, filename);
			if ((currentIsDirectory ? !addDirectory(zipStream, file) : !addFile(zipStream, file))) {
				sendMessage(254, index, count, currentName);
				closeStream();
				return;
			}
		}
		// A cancelled run skips the success message and leaves closing to closeStream.
		if (!cancelled) {
			// The central directory is written on close, so success is reported only once it is.
			try {
				zipStream.close();
				sendMessage(252, 0, 0, null);
			} catch (IOException e) {
				sendMessage(254, 1, count, name);
			}
		}
		closeStream();
	}

	/**
	 * Goes depth-first through the folder. A null listing counts as success with nothing added,
	 * empty folders add no entry because only files are written, and the first failing file stops
	 * the whole walk.
	 */
	public final boolean addDirectory(ZipOutputStream stream, File folder) {
		File[] files = folder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (cancelled) {
					handler = null;
					return true;
				}
				if (file.isDirectory()) {
					if (!addDirectory(stream, file)) {
						return false;
					}
				} else {
					if (!addFile(stream, file)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	public final boolean addFile(ZipOutputStream stream, File file) {
		byte[] buffer = new byte[32768];
		String filepath = file.getAbsolutePath();
		// Strips the destination prefix. For example, with basePathLength 13,
		// "/sdcard/Docs/a/b.txt" becomes "a/b.txt". A path no longer than the prefix is kept
		// whole.
		if (basePathLength < filepath.length()) {
			filepath = filepath.substring(basePathLength);
		}
		String filename;
		// Inside a top-level folder, the displayed name is the folder name, a newline, then the
		// rest of the path. For example, currentName "a" with "a/b.txt" shows a, a newline, then
		// b.txt. The base is clamped so substring stays in range.
		if (currentName != null && currentIsDirectory) {
			int base = (currentName + "/").length();
			int length = filepath.length();
			if (base > length) {
				base = length;
			}
			filename = currentName + "\n" + filepath.substring(base, length);
		} else {
			filename = filepath;
		}
		sendMessage(251, 2, 0, filename); // file
		// Message 3 sets the byte maximum and resets the throttle clock used by message 4.
		publishProgress(3, file.length()); // max

		FileInputStream fileInputStream = null;
		ZipEntry zipEntry;
		int count;
		long readBytes = 0;
		zipEntry = new ZipEntry(filepath);
		try {
			stream.putNextEntry(zipEntry);
			fileInputStream = new FileInputStream(file);
			// The read loop also checks cancelled, so a large file stops partway through.
			while ((count = fileInputStream.read(buffer, 0, buffer.length)) != -1 && !cancelled) {
				readBytes += count;
				publishProgress(4, readBytes);
				stream.write(buffer, 0, count);
			}
			fileInputStream.close();
			return true;
		} catch (Exception e) {
			// Any failure returns false and closes the input, including ZipException from
			// putNextEntry on a duplicate entry name.
			if (fileInputStream != null) try { fileInputStream.close(); } catch (IOException ignored) {}
			return false;
		}
	}

	/**
	 * Nothing is posted once handler is null. That is how closeStream and the cancel path in
	 * addDirectory stop the task's messages.
	 */
	public final void sendMessage(int msgId, int state, int value, Object obj) {
		final Handler handler = this.handler;
		if (handler == null) {
			return;
		}
		Message message = handler.obtainMessage(msgId);
		message.arg1 = state;
		message.arg2 = value;
		message.obj = obj;
		message.sendToTarget();
	}

	public final void publishProgress(int msgId, Long readBytes) {
		if (msgId == 3) {
			lastProgressTime = System.currentTimeMillis();
		} else if (msgId == 4) {
			// update every 0.1 second
			long currentTime = System.currentTimeMillis();
			// Byte updates within 100 ms of the last one are dropped. For example, reads at 0, 50
			// and 120 ms after the maximum was set send only the 120 ms update.
			if (currentTime - lastProgressTime <= 100) {
				return;
			}
			lastProgressTime = currentTime;
		}
		sendMessage(251, msgId, 0, readBytes);
	}

	public final void closeStream() {
		// Cleared first, so nothing is posted after the stream is closed.
		handler = null;
		if (zipStream != null) {
			try {
				zipStream.flush();
				zipStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public String currentName;
	public boolean currentIsDirectory;
	/**
	 * Set by the cancel button's listener and checked by run, addDirectory and addFile.
	 */
	public boolean cancelled = false;

}
