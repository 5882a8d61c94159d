/*
 * Flat record of one reminder as it appears in NRAllRemDataModel's list. Every value, including
 * dates, time, repeat and ids, is held as an unparsed string. No field has an initial value, so
 * each getter returns null until its setter runs, and nothing here validates formats.
 */
package com.alsalix.notereminder.model.reminderAdd;

public class NRAllRemModel {
    /**
     * Fields are package-private, so other classes in reminderAdd can read or write them directly
     * without the accessors.
     */
    String addeddate;
    /**
     * localid and reminderid are independent strings, and nothing here links them or checks one
     * against the other.
     */
    String localid;
    String remindbefore;
    /**
     * Date and time are kept in separate strings, so any code needing a single moment must combine
     * and parse them itself.
     */
    String reminderdate;
    String reminderdescription;
    String reminderid;
    String reminderrepeat;
    String remindertime;
    String remindertitle;
    String updateddate;

    /**
     * The getters and setters only pass values through, with no trimming, defaulting or null
     * handling.
     */
    public String getAddeddate() {
        return addeddate;
    }

    public String getLocalid() {
        return localid;
    }

    public String getRemindbefore() {
        return remindbefore;
    }

    public String getReminderdate() {
        return reminderdate;
    }

    public String getReminderdescription() {
        return reminderdescription;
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

    public void setAddeddate(String addeddate) {
        this.addeddate = addeddate;
    }

    public void setLocalid(String localid) {
        this.localid = localid;
    }

    public void setRemindbefore(String remindbefore) {
        this.remindbefore = remindbefore;
    }

    public void setReminderdate(String reminderdate) {
        this.reminderdate = reminderdate;
    }

    public void setReminderdescription(String reminderdescription) {
        this.reminderdescription = reminderdescription;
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
