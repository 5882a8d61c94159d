/*
 * Keeps reminders in ReminderDB.db, table MyReminder1, with date, time, a required title, body,
 * and the text fields rem_pos and repeat_pos. open() builds a second instance and keeps its
 * writable connection, which deleteReminder and getAllReminders then use, so it has to run first;
 * close() closes that instance. Any version change drops the table and creates it again empty.
 */
package com.alsalix.notereminder.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class MyReminderDbHelper extends SQLiteOpenHelper{

	public Context context;
	public static int databaseVersion = 2;
	private MyReminderDbHelper helper;
	private SQLiteDatabase database;
	
	public MyReminderDbHelper(Context context) 
	{
		super(context, "ReminderDB.db", null, databaseVersion);
		this.context = context;
	}
	
	public MyReminderDbHelper open() throws java.sql.SQLDataException
	{
		helper = new MyReminderDbHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}
	
	public boolean deleteReminder(long rowId) 
	{	
		return database.delete("MyReminder1", "_id=" + rowId, null) > 0;
	}
	
	public Cursor getAllReminders()
	{
		return database.query("MyReminder1", new String[]{"_id","date","time","title","body","rem_pos","repeat_pos"}, null, null, null, null, "_id DESC");
	}

	@Override
	public void close()
	{
		helper.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		try 
		{
			// _id is a plain integer column, not an autoincrement key, so SQLite neither generates
			// nor enforces unique values, and the _id DESC order only reflects whatever values
			// were written.
			db.execSQL("CREATE TABLE MyReminder1("+"_id integer,"+"date text,"+"time text,"+"title text not null,"+"body text,"+"rem_pos text,"+"repeat_pos text)");
		}
		catch (Exception e) 
		{
			Toast.makeText(context, "ERROR IN CREATION "+e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		try 
		{
			db.execSQL("DROP TABLE if exists "+"MyReminder1");
			onCreate(db);
		} 
		catch (Exception e) 
		{
		}
	}
	
}
