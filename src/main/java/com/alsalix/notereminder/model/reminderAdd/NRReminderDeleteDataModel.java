package com.alsalix.notereminder.model.reminderAdd;

public class NRReminderDeleteDataModel {
    String reminderid;

    /**
     * Reads reminderid. No field named noteid exists in this class.
     */
    public String getNoteid() {
        return reminderid;
    }

    public void setNoteid(String reminderid) {
        this.reminderid = reminderid;
    }

}
