/*
 * Wraps one SQLite table of phone-book entries that are looked up by their server-side tribe id.
 * open must run first, because it creates the helper and the writable database that every other
 * method uses; close releases both through the helper. Entries are written from a
 * TribeInfoItemBean through one shared column mapping and read back by tribe id.
 * tribeinfo_updateId is the only method that addresses rows by their local _id.
 */
package app.gartalin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

//电话本条目的本地数据库
public class NoticeDbAdapter
{
	private static final String DATABASE_NAME = "tuitui.db";
	private static final String TABLE_TRIBEINFO = "tribeinfo";

	private final Context m_context;
	private SQLiteOpenHelper m_helper = null;
	private SQLiteDatabase m_db = null;

	public NoticeDbAdapter(Context context)
	{
		m_context = context;
	}

	public NoticeDbAdapter open()
	{
		// The table is created only when the database file is new at version 1; onUpgrade does
		// nothing, so an existing file keeps its current columns.
		m_helper = new SQLiteOpenHelper(m_context, DATABASE_NAME, null, 1)
		{
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				db.execSQL("CREATE TABLE " + TABLE_TRIBEINFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "tribeid INTEGER, tel TEXT, type INTEGER, updatetime INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		// getWritableDatabase creates the file and runs onCreate on first use.
		m_db = m_helper.getWritableDatabase();
		return this;
	}

	public void close()
	{
		m_helper.close();
	}

	/**
	 * Maps the bean to the four data columns and leaves _id for SQLite to assign.
	 */
	private ContentValues tribeinfo_values(TribeInfoItemBean item)
	{
		ContentValues values = new ContentValues();
		values.put("tribeid", item.m_tribeinfo_tribe_id);
		values.put("tel", item.m_tribeinfo_tel);
		values.put("type", item.m_tribeinfo_type);
		values.put("updatetime", item.m_update);
		return values;
	}

	//新增条目,返回本地ID
	public long tribeinfo_create(TribeInfoItemBean item)
	{
		// insert returns the new row's _id, or -1 when the row could not be written.
		return m_db.insert(TABLE_TRIBEINFO, null, tribeinfo_values(item));
	}

	public TribeInfoItemBean tribeinfo_getByTribeinfoID(int tribeid)
	{
		TribeInfoItemBean item = null;
		Cursor cursor = m_db.query(TABLE_TRIBEINFO, new String[] { "tribeid", "tel", "type", "updatetime" },
				"tribeid=?", new String[] { String.valueOf(tribeid) }, null, null, null);
		// Only the first matching row is read; with no match the method returns null rather than
		// an empty bean.
		if( cursor.moveToFirst() )
		{
			item = new TribeInfoItemBean();
			item.m_tribeinfo_tribe_id = cursor.getInt(0);
			item.m_tribeinfo_tel = cursor.getString(1);
			item.m_tribeinfo_type = cursor.getInt(2);
			item.m_update = cursor.getLong(3);
		}
		cursor.close();
		return item;
	}

	public boolean tribeinfo_update(int tribeid, TribeInfoItemBean item)
	{
		// Returns true when at least one row with this tribe id was rewritten. Every data column,
		// tribeid included, takes the bean's values.
		return m_db.update(TABLE_TRIBEINFO, tribeinfo_values(item), "tribeid=?",
				new String[] { String.valueOf(tribeid) }) > 0;
	}

	//本地ID为localid的条目取得服务端的ID
	public boolean tribeinfo_updateId(int localid, int poiid)
	{
		ContentValues values = new ContentValues();
		values.put("tribeid", poiid);
		// Matches on the local _id returned by tribeinfo_create rather than on tribeid, then
		// stores poiid as the row's tribeid.
		return m_db.update(TABLE_TRIBEINFO, values, "_id=?", new String[] { String.valueOf(localid) }) > 0;
	}
}
