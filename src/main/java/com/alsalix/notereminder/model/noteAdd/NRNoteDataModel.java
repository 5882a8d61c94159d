/*
 * Carries a single note with the same five fields as NRAllNotesModel, plus an action string and a
 * localid. All values are plain strings stored exactly as given, with no validation. Because the
 * two note classes share no common type, a field added to one does not appear in the other.
 */
package com.alsalix.notereminder.model.noteAdd;

public class NRNoteDataModel {
    String action;
    String addeddate;
    /**
     * localid is a separate field from noteid; setting one never changes the other, and either may
     * be null.
     */
    String localid;
    String notedescription;
    String noteid;
    String notetitle;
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

    public String getNoteid() {
        return noteid;
    }

    public String getNotetitle() {
        return notetitle;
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

    public void setNoteid(String noteid) {
        this.noteid = noteid;
    }

    public void setNotetitle(String notetitle) {
        this.notetitle = notetitle;
    }

    public void setUpdateddate(String updateddate) {
        this.updateddate = updateddate;
    }
}
