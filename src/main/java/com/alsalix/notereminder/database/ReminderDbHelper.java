/*
 * Stores reminders in NewReminderDB.db, table NRReminder, with date, time, title, body, rem_pos
 * and repeat_pos, plus serverid and a text sync flag that tracks whether each row has been sent to
 * a remote copy. Rows take their _id from the model's event id rather than from SQLite. Inserts,
 * updates and sync marking use this helper's own connection, while deleteReminder and
 * getAllReminders use the field database, which open() fills from a second instance and
 * getReminder or getUnsyncedReminders replace with this instance's own.
 */
package com.alsalix.notereminder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.alsalix.notereminder.model.propertyModel.NRReminderPropertyModel;

public class ReminderDbHelper extends SQLiteOpenHelper
{
	public Context context;
	public static int databaseVersion = 4;
	private ReminderDbHelper helper;
	private SQLiteDatabase database;

	public ReminderDbHelper(Context context)
	{
		super(context, "NewReminderDB.db", null, databaseVersion);
		this.context = context;
	}

	/**
	 * Must run before deleteReminder and getAllReminders.
	 */
	public ReminderDbHelper open() throws java.sql.SQLDataException
	{
		helper = new ReminderDbHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}
	
	public void insertReminder(NRReminderPropertyModel nrReminderPropertyModel) 
	{
		try 
		{
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			// _id is a plain integer column, so the event id becomes the row key as given, and
			// SQLite does not stop a second row with the same id; later updates and deletes by _id
			// then touch all of them.
			values.put("_id", nrReminderPropertyModel.getevent_id());
			// "0" marks a reminder with no server id yet; sync "false" queues it for
			// getUnsyncedReminders.
			values.put("serverid", "0");
			values.put("date",nrReminderPropertyModel.getdate());
			values.put("time",nrReminderPropertyModel.gettime());
			values.put("title",nrReminderPropertyModel.gettitle());
			values.put("body",nrReminderPropertyModel.getbody());
			values.put("rem_pos",nrReminderPropertyModel.getrem_pos());
			values.put("repeat_pos", nrReminderPropertyModel.getrepeat_pos());
			values.put("sync", "false");

			db.insert("NRReminder", null, values);
			// Leaves the connection open when it is the one held in database, so deleteReminder
			// and getAllReminders still work after getReminder or getUnsyncedReminders shared it.
			if (db != database) db.close();
		} catch (Exception e)
		{
			Toast.makeText(context, "ERROR IN INSERTION" + e.toString(),Toast.LENGTH_LONG).show();
		}

	}
	
	public boolean deleteReminder(long rowId) 
	{	
		return database.delete("NRReminder", "_id="+rowId, null) > 0;
	}
	
	public boolean markSynced(long rowId, String serverId)
	{	    	
	    SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues cv = new ContentValues();
	    cv.put("serverid", serverId);
	    cv.put("sync", "true");

	    return db.update("NRReminder", cv, "_id=" + rowId, null) > 0;
    }
	
	public boolean updateReminder(long rowId, String title,String body, String date, String time,String rem_pos, String repeat_pos) 
	{
    	SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("title", title);
        args.put("body", body);
        args.put("date",date);
        args.put("time",time);
        args.put("rem_pos",rem_pos);
        args.put("repeat_pos", repeat_pos);
        // An edit resets the flag, so the reminder is sent again on the next sync.
        args.put("sync", "false");
        return db.update("NRReminder", args, "_id="+rowId, null) > 0;
    }
	
	public Cursor getAllReminders()
	{
		return database.query("NRReminder", new String[]{"_id","serverid","date","time","title","body","rem_pos","repeat_pos"}, null, null, null, null, "_id DESC");
	}
	
	public Cursor getReminder(long rowId)
	{
    	// Also makes deleteReminder and getAllReminders use this instance's connection from now
    	// on.
    	database = this.getWritableDatabase();
        Cursor mCursor = database.query(true, "NRReminder", new String[]{"_id","serverid","date","time","title","body","rem_pos","repeat_pos"}, "_id=" + rowId, null, null, null, null,null);

        if (mCursor != null) 
	    {
	    	// With no match moveToFirst returns false and the cursor is empty.
	    	mCursor.moveToFirst();
        }
        return mCursor;
	}
	
	public void insertSyncedReminder(NRReminderPropertyModel nrReminderPropertyModel) 
	{
		try 
		{
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			
			values.put("_id", nrReminderPropertyModel.getevent_id());
			// The event id is written as both the local key and the server id, so for a reminder
			// stored already synced the two values are the same.
			values.put("serverid",nrReminderPropertyModel.getevent_id());
			values.put("date",nrReminderPropertyModel.getdate());
			values.put("time",nrReminderPropertyModel.gettime());
			values.put("title",nrReminderPropertyModel.gettitle());
			values.put("body",nrReminderPropertyModel.getbody());
			values.put("rem_pos",nrReminderPropertyModel.getrem_pos());
			values.put("repeat_pos", nrReminderPropertyModel.getrepeat_pos());
			values.put("sync", "true");

			db.insert("NRReminder", null, values);
			if (db != database) db.close();
		} catch (Exception e) {
			Toast.makeText(context, "ERROR IN INSERTION" + e.toString(),Toast.LENGTH_LONG).show();
		}

	}
	
	public Cursor getUnsyncedReminders()
	{
		database = this.getWritableDatabase();
		// The column order differs from getAllReminders: time is at index 7 here but at index 3
		// there, so readers going by position must know which query made the cursor.
		Cursor mCursor = database.query("NRReminder", new String[]{"_id","serverid","date","title","body","rem_pos","repeat_pos","time"}, "sync=?", new String[] {"false"},null,null, null,null);

		if (mCursor != null) 
		{
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	public boolean markReminderSynced(long rowId) 
	{	    	
		SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues cv = new ContentValues();
	    cv.put("sync", "true");

	    return db.update("NRReminder", cv, "_id=" + rowId, null) > 0;
    }

	@Override
	public void close()
	{
		// helper is set only by open(), so the null check lets an unopened instance close.
		if (helper != null) helper.close();
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		try 
		{
			db.execSQL("CREATE TABLE NRReminder("+"_id integer,"+"serverid text,"+"date text,"+"time text,"+"title text not null,"+"body text,"+"rem_pos text,"+"repeat_pos text,"+"sync text)");
		}
		catch (Exception e) 
		{
			Toast.makeText(context, "ERROR IN CREATION "+e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}
}
