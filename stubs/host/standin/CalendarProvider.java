// Stand-in for the phone's calendar provider (content://com.android.calendar), which Robolectric,
// the host here, does not have. Not the platform's code: it keeps the events and reminders tables
// in an in-memory SQLite database and answers query, insert (a given _id is kept), update and
// delete with real row counts. The start command and the tests register it with
// Robolectric.setupContentProvider. See README.md, "Stand-ins".
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

public class CalendarProvider extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, calendar_id INTEGER, title TEXT, description TEXT,"
                + " dtstart INTEGER, dtend INTEGER, eventTimezone TEXT, rrule TEXT, allDay INTEGER, hasAlarm INTEGER)");
        db.execSQL("CREATE TABLE reminders (_id INTEGER PRIMARY KEY, event_id INTEGER, method INTEGER, minutes INTEGER)");
        return true;
    }

    /** content://com.android.calendar/events or /reminders, optionally followed by a row id. */
    private String table(Uri uri) {
        String table = uri.getPathSegments().get(0);
        if (!table.equals("events") && !table.equals("reminders")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return table;
    }

    private String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int rows = db.delete(table(uri), where(uri, selection), args);
        // as on a phone, an event's alarms go with it
        db.delete("reminders", "event_id NOT IN (SELECT _id FROM events)", null);
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
