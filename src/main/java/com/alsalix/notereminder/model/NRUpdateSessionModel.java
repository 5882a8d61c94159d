/*
 * Pairs the inherited status with one NRSessionUpModel; the session stays null until setSession is
 * called.
 */
package com.alsalix.notereminder.model;

public class NRUpdateSessionModel extends NRBaseResModel {
    NRSessionUpModel session;

    public NRSessionUpModel getSession() {
        return session;
    }

    public void setSession(NRSessionUpModel session) {
        this.session = session;
    }
}
