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
        int columnIndex1 = cursor.getColumnIndexOrThrow("title");
        String subtitle = cursor.getString(columnIndex1);
        int columnIndex2 = cursor.getColumnIndexOrThrow("time");
        String mdate = cursor.getString(columnIndex2);
        int columnIndex3 = cursor.getColumnIndexOrThrow("body");
        String mbody = cursor.getString(columnIndex3);
        int columnIndex4 = cursor.getColumnIndexOrThrow("repeat_pos");
        String mreaper = cursor.getString(columnIndex4);

        // repeat_pos is stored as text. A null or non-numeric value makes parseInt throw
        // NumberFormatException.
        int repeatPos = Integer.parseInt(mreaper);
        String repeatText = "";
        // Maps 0 to 4 onto Once, Daily, Weekly, Monthly and Yearly. Any other number leaves the
        // repeat label empty.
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
        title.setText(subtitle);
        body.setText(mbody);
        // The time is shown exactly as stored, with no prefix.
        date.setText(mdate);
        repeat.setText(repeatText);


    }
}
