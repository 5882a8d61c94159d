package com.alsalix.notereminder.api;

import android.text.TextUtils;

import com.alsalix.chipsysdk.util.PrefsManager;
import com.alsalix.notereminder.model.signup.NRSessionModel;
import com.alsalix.notereminder.util.DebugLog;

/**
 * Session manager class which stores current user session.
 */
public class Session {

    /**
     * Stores the session expiry time
     *
     * @param time
     */
    public static void setExpiryTime(long time) {
        PrefsManager.getInstance().putLong2("pref_usr_expire", time);
    }

    /**
     * Save user session after login/registration
     *
     * @param session
     */

    public static void saveSession(NRSessionModel session) {
        PrefsManager.getInstance().putString2("pref_mobile", session.getMobile());
        PrefsManager.getInstance().putString2("pref_email", session.getEmail());
        setAuthorization(session.getAuthorizations());
        setExpiryTime(Long.parseLong(session.getExpiry_time()));
        setUpdateToken(session.getRefresh_token());
    }

    /**
     * Set authorization key in shared preffs
     *
     * @param auth
     */
    public static void setAuthorization(String auth) {
        PrefsManager.getInstance().putLong2("pref_upd_time", System.currentTimeMillis());
        PrefsManager.getInstance().putString2("pref_usr_acc", auth);
    }

    /**
     * Check is the user loged in
     *
     * @return true if the user is loged in
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAuthorization());
    }

    public static String getAuthorization() {
        return PrefsManager.getInstance().getString("pref_usr_acc", "");
    }

    /**
     * Stores update key for auth refresh
     *
     * @param token
     */
    public static void setUpdateToken(String token) {
        PrefsManager.getInstance().putString2("pref_update_token", token);
    }

    /**
     * Save number
     *
     * @param number
     */
    public static void setNumber(String number) {
        PrefsManager.getInstance().putString2("pref_number", number);
    }

    public static boolean isTokenExpired() {
        long time = PrefsManager.getInstance().getLong("pref_upd_time", Long.valueOf(0));
        long expires = PrefsManager.getInstance().getLong("pref_usr_expire", Long.valueOf(0));
        expires = (expires / 1000l) / 60l;
        expires -= 5; // consider 5 min advance
        DebugLog.log("Update time ==== " + time);
        DebugLog.log(" Expire time ==== " + expires);
        DebugLog.log(" Current ==== " + System.currentTimeMillis());
        DebugLog.log(" total   ==== " + (time + expires));
        DebugLog.log(" > ???   ==== " + (System.currentTimeMillis() > (time + expires)));

        return System.currentTimeMillis() > time + expires * 1000l * 60l;
    }

    public static String getUpdateToken() {
        return PrefsManager.getInstance().getString("pref_update_token", "");
    }


    /**
     * Save Password
     *
     * @param pass
     */
    public static void setPassword(String pass) {
        PrefsManager.getInstance().putString2("pref_password", pass);
    }

    public static String getMobile() {
        return PrefsManager.getInstance().getString("pref_mobile", "");
    }

    public static String getEmail() {
        return PrefsManager.getInstance().getString("pref_email", "");
    }

    /**
     * Get the saved number
     *
     * @return the saved number
     */
    public static String getNumber() {
        return PrefsManager.getInstance().getString("pref_number", "");
    }

    /**
     * Get Password
     *
     * @return password
     */
    public static String getPassword() {
        return PrefsManager.getInstance().getString("pref_password", "");
    }


}
