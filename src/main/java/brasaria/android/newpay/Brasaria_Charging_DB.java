package brasaria.android.newpay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One table in its own SQLite database. The SDK's threads take turns through LOCK.
 */
public class Brasaria_Charging_DB {

	private static final Object LOCK = new Object();

	private final String mDbName;
	private final String mTable;
	private final String[] mFields;
	private final String[] mInfos;
	private final int mVersion;
	private final boolean mClear;

	/**
	 * @param infos  the column type of each field
	 * @param clear  empty the table when it is opened
	 */
	public Brasaria_Charging_DB(String dbname, String table, String[] fields, String[] infos,
			int version, boolean clear) {
		mDbName = dbname;
		mTable = table;
		mFields = fields;
		mInfos = infos;
		mVersion = version;
		mClear = clear;
	}

	private SQLiteDatabase Open(Context context) {
		SQLiteDatabase db = new SQLiteOpenHelper(context, mDbName, null, mVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				StringBuilder sb = new StringBuilder("CREATE TABLE " + mTable + " (");
				for (int i = 0; i < mFields.length; i++) {
					sb.append(i == 0 ? "" : ", ").append(mFields[i]).append(' ').append(mInfos[i]);
				}
				db.execSQL(sb.append(')').toString());
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				db.execSQL("DROP TABLE IF EXISTS " + mTable);
				onCreate(db);
			}
		}.getWritableDatabase();
		if (mClear) {
			db.delete(mTable, null, null);
		}
		return db;
	}

	/** All rows, each with the fields in order; null when the table is empty. */
	public String[][] GetData(Context context) {
		synchronized (LOCK) {
			SQLiteDatabase db = Open(context);
			try (Cursor c = db.query(mTable, mFields, null, null, null, null, null)) {
				if (c.getCount() == 0) {
					return null;
				}
				String[][] rows = new String[c.getCount()][mFields.length];
				for (int r = 0; c.moveToNext(); r++) {
					for (int i = 0; i < mFields.length; i++) {
						rows[r][i] = c.getString(i);
					}
				}
				return rows;
			} finally {
				db.close();
			}
		}
	}

	/** Adds one row, values in the order of the fields. */
	public void Insert(Context context, String[] values) {
		synchronized (LOCK) {
			ContentValues cv = new ContentValues();
			for (int i = 0; i < mFields.length; i++) {
				cv.put(mFields[i], values[i]);
			}
			SQLiteDatabase db = Open(context);
			db.insert(mTable, null, cv);
			db.close();
		}
	}

	/** Deletes the rows whose field holds one of the values. */
	public void Delete(Context context, String field, String[] values) {
		synchronized (LOCK) {
			SQLiteDatabase db = Open(context);
			for (String value : values) {
				db.delete(mTable, field + "=?", new String[] { value });
			}
			db.close();
		}
	}
}
