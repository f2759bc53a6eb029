/*
 * Opens the SQLite database that holds one history table with an auto-increment id, a non-null
 * string and an integer time. Both variant branches run identical statements, so variant does not
 * change the schema. An upgrade drops and recreates the table, discarding every stored row.
 */
package app.box;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class HistoryDbHelper extends SQLiteOpenHelper {

	public final int variant;

	public HistoryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, int variant) {
		super(context, name, factory, version);
		this.variant = variant;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {

		switch (variant) {

			case 0:
				db.execSQL("CREATE TABLE history (_id integer primary key autoincrement, string text not null, time integer not null);");
				break;

			default:
				db.execSQL("CREATE TABLE history (_id integer primary key autoincrement, string text not null, time integer not null);");
				break;
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		switch (variant) {

			case 0:
				db.execSQL("DROP TABLE IF EXISTS history");
				db.execSQL("CREATE TABLE history (_id integer primary key autoincrement, string text not null, time integer not null);");
				break;

			default:
				db.execSQL("DROP TABLE IF EXISTS history");
				db.execSQL("CREATE TABLE history (_id integer primary key autoincrement, string text not null, time integer not null);");
				break;
		}
	}
}
