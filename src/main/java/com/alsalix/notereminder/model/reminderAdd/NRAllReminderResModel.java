/*
 * Response type that adds an NRAllRemDataModel payload holding the reminder list to the fields
 * inherited from NRBaseResModel. data is null until set.
 */
package com.alsalix.notereminder.model.reminderAdd;

import com.alsalix.notereminder.model.NRBaseResModel;

public class NRAllReminderResModel extends NRBaseResModel {
    NRAllRemDataModel data;

    public NRAllRemDataModel getData() {
        return data;
    }

    public void setData(NRAllRemDataModel data) {
        this.data = data;
    }
}
