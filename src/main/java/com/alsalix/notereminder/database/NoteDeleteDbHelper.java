/*
 * Keeps a list of deleted notes in NoteDeleteDB.db, each as its local row id and server id, so
 * they can be read back and removed one by one once handled. insertDeletedNote writes through this
 * instance's own connection and closes it afterwards. deleteByServerId and getAllDeletedNotes use
 * the connection open() takes from a second instance, so open() must run before them.
 */
package com.alsalix.notereminder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class NoteDeleteDbHelper extends SQLiteOpenHelper{
	public Context context;
	public static int databaseVersion = 4;
	private static NoteDeleteDbHelper instance = null;
	private NoteDeleteDbHelper helper;
	private SQLiteDatabase database;

	public NoteDeleteDbHelper(Context context) 
	{
		super(context,"NoteDeleteDB.db",null,databaseVersion);
		this.context = context;
	}
	
	public NoteDeleteDbHelper open() throws java.sql.SQLDataException
	{
		helper = new NoteDeleteDbHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}
	
	public void insertDeletedNote(long rowId,String serverId)
	{
		try 
		{
	        SQLiteDatabase db = this.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        values.put("_id", rowId);
	    	values.put("serverid", serverId);
	    	
	        db.insert("NRDeleteNote", null, values);
	        db.close(); 
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, "ERROR IN INSERTION"+e.toString(), Toast.LENGTH_LONG).show();
		}
   }
	
	public boolean deleteByServerId(String serverId) 
	{
		// a null id matches no row
		if (serverId == null)
		{
			return false;
		}
		return database.delete("NRDeleteNote", "serverid=?", new String[]{serverId}) > 0;
	}
	
	public Cursor getAllDeletedNotes() 
	{
		return database.query("NRDeleteNote", new String[]{"_id","serverid"}, null, null, null, null, "_id DESC");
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
			// Both columns are text, so a long row id is stored as text and the _id DESC order in
			// getAllDeletedNotes compares strings: ids 9 and 10 come back as 9 then 10.
			db.execSQL("CREATE TABLE NRDeleteNote("+"_id text,"+"serverid text)");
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
