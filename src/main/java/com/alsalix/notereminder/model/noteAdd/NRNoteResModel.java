/*
 * Adds one NRNoteDataModel to the inherited status, so a single-note result carries both together.
 */
package com.alsalix.notereminder.model.noteAdd;

import com.alsalix.notereminder.model.NRBaseResModel;

public class NRNoteResModel extends NRBaseResModel {
    NRNoteDataModel data;

    public NRNoteDataModel getData() {
        return data;
    }

    public void setData(NRNoteDataModel data) {
        this.data = data;
    }
}
