/*
 * Each node is only a document Uri inside a granted tree. Every property getter runs a fresh
 * provider query through DocumentPaths.queryString, so answers reflect the provider at call time
 * and each call costs one query. Children and created folders are addressed through the same tree,
 * so they stay under its grant. renameTo swaps in the Uri the provider returns, so later queries
 * follow the renamed document.
 */
package document;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.util.ArrayList;

import docs.DocumentPaths;

/**
 * A document of a granted document tree (Storage Access Framework), by its document Uri.
 */
public final class DocumentNode {
    public final Activity activity;
    /**
     * Not final, because renameTo replaces it with the Uri the provider returns.
     */
    public Uri uri;

    public DocumentNode(Activity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    /** The root folder of a tree Uri that OPEN_DOCUMENT_TREE returned. */
    public static DocumentNode fromTreeUri(Activity activity, Uri treeUri) {
        // A Uri that already names a document inside the tree keeps that document. A bare tree Uri
        // resolves to the tree's root document.
        String id = DocumentsContract.isDocumentUri(activity, treeUri)
                ? DocumentsContract.getDocumentId(treeUri) : DocumentsContract.getTreeDocumentId(treeUri);
        return new DocumentNode(activity, DocumentsContract.buildDocumentUriUsingTree(treeUri, id));
    }

    private String queryString(String column) {
        return DocumentPaths.queryString(activity, uri, column);
    }

    private int queryFlags() {
        String flags = queryString(DocumentsContract.Document.COLUMN_FLAGS);
        try {
            // Missing or unparseable flags count as 0, so canWrite then finds no capability bits.
            return flags == null ? 0 : Integer.parseInt(flags);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final String getName() {
        return queryString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    public final boolean matchesName(String name) {
        String own = getName();
        // Compares ignoring case, whereas getChild matches names exactly.
        return own != null && own.equalsIgnoreCase(name);
    }

    public final boolean isDirectory() {
        // A failed query gives a null MIME type, so a missing document reads as not a directory.
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(queryString(DocumentsContract.Document.COLUMN_MIME_TYPE));
    }

    public final boolean exists() {
        // Any query failure, such as a revoked grant, also reads as not existing.
        return queryString(DocumentsContract.Document.COLUMN_DOCUMENT_ID) != null;
    }

    /** Writable: a write grant on the Uri and a document that takes writes or new children. */
    public final boolean canWrite() {
        // checkCallingOrSelfUriPermission returns PERMISSION_GRANTED (0) when the write grant is
        // held; any other value means no write access.
        if (activity.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0) {
            return false;
        }
        String mime = queryString(DocumentsContract.Document.COLUMN_MIME_TYPE);
        // No MIME type means the provider returned no row for this document.
        if (TextUtils.isEmpty(mime)) {
            return false;
        }
        int flags = queryFlags();
        // A deletable document counts as writable whatever its kind. Otherwise folders need the
        // create flag and files need the write flag.
        if ((flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0) {
            return true;
        }
        if (DocumentsContract.Document.MIME_TYPE_DIR.equals(mime)) {
            return (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0;
        }
        return (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0;
    }

    public final DocumentNode[] listChildren() {
        ContentResolver resolver = activity.getContentResolver();
        // Lists this document's children within the same tree, using this node's own document id
        // as the parent.
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri));
        ArrayList<DocumentNode> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = resolver.query(children, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            while (c != null && c.moveToNext()) {
                // Each child's Uri is built from the child's document id inside this tree, so its
                // queries use the tree's grant.
                list.add(new DocumentNode(activity, DocumentsContract.buildDocumentUriUsingTree(uri, c.getString(0))));
            }
        } catch (Exception e) {
            // an unreadable folder lists as empty
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // A failed query gives an empty array, never null.
        return list.toArray(new DocumentNode[0]);
    }

    /** The child with this name, or null. */
    public final DocumentNode getChild(String name) {
        for (DocumentNode child : listChildren()) {
            // Exact, case-sensitive match, and name must not be null. Each child costs one more
            // query, because getName asks the provider.
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }

    /** Creates a sub-folder; null when the provider refuses. */
    public final DocumentNode createChild(String name) {
        try {
            // Creates a document with the directory MIME type under this node; a null result or
            // any exception from the provider gives null.
            Uri created = DocumentsContract.createDocument(activity.getContentResolver(), uri,
                    DocumentsContract.Document.MIME_TYPE_DIR, name);
            return created == null ? null : new DocumentNode(activity, created);
        } catch (Exception e) {
            return null;
        }
    }

    public final boolean renameTo(String name) {
        try {
            Uri renamed = DocumentsContract.renameDocument(activity.getContentResolver(), uri, name);
            if (renamed != null) {
                // The provider may give the renamed document a new id, so only the returned Uri
                // stays valid.
                uri = renamed;
                return true;
            }
        } catch (Exception e) {
            // refused by the provider
        }
        return false;
    }
}
