package com.alsalix.notereminder.util;

import android.util.Log;

/**
 * Output goes to the fixed tag "VIOLA", and only when enabled is true.
 */
public class DebugLog {
	public static boolean enabled = true;

	public static void log(String msg) {
        if (DebugLog.enabled) {
            Log.d("VIOLA", msg);
        }
    }

	/**
	 * Same gate as log, but the caller picks the tag.
	 */
	public static void logWithTag(String tag, String msg) {
        if (DebugLog.enabled) {
            Log.d(tag, msg);
        }
    }
}
