/*
 * Stores PNR strings in one SQLite table named pnr, in a database named "rail". open must run
 * before savePNR, retrievePnr or deletePNR, because those use the sdb handle it sets, and sdb
 * stays null until then.
 */
package tech.pelviro.merge.indianrail.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RailwayDatabase {
	SQLiteDatabase sdb;
	MyHelper mh;

	public RailwayDatabase(Context con) {
		mh = new MyHelper(con, "rail", null, 1);
	}

	public void open() {
		sdb = mh.getWritableDatabase();
	}

	public void savePNR(String pnr) {
		ContentValues cv = new ContentValues();
		cv.put("pnr_num", pnr);
		sdb.insert("pnr", null, cv);
	}

	public Cursor retrievePnr() {
		// Returns every row with all columns, with no sort order given.
		return sdb.query("pnr", null, null, null, null, null, null);
	}

	public void deletePNR() {
		// A null where clause removes all rows at once.
		sdb.delete("pnr", null, null);
	}

	class MyHelper extends SQLiteOpenHelper {

		public MyHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database is first created at version 1.
			db.execSQL("create table pnr(_id integer primary key, pnr_num text);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
