/*
 * Mutable holder for a reminder's date, time, title, body, two position strings and numeric event
 * id. It has the same shape as NRReminderPropertyModel but no server id, and plain accessors with
 * no checks.
 */
package com.alsalix.notereminder.model.propertyModel;

public class ReminderProperty {

    private String cdate;
    private String ctime;
    private String title;
    private String body;
    private String rem_pos;
    private String repeat_pos;
    /**
     * Primitive long behind Long-typed parameters. A null passed to the constructor or to
     * setevent_id throws NullPointerException on unboxing.
     */
    private long event_id;

    /**
     * Sets all six strings to empty and leaves event_id at 0, so a default instance has no null
     * fields.
     */
    public ReminderProperty() {
        cdate = "";
        ctime = "";
        title = "";
        body = "";
        rem_pos = "";
        repeat_pos = "";
    }

    /**
     * Copies each argument as given. Null strings are kept, but a null event_id fails as described
     * above.
     */
    public ReminderProperty(String date, String time, String title, String body, Long event_id, String rem_pos, String repeat_pos) {
        this.cdate = date;
        this.ctime = time;
        this.title = title;
        this.body = body;
        this.event_id = event_id;
        this.rem_pos = rem_pos;
        this.repeat_pos = repeat_pos;
    }

    public String getdate() {
        return cdate;
    }

    public void setdate(String date) {
        this.cdate = date;
    }

    public String gettime() {
        return ctime;
    }

    public void settime(String time) {
        this.ctime = time;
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

    public String getrem_pos() {
        return rem_pos;
    }

    public void setrem_pos(String rem_pos) {
        this.rem_pos = rem_pos;
    }

    public String getrepeat_pos() {
        return repeat_pos;
    }

    public void setrepeat_pos(String repeat_pos) {
        this.repeat_pos = repeat_pos;
    }

    /**
     * Always returns a non-null boxed value, which is 0 when no id was set.
     */
    public Long getevent_id() {
        return event_id;
    }

    public void setevent_id(Long event_id) {
        this.event_id = event_id;
    }
}
