/*
 * Shows a full-width dialog that creates a new note or edits an existing one in the local
 * database. onViewCreated takes the note id from saved state or the "_id" argument. bindViews
 * opens noteDao, stamps today's date and calls loadNote, which fills the fields for an existing
 * note or shows the keyboard for a new one. Saving requires both fields, then inserts or updates
 * with the date, notifies the host if it implements NoteSavedListener, and closes. noteDao stays
 * open from bindViews until onDestroyView.
 */
package com.alsalix.notereminder.fragment2;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.alsalix.notereminder.R;
import com.alsalix.notereminder.database.NoteDbHelper;
import com.alsalix.notereminder.model.propertyModel.NRNotesPropertyModel;
import com.alsalix.notereminder.util.AppUtils;
import com.alsalix.notereminder.util.DebugLog;

import java.sql.SQLDataException;

public class NoteAddFragment extends ProgressFragment implements View.OnClickListener{

    EditText titleField,descField;
    /**
     * Null means a new note is being written; otherwise it is the id of the note being edited.
     */
    private Long noteId;
    /**
     * Static, so every instance shares it; each bindViews call overwrites it with today's date.
     */
    public static String currentDate = "";

    public NoteDbHelper noteDao;
    /**
     * Set only when the host context implements NoteSavedListener; it stays null otherwise.
     */
    NoteSavedListener listener;


    private void loadNote(){

        if(noteId!=null){
            // A separate helper is used and closed just for this read, while noteDao stays open
            // for saving.
            NoteDbHelper db= new NoteDbHelper(getActivity());
            Cursor cursor= db.getNote(noteId);
            // Columns 3 and 4 are read by position without moving the cursor, so getNote must
            // return a cursor already on the note's row.
            String noteTitle=cursor.getString(3);
            String noteDesc=cursor.getString(4);

            cursor.close();
            db.close();
            DebugLog.logWithTag("TITLE:: "+noteTitle, "DESC:: "+noteDesc);

            titleField.setText(noteTitle);
            descField.setText(noteDesc);
        }else{
            // For a new note the keyboard opens straight away.
            AppUtils.showKeyboard(getActivity());
        }
    }

    private void validateAndSave(){
        // A field that is blank or whitespace-only shows the toast, and nothing is saved.
        if(TextUtils.isEmpty(titleField.getText().toString().trim())||TextUtils.isEmpty(descField.getText().toString().trim())){
            Toast.makeText(getActivity(),"Fields cannot be empty",Toast.LENGTH_SHORT).show();
        }else{
            saveNote();
        }
    }

    private void saveNote(){
       // Both the insert and the update carry currentDate, so editing a note replaces its stored
       // date with today's.
       NRNotesPropertyModel model=new NRNotesPropertyModel(currentDate,titleField.getText().toString().trim(),
                                                                       descField.getText().toString().trim());
        // With no id a new row is inserted; with an id, that row's title, description and date are
        // updated.
        if(noteId == null){
        noteDao.insertNote(model);
        }else{
            noteDao.updateNote(noteId,titleField.getText().toString().trim(),
                                      descField.getText().toString().trim(),currentDate);
        }
        // The host is told only after the write has been issued, and before the dialog closes.
        if(listener != null){
            listener.onNoteSaved();
        }
        dismiss();
    }

    private void bindViews(View view) {
        titleField = (EditText) view.findViewById(R.id.noteTitle);
        descField = (EditText) view.findViewById(R.id.noteDesc);
        view.findViewById(R.id.fab_save).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        noteDao= new NoteDbHelper(getActivity());
        // An SQLDataException from open is only printed; setup continues.
        try {
            noteDao.open();
        } catch (SQLDataException e) {
            e.printStackTrace();
        }

        long date = System.currentTimeMillis();
        java.util.Date dt = new java.util.Date(date);
        // Formats the date as two-digit day, two-digit month and four-digit year, using the
        // device's default time zone and locale.
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("dd/MM/yyyy");
        currentDate = sdf.format(dt);

        // Runs last because it writes into the fields bound above.
        loadNote();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nrnotesadd, container, false);
        /**
         * To remove the dialog corners
         */
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        /**
         * To remove the title
         */
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the interface gets no save notice.
        if (context instanceof NoteSavedListener) {
            listener = (NoteSavedListener) context;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved state is checked first, then arguments. Without an "_id" in either, noteId stays
        // null and the save inserts a new note.
        noteId = savedInstanceState == null ? null : (Long) savedInstanceState.getSerializable("_id");
        if (noteId == null) {
            Bundle extras = getArguments();
            // The containsKey check is needed because getLong returns 0 for a missing key, which
            // would otherwise be taken as the id of an existing note.
            noteId = extras != null && extras.containsKey("_id") ? Long.valueOf(extras.getLong("_id")) : null;
        }
        DebugLog.log("ARGS ID:: " + noteId);
        bindViews(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                // Closes without saving, after hiding the keyboard.
                AppUtils.hideKeyboard(view,getActivity());
                dismiss();
                break;
            case R.id.fab_save:
                validateAndSave();
                break;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the open in bindViews.
        noteDao.close();
    }

    @Override
    public void onStart() {
        super.onStart();

        //Force the dialog to full width
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Implemented by the host activity to learn that a note was inserted or updated.
     */
    public interface NoteSavedListener{
        void onNoteSaved();
    }
}
