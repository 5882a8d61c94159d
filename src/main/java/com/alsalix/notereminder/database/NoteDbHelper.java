/*
 * Keeps notes in NewNoteDB.db, table NRNotes, and tracks whether each one matches a remote copy
 * through the text columns serverid and sync ("true" or "false"). New local notes start with
 * serverid "0" and sync "false", edits reset sync to "false", and markSynced or markNoteSynced set
 * it to "true" once sent; insertSyncedNote stores notes already known remotely. deleteNote and
 * getAllNotes use the field database, set by open() or replaced by getNote and getUnsyncedNotes,
 * while the other methods use this instance's own connection.
 */
package com.alsalix.notereminder.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.alsalix.notereminder.model.propertyModel.NRNotesPropertyModel;

public class NoteDbHelper extends SQLiteOpenHelper{

	public Context context;
	public static int databaseVersion = 4; 
	private NoteDbHelper helper;
	/**
	 * Holds either the connection of the second instance made in open() or, after getNote or
	 * getUnsyncedNotes, this instance's own connection.
	 */
	private SQLiteDatabase database;
	private static NoteDbHelper instance = null;
	
	public NoteDbHelper(Context context) 
	{
		super(context, "NewNoteDB.db", null, databaseVersion);
		this.context = context;
	}

	/**
	 * Must run before deleteNote and getAllNotes, which use the database set here. Returns this
	 * so it can be chained after the constructor.
	 */
	public NoteDbHelper open() throws java.sql.SQLDataException
	{
		helper = new NoteDbHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}
	
	public void insertNote(NRNotesPropertyModel nrNotesPropertyModel) 
	{
		try 
		{
	        SQLiteDatabase db = this.getWritableDatabase();
	        
	        ContentValues values = new ContentValues();
	    
	    	values.put("serverid", "0");
	        values.put("date", nrNotesPropertyModel.getdate());
	        values.put("title", nrNotesPropertyModel.gettitle());
	        values.put("body", nrNotesPropertyModel.getbody());
	        values.put("sync", "false");

	        db.insert("NRNotes", null, values);
	        // Closes only when the connection is not the one held in database, so deleteNote and
	        // getAllNotes keep working after getNote or getUnsyncedNotes made them share it.
	        if (db != database) db.close(); 
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, "ERROR IN INSERTION"+e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	public boolean deleteNote(long rowId) 
	{
		return database.delete("NRNotes", "_id=" + rowId, null) > 0;
	}
	
	/**
	 * Stores the id the remote side gave the row and flags it synced, so getUnsyncedNotes stops
	 * returning it; returns false when no row has that _id.
	 */
	public boolean markSynced(long rowId, String serverId)
	{
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues cv = new ContentValues();
    	cv.put("serverid", serverId);
    	cv.put("sync", "true");

    	return db.update("NRNotes", cv, "_id=" + rowId, null) > 0;
   }
	
	public boolean updateNote(long rowId,String title,String body,String date) 
	{
    	SQLiteDatabase db = this.getWritableDatabase();
        ContentValues args = new ContentValues();
        args.put("title", title);
        args.put("body", body);
        args.put("date", date);
        // Any edit marks the note unsynced again so the next getUnsyncedNotes picks it up.
        args.put("sync", "false");

        return db.update("NRNotes", args, "_id="+rowId, null)>0;
    }
	
	public Cursor getAllNotes()
	{
		return database.query("NRNotes", new String[]{"_id","serverid","date","title","body"}, null, null, null, null, "_id DESC");
	}
	
	public Cursor getNote(long rowId)
	{
    	// Replaces the stored connection with this instance's own, so deleteNote and getAllNotes
    	// work afterwards even without open().
    	database = this.getWritableDatabase();
        Cursor mCursor = database.query(true, "NRNotes", new String[]{"_id","serverid","date","title","body"}, "_id=" + rowId, null, null, null, null,null);

        if (mCursor != null) 
	    {
	    	// Positions on the single matching row; with no match moveToFirst returns false and
	    	// the cursor is empty, so callers should check its count.
	    	mCursor.moveToFirst();
        }
        return mCursor;
	}
	
	 public void insertSyncedNote(NRNotesPropertyModel nrNotesPropertyModel) 
	 {
		try 
		{
	        SQLiteDatabase db = this.getWritableDatabase();
	        
	        ContentValues values = new ContentValues();
	    
	    	values.put("serverid",nrNotesPropertyModel.getServerId());
	        values.put("date", nrNotesPropertyModel.getdate());
	        values.put("title", nrNotesPropertyModel.gettitle());
	        values.put("body", nrNotesPropertyModel.getbody());
	        values.put("sync", "true");
	        
	        db.insert("NRNotes", null, values);
	        if (db != database) db.close(); 
		} 
		catch (Exception e) 
		{
			Toast.makeText(context, "ERROR IN INSERTION"+e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	public Cursor getUnsyncedNotes() 
	{
	    	
		database = this.getWritableDatabase();
		
		// The flag is text, so only the exact string "false" matches; a row whose sync is null is
		// never returned.
		Cursor mCursor = database.query("NRNotes", new String[]{"_id","serverid","date","title","body"}, "sync=?", new String[] {"false"},null,null, null,null);

		if (mCursor != null) 
		{
	     mCursor.moveToFirst();
		}

		return mCursor;
	}
	
	/**
	 * Unlike markSynced, keeps the existing serverid and only flips the flag.
	 */
	public boolean markNoteSynced(long rowId) 
	{	    	
		SQLiteDatabase db = this.getWritableDatabase();
	    ContentValues cv = new ContentValues();
	    cv.put("sync", "true");

	    return db.update("NRNotes", cv, "_id=" + rowId, null) > 0;
    }

	@Override
	public void close()
	{
		// helper is null until open() runs, so this check lets an unopened instance close.
		if (helper != null) helper.close();
		super.close();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		try 
		{
			db.execSQL("CREATE TABLE NRNotes("+"_id integer PRIMARY KEY autoincrement,"+"serverid text,"+"date text,"+"title text not null,"+"body text,"+"sync text)");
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
