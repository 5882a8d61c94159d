/*
 * Adds one NRNoteDeleteDataModel to the inherited status; data stays null unless setData is
 * called.
 */
package com.alsalix.notereminder.model.noteAdd;

import com.alsalix.notereminder.model.NRBaseResModel;

public class NRNoteDeleteResModel extends NRBaseResModel {
    NRNoteDeleteDataModel data;

    public NRNoteDeleteDataModel getData() {
        return data;
    }

    public void setData(NRNoteDeleteDataModel data) {
        this.data = data;
    }
}
