/*
 * Wraps a list of NRAllRemModel entries under the field name reminder. The list is null until
 * setReminder is called.
 */
package com.alsalix.notereminder.model.reminderAdd;

import java.util.ArrayList;

public class NRAllRemDataModel {
    /**
     * The list is stored and returned by reference with no copy, so changes through either side
     * are shared.
     */
    ArrayList<NRAllRemModel> reminder;

    public ArrayList<NRAllRemModel> getReminder() {
        return reminder;
    }

    public void setReminder(ArrayList<NRAllRemModel> reminder) {
        this.reminder = reminder;
    }
}
