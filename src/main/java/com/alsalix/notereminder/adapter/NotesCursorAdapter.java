/*
 * Binds note rows from a cursor to list items. newView inflates a row layout, and bindView fills
 * its title, body and "Last updated" text from the row the cursor is on.
 */
package com.alsalix.notereminder.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsalix.notereminder.R;

public class NotesCursorAdapter extends CursorAdapter {

    /**
     * Holds the cursor given at construction; bindView reads from its own cursor argument instead.
     */
    Cursor cursor;

    public NotesCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.cursor = cursor;

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing false keeps the row unattached, because the list view adds it itself.
        return LayoutInflater.from(context).inflate(R.layout.view_nrnotes, parent, false
        );
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        TextView title = (TextView) view.findViewById(R.id.notesTitle);
        TextView date = (TextView) view.findViewById(R.id.dateTime);
        TextView body = (TextView) view.findViewById(R.id.notesDesc);

        // Extract properties from cursor

        String titleText = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the title,
        // date or body column.
        String dateText = cursor.getString(cursor.getColumnIndexOrThrow("date"));
        String bodyText = cursor.getString(cursor.getColumnIndexOrThrow("body"));

        // Populate fields with extracted properties
        title.setText(titleText);
        body.setText(bodyText);
        date.setText("Last updated: " + dateText);
    }
}
