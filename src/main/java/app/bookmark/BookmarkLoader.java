package app.bookmark;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.pelneza.filemanagerex.Utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import net.pelneza.filemanagerex.NavLocation;

/**
 * The {@link Thread} for the bookmark loading.
 */
public final class BookmarkLoader extends Thread {

    /** Reference to the calling {@link Activity}. */
    public final Activity activity;

    /** The {@link Handler} that is notified when loading is done. */
    public Handler handler;

    /** Whether this operation has been cancelled. */
    public boolean cancelled = false;

    /**
     * Creates a new loader for the associated {@link Activity}.
     *
     * @param activity the {@link Activity} whose files directory holds the bookmarks
     * @param handler the {@link Handler} that will be passed any messages regarding
     *                this operation
     */
    public BookmarkLoader(Activity activity, Handler handler) {
        // Names the thread so it can be told apart when debugging.
        super("Load bookmark from XML file");
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            // The bookmark file lives in the application's private files directory.
            final File file = new File(activity.getApplicationContext().getFilesDir(),
                    "bookmark.xml");
            // A missing file still sends message 271 so the caller stops waiting.
            // Utils.bookmarks is left as it was.
            if (!file.exists() || !file.isFile()) {
                if (!cancelled) {
                    handler.obtainMessage(271).sendToTarget();
                }
                return;
            }
            final ArrayList<BookmarkEntry> bookmarks = new ArrayList<BookmarkEntry>();
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                final XmlPullParser parser = Xml.newPullParser();
                // A null encoding lets the parser detect it from the document.
                parser.setInput(in, null);
                int event = parser.getEventType();
                BookmarkEntry bookmark = null;
                ArrayList<String> pathList = null;
                while (event != XmlPullParser.END_DOCUMENT) {
                    switch (event) {
                        case XmlPullParser.START_TAG:
                            String tag = parser.getName();

                            // Tag names match ignoring case. In every BOOKMARK form, TYPE must
                            // hold a decimal integer.
                            if (tag.equalsIgnoreCase("BOOKMARK")) {
                                inBookmark = true;
                                String name = parser.getAttributeValue(null, "NAME");
                                String type = parser.getAttributeValue(null, "TYPE");
                                String id = parser.getAttributeValue(null, "ID");
                                String path = parser.getAttributeValue(null, "PATH");
                                if (name == null) {
                                    // No NAME attribute: the name is the element's text
                                    String title = parser.nextText();
                                    BookmarkEntry entry = new BookmarkEntry();
                                    entry.name = title;
                                    entry.bookmark = new NavLocation(Integer.parseInt(type), path);
                                    bookmarks.add(entry);

                                } else if (!TextUtils.isEmpty(id)) {
                                    // Bookmark with IDs; its paths follow as PATH elements
                                    bookmark = new BookmarkEntry();
                                    bookmark.name = name;
                                    bookmark.bookmark = new NavLocation();
                                    bookmark.bookmark.type = Integer
                                            .parseInt(type);
                                    // For example, "a/b/c" gives the ids {"a", "b", "c"}.
                                    bookmark.bookmark.ids = id.split("/");
                                    pathList = new ArrayList<String>();
                                } else {
                                    // Named bookmark with a single path
                                    BookmarkEntry entry = new BookmarkEntry();
                                    entry.name = name;
                                    entry.bookmark = new NavLocation(Integer
                                            .parseInt(type), path);
                                    bookmarks.add(entry);
                                }
                            } else if (tag.equalsIgnoreCase("PATH") && inBookmark && pathList != null) {
                                pathList.add(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_TAG:

                            if (parser.getName().equalsIgnoreCase("BOOKMARK")) {
                                inBookmark = false;
                                if (bookmark != null) {
                                    // segments is set only when at least one PATH element was read.
                                    // Otherwise it stays null.
                                    if (pathList != null && !pathList.isEmpty()) {
                                        bookmark.bookmark.segments =
                                                pathList.toArray(new String[0]);
                                    }
                                    // The ID form is added when its end tag is reached, after all
                                    // of its PATH elements.
                                    bookmarks.add(bookmark);
                                    pathList = null;
                                    bookmark = null;
                                }
                            }

                            break;
                        default:
                            break;
                    }
                    event = parser.next();
                }
            } catch (XmlPullParserException e) {
                // On a parse or read error message 271 is still sent so the caller stops waiting,
                // and Utils.bookmarks stays unchanged.
                e.printStackTrace();
                if (!cancelled) handler.obtainMessage(271).sendToTarget();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                if (!cancelled) handler.obtainMessage(271).sendToTarget();
                return;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // Just ignore
                    }
                }
            }

            // A cancelled load neither replaces the shared list nor notifies the handler.
            if (!cancelled) {
                if (Utils.bookmarks != null) {
                    // The previous list is emptied before being replaced, so anyone still holding
                    // it sees no entries.
                    Utils.bookmarks.clear();
                }
                Utils.bookmarks = bookmarks;
                handler.obtainMessage(271).sendToTarget();
            }
        } finally {
            // The handler is dropped on every exit path so the finished thread no longer
            // references it.
            handler = null;
        }
    }

    /** Whether we are in the parsing stage of a bookmark tag. */
    public boolean inBookmark = false;
}
