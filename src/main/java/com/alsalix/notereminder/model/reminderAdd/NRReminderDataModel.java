/*
 * Single reminder record with an action string plus the same date, time, title, id, repeat and
 * before strings as NRAllRemModel. The description is stored as notedescription rather than
 * reminderdescription. All fields are package-private strings with no defaults, so getters return
 * null until set.
 */
package com.alsalix.notereminder.model.reminderAdd;

public class NRReminderDataModel {
    /**
     * Free-form string, since nothing here restricts or checks which actions are allowed.
     */
    String action;
    String addeddate;
    String localid;
    /**
     * The name differs from NRAllRemModel's reminderdescription, so code copying between the two
     * types must map this field explicitly or the description is lost.
     */
    String notedescription;
    String remindbefore;
    String reminderdate;
    /**
     * Kept separate from localid, and neither is checked for presence or format.
     */
    String reminderid;
    String reminderrepeat;
    String remindertime;
    String remindertitle;
    String updateddate;

    public String getAction() {
        return action;
    }

    public String getAddeddate() {
        return addeddate;
    }

    public String getLocalid() {
        return localid;
    }

    public String getNotedescription() {
        return notedescription;
    }

    public String getRemindbefore() {
        return remindbefore;
    }

    public String getReminderdate() {
        return reminderdate;
    }

    public String getReminderid() {
        return reminderid;
    }

    public String getReminderrepeat() {
        return reminderrepeat;
    }

    public String getRemindertime() {
        return remindertime;
    }

    public String getRemindertitle() {
        return remindertitle;
    }

    public String getUpdateddate() {
        return updateddate;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAddeddate(String addeddate) {
        this.addeddate = addeddate;
    }

    public void setLocalid(String localid) {
        this.localid = localid;
    }

    public void setNotedescription(String notedescription) {
        this.notedescription = notedescription;
    }

    public void setRemindbefore(String remindbefore) {
        this.remindbefore = remindbefore;
    }

    public void setReminderdate(String reminderdate) {
        this.reminderdate = reminderdate;
    }

    public void setReminderid(String reminderid) {
        this.reminderid = reminderid;
    }

    public void setReminderrepeat(String reminderrepeat) {
        this.reminderrepeat = reminderrepeat;
    }

    public void setRemindertime(String remindertime) {
        this.remindertime = remindertime;
    }

    public void setRemindertitle(String remindertitle) {
        this.remindertitle = remindertitle;
    }

    public void setUpdateddate(String updateddate) {
        this.updateddate = updateddate;
    }
}
