/*
 * Adds an NRReminderDeleteDataModel payload, carrying a reminder id, to the fields inherited from
 * NRBaseResModel. data is null until set.
 */
package com.alsalix.notereminder.model.reminderAdd;

import com.alsalix.notereminder.model.NRBaseResModel;

public class NRReminderDeleteResModel extends NRBaseResModel {
    NRReminderDeleteDataModel data;

    public NRReminderDeleteDataModel getData() {
        return data;
    }

    public void setData(NRReminderDeleteDataModel data) {
        this.data = data;
    }
}
