/*
 * Walks a directory tree on a background thread, reconciles the regular files found with the
 * platform media store, and hands the remaining paths to MediaScannerConnection. run first fills
 * pendingFiles through recursive collectFiles, then reads path and modification time for every
 * indexed entry: entries whose file is missing or changed are added, and up-to-date ones are
 * removed. Setting cancelled makes each stage stop early and discard the set.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Сканирует указанный каталог и добавляет в индекс MediaDatabase
 * только те файлы, которые ещё не существуют
 * или у которых изменился атрибут 'date_modified'.
 * Найденные файлы передаются в MediaScannerConnection.
 */

public final class MediaDatabaseUpdater extends Thread
{
	public Context context;
	public final File root;
	/**
	 * Holds canonical File objects ordered by File.compareTo, so a path reached twice is kept
	 * once.
	 */
	public TreeSet pendingFiles;

	public volatile boolean cancelled = false;

	public MediaDatabaseUpdater(Context context, String path)
	{
		super("MediaDatabase Updater");

		root = new File(path);
		// A missing path or a plain file cancels at construction, leaving context null and making
		// run return before any query.
		if (!root.exists() || root.isFile())
			cancelled = true;
		else
			this.context = context;
	}

	public final void collectFiles(final File directory)
	{
		if (cancelled == true)
			return;
		if (directory.isFile())
		{
			pendingFiles.add(directory);
			return;
		}
		if (directory.isDirectory())
		{
			// A .nomedia marker skips this directory and everything beneath it.
			final File nomedia = new File(directory, ".nomedia");
			if (nomedia.exists())
				return;
			final File files[] = directory.listFiles();
			if (files != null)
			{
				for (final File file : files)
				{
					try
					{
						// Canonical form lets these entries match the canonical paths built from
						// database rows; a failing entry is skipped alone.
						collectFiles(file.getCanonicalFile());
					}
					catch (final IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	public static final String[] PROJECTION = {
		MediaStore.Files.FileColumns.DATA,
		MediaStore.Files.FileColumns.DATE_MODIFIED,
	};

	@Override public final void run()
	{
		Cursor cursor;
		File file;
		String[] array;

		pendingFiles = new TreeSet();
		collectFiles(root);

		// До четырёх попыток прочитать базу медиафайлов с паузой в секунду.
		boolean done = false;
		// retry_count grows only on failure, giving at most four attempts with three one-second
		// pauses.
		for (int retry_count = 0; ; )
		{
			if (done == true || retry_count > 3 || cancelled == true)
				break;

			if (cancelled == false && (cursor = context.getContentResolver().query(
				MediaStore.Files.getContentUri("external"),
				PROJECTION, null, null, null)) != null)
			{
				final int column_index_0 = cursor.getColumnIndex(
					MediaStore.Files.FileColumns.DATA);
				final int column_index_1 = cursor.getColumnIndex(
					MediaStore.Files.FileColumns.DATE_MODIFIED);
				// Assumed true, then cleared by an IOException, which ends the row loop and forces
				// a fresh query.
				done = true;
				while (cursor.moveToNext() && cancelled == false && done == true)
				{
					try
					{
						// A row with no path names no file, so it is passed over.
						if (cursor.isNull(column_index_0))
							continue;
						file = new File(cursor.getString(column_index_0)).getCanonicalFile();
						// DATE_MODIFIED is in seconds, so 5999 ms becomes 5 and, against a stored
						// 5, counts as unchanged.
						if (file.exists() == false ||
							file.lastModified() / 1000 > cursor.getLong(column_index_1))
						{
							pendingFiles.add(file);
						}
						else
						{
							pendingFiles.remove(file);
						}
					}
					catch (final IOException e)
					{
						e.printStackTrace();
						done = false;
					}
				}
				cursor.close();
			}
			else
				done = false;

			if (done == false && ++retry_count <= 3)
				SystemClock.sleep(1000);
		}

		if (cancelled == true)
		{
			if (pendingFiles != null)
			{
				pendingFiles.clear();
				pendingFiles = null;
			}
			return;
		}

		final int count = pendingFiles.size();
		switch (count)
		{
		// An empty set returns without calling the scanner.
		case 0:
			if (pendingFiles != null)
			{
				pendingFiles.clear();
				pendingFiles = null;
			}
			return;
		default:
			Iterator iterator = pendingFiles.iterator();
			array = new String[count];
			for (int i = 0; i < count; ++i)
				array[i] = ((File)iterator.next()).getAbsolutePath();
		}

		// No completion callback is passed, so nothing reports when scanning finishes.
		if (cancelled == false)
			MediaScannerConnection.scanFile(context, array, null, null);
		else
		{
			if (pendingFiles != null)
			{
				pendingFiles.clear();
				pendingFiles = null;
			}
			return;
		}
	}
}
