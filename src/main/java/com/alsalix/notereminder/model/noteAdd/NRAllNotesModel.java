/*
 * Holds one note as five strings: id, title, description, added date and updated date. Dates stay
 * as text, so any comparison or sorting must parse them first. Nothing here checks their format or
 * rejects null.
 */
package com.alsalix.notereminder.model.noteAdd;

public class NRAllNotesModel {
    String addeddate;
    String notedescription;
    String noteid;
    String notetitle;
    String updateddate;

    public String getAddeddate() {
        return addeddate;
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

    public void setAddeddate(String addeddate) {
        this.addeddate = addeddate;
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
