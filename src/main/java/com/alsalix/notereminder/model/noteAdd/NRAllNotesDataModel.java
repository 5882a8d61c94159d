/*
 * Wraps a list of NRAllNotesModel; the getter returns the stored list itself, so changes made
 * through it show here.
 */
package com.alsalix.notereminder.model.noteAdd;

import java.util.ArrayList;

public class NRAllNotesDataModel {
    ArrayList<NRAllNotesModel> note;

    public ArrayList<NRAllNotesModel> getNote() {
        return note;
    }

    public void setNote(ArrayList<NRAllNotesModel> note) {
        this.note = note;
    }
}
