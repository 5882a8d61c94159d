/*
 * Binds reminder rows from a cursor. newView inflates the reminder layout, and bindView copies
 * title, body and time into it and turns the stored repeat index into a word. The cursor must
 * provide title, time, body and repeat_pos columns, or getColumnIndexOrThrow throws.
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

public class RemindersCursorAdapter extends CursorAdapter {

    public RemindersCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without attaching, because the list adds the row itself.
        return LayoutInflater.from(context).inflate(R.layout.view_nrreminder, parent, false
        );
    }


    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        TextView title = (TextView) view.findViewById(R.id.notesTitle);
        TextView date = (TextView) view.findViewById(R.id.dateTime);
        TextView body = (TextView) view.findViewById(R.id.notesDesc);
        TextView repeat = (TextView) view.findViewById(R.id.dateTimeRepeat);

        // Extract properties from cursor
        String titleText = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String timeText = cursor.getString(cursor.getColumnIndexOrThrow("time"));
        String bodyText = cursor.getString(cursor.getColumnIndexOrThrow("body"));
        String repeatPosText = cursor.getString(cursor.getColumnIndexOrThrow("repeat_pos"));

        // repeat_pos comes back as text and is parsed, so a null or non-numeric value throws
        // NumberFormatException.
        int repeatPos = Integer.parseInt(repeatPosText);
        String repeatText = "";
        // Maps 0 to 4 onto Once, Daily, Weekly, Monthly and Yearly, so "2" gives "Weekly"; any
        // other number leaves the label empty.
        switch (repeatPos) {
            case 0:
                repeatText = "Once";
                break;
            case 1:
                repeatText = "Daily";
                break;
            case 2:
                repeatText = "Weekly";
                break;
            case 3:
                repeatText = "Monthly";
                break;
            case 4:
                repeatText = "Yearly";
                break;
        }



        // Populate fields with extracted properties
        title.setText(titleText);
        body.setText(bodyText);
        // The time column is shown as stored, without formatting.
        date.setText(timeText);
        repeat.setText(repeatText);


    }
}
