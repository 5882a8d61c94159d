/*
 * Mutable holder for a note's date, title, body and an optional server id. It has plain getters
 * and setters with no validation, and it keeps the date string exactly as given.
 */
package com.alsalix.notereminder.model.propertyModel;

public class NRNotesPropertyModel {

    private String cdate;
    /**
     * Title and body start as empty strings, so the no-arg constructor leaves only cdate and
     * serverId null. Both constructors that take arguments overwrite these defaults, even with
     * null.
     */
    private String title = "";
    private String body = "";
    private String serverId;

    public NRNotesPropertyModel() {
    }

    /**
     * Leaves serverId null. Use the four-argument form when the id is already known.
     */
    public NRNotesPropertyModel(String date, String title, String body) {
        this.cdate = date;
        this.title = title;
        this.body = body;
    }

    public NRNotesPropertyModel(String date, String title, String body, String serverId) {
        this.cdate = date;
        this.title = title;
        this.body = body;
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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
