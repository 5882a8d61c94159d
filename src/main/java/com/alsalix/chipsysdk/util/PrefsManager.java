/*
 * Single shared wrapper around one private SharedPreferences file, used to read and write long and
 * string values. init(Context) must run before getInstance(), which returns null until then, and a
 * later init replaces the instance.
 */
package com.alsalix.chipsysdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    static PrefsManager instance;
    SharedPreferences pref;

    private PrefsManager() {
    }

    public static PrefsManager getInstance() {
        return instance;
    }

    private PrefsManager(Context context) {
        this.pref = context.getSharedPreferences("seva_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new PrefsManager(context);
    }

    /**
     * The default is a boxed Long that is unboxed for the call, so passing null throws
     * NullPointerException; putLong behaves the same way.
     */
    public long getLong(String key, Long defaultValue) {
        return pref.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }


    public void putLong(String key, Long value) {
        pref.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

}
