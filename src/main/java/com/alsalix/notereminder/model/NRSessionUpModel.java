/*
 * Plain holder for three session strings: an authorization value, an expiry time and a refresh
 * token. It does no parsing, no checks and sets no defaults.
 */
package com.alsalix.notereminder.model;

public class NRSessionUpModel {
    String Authorizations;
    String expiry_time;
    String refresh_token;

    /**
     * The authorization getter and setter both use the field named Authorizations, so renaming
     * that field means changing both methods.
     */
    public String getAuthorization() {
        return Authorizations;
    }

    public String getExpiry_time() {
        return expiry_time;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public void setAuthorization(String authorization) {
        Authorizations = authorization;
    }

    public void setExpiry_time(String expiry_time) {
        this.expiry_time = expiry_time;
    }

    public void setRefreshToken(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
