// Stand-in for a library-internal type used only by unreached inlined library code (app/store work DAOs): one row to insert, as table name and column values.
package model;

import android.content.ContentValues;

public class WorkRecord {
    public String table;
    public ContentValues values;
}
