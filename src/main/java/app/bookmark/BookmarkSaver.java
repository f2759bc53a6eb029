/*
 * Writes the bookmark list to bookmark.xml on a background thread and, once the file step
 * succeeds, replaces the shared Utils.bookmarks list. The caller passes either a full list or one
 * new entry; for a new entry, run copies the current shared list and appends it. A null or empty
 * list deletes the file instead of writing it. On success run clears the old shared list, installs
 * the new one and posts onSuccess to the activity's UI thread; otherwise it posts onFailure.
 */
package app.bookmark;

import android.app.Activity;
import android.util.Xml;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import net.pelneza.filemanagerex.Utils;

import org.xmlpull.v1.XmlSerializer;

import net.pelneza.filemanagerex.NavLocation;

/**
 * Runs off the UI thread to write bookmark.xml in the app's files directory, then swaps
 * Utils.bookmarks.
 */
public final class BookmarkSaver extends Thread
{
	public final Activity activity;
	/**
	 * Stays null with the single-entry constructor until run builds it from Utils.bookmarks.
	 */
	public ArrayList bookmarks;
	public BookmarkEntry newBookmark;
	public Runnable onSuccess;
	public Runnable onFailure;
	
	public BookmarkSaver(Activity activity,
			ArrayList bookmarks,
			BookmarkResultRunnable onSuccess, BookmarkResultRunnable onFailure)
	{
		super("Save bookmark to XML file");
		this.activity = activity;
		this.bookmarks = bookmarks;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}
	
	/**
	 * This form appends newBookmark to a copy of Utils.bookmarks; the other saves the given
	 * list as is.
	 */
	public BookmarkSaver(Activity activity,
			BookmarkEntry newBookmark,
			Runnable onSuccess, Runnable onFailure)
	{
		super("Save bookmark to XML file");
		this.activity = activity;
		this.newBookmark = newBookmark;
		this.onSuccess = onSuccess;
		this.onFailure = onFailure;
	}
	
	@Override
	public final void run()
	{
		// Reads the field once, so the branch choice below rests on a single value.
		final BookmarkEntry newBookmark = this.newBookmark;
		if (newBookmark != null)
		{
			// Copy the current bookmarks and append the new one
			final ArrayList oldBookmarks = Utils.bookmarks;
			// Each entry is rebuilt with a copied NavLocation, so the new list shares no
			// NavLocation objects with the one it will replace.
			bookmarks = new ArrayList(oldBookmarks.size() + 1);
			for (Object bookmark : oldBookmarks)
			{
				BookmarkEntry me = (BookmarkEntry) bookmark;
				bookmarks.add(new BookmarkEntry(me.name, me.bookmark.copy()));
			}
			bookmarks.add(newBookmark);
		}
		final Activity activity = this.activity;
		final File file = new File(activity.getApplicationContext().getFilesDir(), "bookmark.xml");
		
		// A null or empty list skips writing and takes the delete branch, which still leaves
		// Utils.bookmarks as a new empty list.
		if (bookmarks != null && !bookmarks.isEmpty())
		{
			// At first this only means the file exists or was created; the write result below
			// overwrites it.
			boolean success = file.exists();
			if (!success)
			{
				try
				{
					success = file.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
			if (success)
			{
				FileWriter writer = null;
				try
				{
					final XmlSerializer serializer = Xml.newSerializer();
					// Append mode is off, so a shorter list fully replaces an earlier, longer
					// save.
					writer = new FileWriter(file, false);
					serializer.setOutput(writer);
					serializer.startDocument("UTF-8", true);
						serializer.startTag(null, "TITLE");
							serializer.text("Bookmarks");
						serializer.endTag(null, "TITLE");
						serializer.startTag(null, "BODY");
							serializer.attribute(null, "number",
									String.valueOf(bookmarks.size()));
							
							for (Object bookmark : bookmarks)
							{
								BookmarkEntry me = (BookmarkEntry) bookmark;
								NavLocation ac = me.bookmark;
								serializer.startTag(null, "BOOKMARK");
									serializer.attribute(null, "NAME", me.name);
									serializer.attribute(null, "TYPE", String.valueOf(me.bookmark.type));
									String[] ids = ac.ids;
									// Example: ids {"a","b","c"} gives ID="a/b/c". A null or empty
									// array leaves out the ID attribute.
									if (ids != null && ids.length > 0)
									{
										StringBuilder sb = new StringBuilder(ids[0]);
										for (int i = 1; i < ac.ids.length; i++)
										{
											sb.append("/").append(ac.ids[i]);
										}
										serializer.attribute(null, "ID", sb.toString());
									}
									
									String[] paths = ac.segments;
									// The serializer accepts attributes only before child content,
									// so NAME, TYPE and ID must be written before any PATH child
									// elements. Without segments, the path is written as a PATH
									// attribute instead.
									if (paths != null && paths.length > 0)
									{
										for (String path : paths)
										{
											serializer.startTag(null, "PATH");
												serializer.text(path);
											serializer.endTag(null, "PATH");
										}
									}
									else
									{
										serializer.attribute(null, "PATH", ac.path);
									}
								serializer.endTag(null, "BOOKMARK");
							}
						serializer.endTag(null, "BODY");
					serializer.endDocument();
				}
				catch (IllegalArgumentException e)
				{
					// Serializer state or argument errors and I/O errors all end as failure, so
					// Utils.bookmarks is left unchanged.
					e.printStackTrace();
					success = false;
				}
				catch (IllegalStateException e)
				{
					e.printStackTrace();
					success = false;
				}
				catch (IOException e)
				{
					e.printStackTrace();
					success = false;
				}
				finally
				{
					try
					{
						if (writer != null)
						{
							// Closing flushes the written text. An error while closing is ignored
							// and does not change success.
							writer.close();
						}
					}
					catch (IOException e)
					{
					}
				}
			}

			if (success)
			{
				ArrayList savedBookmarks = bookmarks;
				ArrayList oldBookmarks = Utils.bookmarks;
				if (oldBookmarks != null)
				{
					// The old list is emptied in place, so any code still holding that reference
					// sees no entries.
					oldBookmarks.clear();
				}
				Utils.bookmarks = savedBookmarks;
				if (onSuccess != null)
				{
					activity.runOnUiThread(onSuccess);
				}
			}
			else
			{
				if (onFailure != null)
				{
					activity.runOnUiThread(onFailure);
				}
			}
		}
		else
		{
			// With no file to delete, the save counts as a success at once.
			if (file.exists())
			{
				if (file.delete())
				{
					ArrayList savedBookmarks = new ArrayList();
					ArrayList oldBookmarks = Utils.bookmarks;
					if (oldBookmarks != null)
					{
						oldBookmarks.clear();
					}
					Utils.bookmarks = savedBookmarks;
					if (onSuccess != null)
					{
						activity.runOnUiThread(onSuccess);
					}
				}
				else
				{
					if (onFailure != null)
					{
						activity.runOnUiThread(onFailure);
					}
				}
			}
			else
			{
				ArrayList savedBookmarks = new ArrayList();
				ArrayList oldBookmarks = Utils.bookmarks;
				if (oldBookmarks != null)
				{
					oldBookmarks.clear();
				}
				Utils.bookmarks = savedBookmarks;
				if (onSuccess != null)
				{
					activity.runOnUiThread(onSuccess);
				}
			}
		}
		// Dropping the callbacks stops this thread object from keeping the posted runnables
		// referenced after run ends.
		onSuccess = null;
		onFailure = null;
	}
}
