package com.alsalix.notereminder.util;

import android.util.Log;

/**
 * Output goes to the fixed tag "VIOLA", and only when DebugConfig.isEnabled() is true.
 */
public class DebugLog {
	public static boolean enabled = true;

	public static void log(String msg) {
        if (DebugConfig.isEnabled()) {
            Log.d("VIOLA", msg);
        }
    }

	/**
	 * Same gate as log, but the caller picks the tag.
	 */
	public static void logWithTag(String tag, String msg) {
        if (DebugConfig.isEnabled()) {
            Log.d(tag, msg);
        }
    }
}
