/*
 * Records deleted reminders in ReminderDeleteDB.db as pairs of local row id and server id until
 * they are removed by server id. insertDeletedReminder opens this instance's own connection and
 * closes it after the insert. deleteByServerId and getAllDeletedReminders use the connection kept
 * by open(), which must therefore run first, and close() closes the second instance that open()
 * created.
 */
package com.alsalix.notereminder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class ReminderDeleteDbHelper extends SQLiteOpenHelper{
public Context context;
	
	public static int databaseVersion = 4; 
	private ReminderDeleteDbHelper helper;
	private SQLiteDatabase database;
	private static NoteDeleteDbHelper instance = null;
	
	public ReminderDeleteDbHelper(Context context) 
	{
		super(context, "ReminderDeleteDB.db", null, databaseVersion);
		this.context = context;
	}

	public ReminderDeleteDbHelper open() throws java.sql.SQLDataException
	{
		helper = new ReminderDeleteDbHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}
	
public void insertDeletedReminder(long rowId,String serverId) {
		
		try {
	        SQLiteDatabase db = this.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        values.put("_id", rowId);
	    	values.put("serverid", serverId);
	    	
	        db.insert("NRDeleteReminder", null, values);

	        db.close(); 
		} catch (Exception e) {
			Toast.makeText(context, "ERROR IN INSERTION"+e.toString(), Toast.LENGTH_LONG).show();
		}
   }
	
	public boolean deleteByServerId(String serverId) {
		// a null id matches no row
		if (serverId == null) {
			return false;
		}
		// The id is bound as a parameter, so the string matches literally; every row with that
		// server id is removed, and true means at least one was.
		return database.delete("NRDeleteReminder", "serverid=?", new String[]{serverId}) > 0;
	}
	
public Cursor getAllDeletedReminders() {
		
		return database.query("NRDeleteReminder", new String[]{"_id","serverid"}, null, null, null, null, "_id DESC");
	}
@Override
public void close()
{
	helper.close();
}
@Override
public void onCreate(SQLiteDatabase db) {
	
	try 
	{
		// Both columns are text, so getAllDeletedReminders sorts _id as strings, giving "9" before
		// "10" in descending order.
		db.execSQL("CREATE TABLE NRDeleteReminder("+"_id text,"+"serverid text)");
	}
	catch (Exception e) 
	{
		Toast.makeText(context, "ERROR IN CREATION "+e.toString(), Toast.LENGTH_LONG).show();
	}
	
}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	
}
}
