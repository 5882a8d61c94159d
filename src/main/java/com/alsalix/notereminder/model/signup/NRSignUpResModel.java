/*
 * Adds an NRSessionModel payload to the fields inherited from NRBaseResModel. session is null
 * until setSession is called.
 */
package com.alsalix.notereminder.model.signup;

import com.alsalix.notereminder.model.NRBaseResModel;

public class NRSignUpResModel extends NRBaseResModel {
    NRSessionModel session;

    public NRSessionModel getSession() {
        return session;
    }

    public void setSession(NRSessionModel session) {
        this.session = session;
    }
}
