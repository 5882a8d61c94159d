/*
 * Holds session values as strings (mobile, an authorization string, a refresh token, email and
 * expiry time) on top of the NRBaseResModel fields. It has getters and setters only.
 */
package com.alsalix.notereminder.model.signup;

import com.alsalix.notereminder.model.NRBaseResModel;

public class NRSessionModel extends NRBaseResModel {
    /**
     * Authorizations is capitalised, so setAuthorizations can assign it without this because the
     * lowercase parameter does not shadow it. expiry_time is a plain string that nothing here
     * parses or compares.
     */
    String mobile, Authorizations, refresh_token, email, expiry_time;

    public String getAuthorizations() {
        return Authorizations;
    }

    public String getEmail() {
        return email;
    }

    public String getExpiry_time() {
        return expiry_time;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setAuthorizations(String authorizations) {
        Authorizations = authorizations;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpiry_time(String expiry_time) {
        this.expiry_time = expiry_time;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
