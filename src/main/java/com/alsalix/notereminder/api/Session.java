/*
 * Keeps the signed-in user's details in PrefsManager under fixed keys: mobile, email, number, the
 * authorization string with its expiry and refresh token, and a salted password hash. Every method
 * is static and reads or writes the preferences directly, so there is no in-memory state and the
 * values survive restarts. setAuthorization records the moment it was called, and isTokenExpired
 * measures the stored expiry from that moment.
 */
package com.alsalix.notereminder.api;

import android.text.TextUtils;
import android.util.Base64;

import com.alsalix.chipsysdk.util.PrefsManager;
import com.alsalix.notereminder.model.signup.NRSessionModel;
import com.alsalix.notereminder.util.DebugLog;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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
        PrefsManager.getInstance().putLong("pref_usr_expire", time);
    }

    /**
     * Save user session after login/registration
     *
     * @param session
     */

    public static void saveSession(NRSessionModel session) {
        PrefsManager.getInstance().putString("pref_mobile", session.getMobile());
        PrefsManager.getInstance().putString("pref_email", session.getEmail());
        setAuthorization(session.getAuthorizations());
        // Long.parseLong throws NumberFormatException if the expiry is not a decimal number. By
        // then mobile, email and authorization are already stored, but the expiry and refresh
        // token are not.
        setExpiryTime(Long.parseLong(session.getExpiry_time()));
        setUpdateToken(session.getRefresh_token());
    }

    /**
     * Set authorization key in shared preffs
     *
     * @param auth
     */
    public static void setAuthorization(String auth) {
        // This time is the starting point that isTokenExpired adds the expiry to.
        PrefsManager.getInstance().putLong("pref_upd_time", System.currentTimeMillis());
        PrefsManager.getInstance().putString("pref_usr_acc", auth);
    }

    /**
     * Check is the user loged in
     *
     * @return true if the user is loged in
     */
    public static boolean isLoggedIn() {
        // Only checks that an authorization is present; it does not check whether it has expired.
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
        PrefsManager.getInstance().putString("pref_update_token", token);
    }

    /**
     * Save number
     *
     * @param number
     */
    public static void setNumber(String number) {
        PrefsManager.getInstance().putString("pref_number", number);
    }

    public static boolean isTokenExpired() {
        long time = PrefsManager.getInstance().getLong("pref_upd_time", Long.valueOf(0));
        long expires = PrefsManager.getInstance().getLong("pref_usr_expire", Long.valueOf(0));
        // The expiry in milliseconds is cut to whole minutes and then reduced by 5. For example,
        // 3600000 gives 60, then 55, so the token counts as expired 3300000 ms after
        // pref_upd_time. With nothing stored, expires becomes -5 and the result is true from 5
        // minutes before the stored update time onward.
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
     * Save Password, as a salted hash ("salt:hash")
     *
     * @param pass
     */
    public static void setPassword(String pass) {
        byte[] salt = new byte[16];
        // A fresh 16-byte salt is drawn on every call, so saving the same password twice stores
        // different strings.
        new SecureRandom().nextBytes(salt);
        PrefsManager.getInstance().putString("pref_password", Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + hash(pass, salt));
    }

    /**
     * Check a typed password against the saved one
     *
     * @return true if it is the saved password
     */
    public static boolean checkPassword(String pass) {
        // With no saved password, split returns one element and the check is false. Base64 output
        // never contains ':', so a saved value always splits into exactly salt and hash.
        String[] saved = getPassword().split(":");
        return saved.length == 2 && hash(pass, Base64.decode(saved[0], Base64.NO_WRAP)).equals(saved[1]);
    }

    private static String hash(String pass, byte[] salt) {
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key gives 32 bytes, which is
            // 44 Base64 characters. setPassword and checkPassword both go through this method, so
            // changing any parameter stops stored hashes from matching.
            PBEKeySpec spec = new PBEKeySpec(pass.toCharArray(), salt, 10000, 256);
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm is rethrown unchecked, so callers of setPassword and
            // checkPassword need no try block.
            throw new IllegalStateException(e);
        }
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
     * Get the saved password hash
     *
     * @return salt and hash
     */
    public static String getPassword() {
        // Returns the stored "salt:hash" string, not the password itself, or an empty string if
        // none was saved.
        return PrefsManager.getInstance().getString("pref_password", "");
    }


}
