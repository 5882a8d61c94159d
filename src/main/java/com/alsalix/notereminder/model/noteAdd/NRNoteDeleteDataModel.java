/*
 * Holds only a note id string, stored and returned exactly as given.
 */
package com.alsalix.notereminder.model.noteAdd;

public class NRNoteDeleteDataModel {
    String noteid;

    public String getNoteid() {
        return noteid;
    }

    public void setNoteid(String noteid) {
        this.noteid = noteid;
    }
}
