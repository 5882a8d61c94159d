/*
 * Mutable holder for a note's date, title and body, with the same fields and accessors as
 * NRNotesPropertyModel but no serverId.
 */
package com.alsalix.notereminder.model.propertyModel;

public class NoteProperty {

    private String cdate;
    /**
     * Title and body default to empty strings and cdate to null when the no-arg constructor is
     * used. The three-argument constructor replaces all three with whatever it receives.
     */
    private String title = "";
    private String body = "";

    public NoteProperty() {
    }

    public NoteProperty(String date, String title, String body) {
        this.cdate = date;
        this.title = title;
        this.body = body;
    }

    public String getdate() {
        return cdate;
    }

    public void setdate(String date) {
        this.cdate = date;
    }

    public String gettitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }


    public String getbody() {
        return body;
    }

    public void setbody(String body) {
        this.body = body;
    }

}
