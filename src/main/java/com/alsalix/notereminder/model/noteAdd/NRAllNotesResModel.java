/*
 * Response shape that adds a data holder, which wraps the notes list, to the inherited status;
 * data is null until it is set.
 */
package com.alsalix.notereminder.model.noteAdd;

import com.alsalix.notereminder.model.NRBaseResModel;

public class NRAllNotesResModel extends NRBaseResModel {
    NRAllNotesDataModel data;

    public NRAllNotesDataModel getData() {
        return data;
    }

    public void setData(NRAllNotesDataModel data) {
        this.data = data;
    }
}
