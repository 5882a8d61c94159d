/*
 * Holds only a reminder id string, which is null until setReminderid is called.
 */
package com.alsalix.notereminder.model.reminderAdd;

public class NRReminderDeleteDataModel {
    String reminderid;

    public String getReminderid() {
        return reminderid;
    }

    public void setReminderid(String reminderid) {
        this.reminderid = reminderid;
    }

}
