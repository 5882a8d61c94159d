/*
 * Adds a single NRReminderDataModel payload to the fields inherited from NRBaseResModel. data
 * stays null until setData is called.
 */
package com.alsalix.notereminder.model.reminderAdd;

import com.alsalix.notereminder.model.NRBaseResModel;

public class NRReminderResModel extends NRBaseResModel {
    NRReminderDataModel data;

    public NRReminderDataModel getData() {
        return data;
    }

    public void setData(NRReminderDataModel data) {
        this.data = data;
    }
}
