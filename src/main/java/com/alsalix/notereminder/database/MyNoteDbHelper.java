/*
 * Keeps notes in the SQLite file NoteDB.db, table MyNote1, each with a date, a required title and
 * a body. Callers construct the helper, call open() to take a writable connection from a second
 * instance, and then delete rows or list them through that connection, newest first because _id is
 * an autoincrement key. close() closes that second instance. Any version change drops the table
 * and rebuilds it empty, so stored notes are lost.
 */
package com.alsalix.notereminder.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class MyNoteDbHelper extends SQLiteOpenHelper{
	public Context context;
	public static int databaseVersion = 2;
	private MyNoteDbHelper helper;
	private SQLiteDatabase database;
	
	private static MyNoteDbHelper instance = null;

	public MyNoteDbHelper(Context context) {
		
		super(context, "NoteDB.db", null, databaseVersion);
		this.context = context;
	}
	
	/**
	 * Stores the connection that deleteNote and getAllNotes use, so it must run before them.
	 */
	public MyNoteDbHelper open() throws java.sql.SQLDataException
	{
		helper = new MyNoteDbHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}
	
	public boolean deleteNote(long rowId) 
 	{
		   return database.delete("MyNote1", "_id=" + rowId, null) > 0;
	}
	
	public Cursor getAllNotes() 
	{
  		return database.query("MyNote1", new String[]{"_id","date","title","body"},null, null, null, null, "_id DESC");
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
			db.execSQL("CREATE TABLE MyNote1("+"_id integer PRIMARY KEY autoincrement,"+"date text,"+"title text not null,"+"body text)");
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
			db.execSQL("DROP TABLE if exists "+"MyNote1");
			onCreate(db);
		} 
		catch (Exception e) 
		{
		}
	}
}
